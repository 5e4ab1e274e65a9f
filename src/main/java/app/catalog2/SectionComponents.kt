/*
 * Shared Compose pieces for a catalog screen: a card shape, gradient brushes, genre chips, section
 * headings, a loading skeleton, a title/subtitle panel, a details bottom sheet and a lazy-list
 * helper. addItems keeps the first three entries of a list and hands each, with its zero-based
 * rank, to showAnimatedItem, which fades a PressableCard by a remembered per-label selection
 * value. showDetailsDialog derives a rank from the entry's position in MangaCatalog.series and
 * shows the poster only if its URL passes the current host policy. The shape and brushes are
 * top-level values, created once and shared by every composable that reads them.
 */
package app.catalog2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.catalog.ImageUrlFilter
import app.catalog.MangaCatalog
import app.catalog.TopManga
import app.catalog.SourceItem
import app.net.HostPolicy
import app.ui.state.rememberAppState
import app.ui.theme.AppColors
import com.zalmebex.app.R

/**
 * showAnimatedItem uses this one shape for both the card and its shadow, so the shadow outline
 * follows the rounded corners.
 */
val CardShape = RoundedCornerShape(14.dp)
val GradientBrushLight =
    Brush.verticalGradient(
        colors =
            listOf(
                Color.White.copy(alpha = 0.24f),
                accentColor.copy(alpha = 0.50f),
            ),
    )
/**
 * The last two stops are the screen background at 55% and 96% alpha, so whatever this brush is
 * drawn over blends into the background toward the bottom.
 */
val GradientBrushMid =
    Brush.verticalGradient(
        colors =
            listOf(
                Color.Transparent,
                AppColors.Background.copy(alpha = 0.55f),
                AppColors.Background.copy(alpha = 0.96f),
            ),
    )
val GradientBrushAccent =
    Brush.verticalGradient(
        colors =
            listOf(
                AppColors.Background.copy(alpha = 0.15f),
                AppColors.Background.copy(alpha = 0.60f),
                AppColors.Background,
            ),
    )
val GradientBrushSoft =
    Brush.horizontalGradient(
        colors =
            listOf(
                accentColor.copy(alpha = 0.35f),
                Color.Transparent,
                tintColor.copy(alpha = 0.12f),
            ),
    )
val GradientBrushRed =
    Brush.horizontalGradient(
        colors =
            listOf(
                Color(0xFFEE3A4E),
                accentColor,
                Color(0xFF9E1828),
            ),
    )
/**
 * showTitleRow fills its enabled state with this brush, pairing it with a tintColor border.
 */
val GradientBrushDim =
    Brush.verticalGradient(
        colors =
            listOf(
                accentColor.copy(alpha = 0.22f),
                Color.White.copy(alpha = 0.03f),
            ),
    )

/**
 * Takes no state, so the caller decides when it appears; the text is always the genre_no_matches
 * string resource in 55% white at 11sp.
 */
@Composable
fun showPlaceholder() {
    Text(
        text = stringResource(R.string.genre_no_matches),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
        color = Color.White.copy(alpha = 0.55f),
        fontSize = 11.sp,
    )
}

/**
 * selected picks tintColor, otherwise accentColor, for the 16%-alpha fill, the border (60% against
 * 55% alpha) and the icon tint, while the label text stays white either way; label itself is never
 * shown, only what genreIcon and genreLabel derive from it.
 */
@Composable
fun showChip(label: String, selected: Boolean) {
    // The 50 is a percentage of the corner size, so the chip ends are fully rounded; clip and
    // border use this same shape so they line up.
    val shape = RoundedCornerShape(50)
    val bg =
        (
            if (selected) {
                tintColor
            } else {
                accentColor
            }
        ).copy(alpha = 0.16f)
    // clip comes before background so the fill is cut to the pill, and padding comes after border
    // so the spacing sits inside the outline.
    Row(
        modifier =
            Modifier
                .clip(shape)
                .background(bg)
                .border(
                    BorderStroke(
                        1.dp,
                        if (selected) {
                            tintColor.copy(alpha = 0.60f)
                        } else {
                            accentColor.copy(alpha = 0.55f)
                        },
                    ),
                    shape,
                ).padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = genreIcon(label),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = if (selected) tintColor else Color.White,
        )
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = genreLabel(label),
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * rank is passed to rememberGenreSelection along with label, so the same entry at another position
 * can animate differently.
 */
@Composable
fun showAnimatedItem(
    entry: TopEntry,
    label: String,
    rank: Int,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // animSelected.value is read only inside the graphicsLayer block below, so a change in it
    // redraws the card's alpha in the layer phase without recomposing this function.
    val animSelected = rememberGenreSelection(label, rank)
    val manga = entry.manga
    // Falls back to the series title when the manga has no English title.
    val titleName = manga.titleEnglish ?: entry.series.title

    // aspectRatio and shadow are appended after the caller's modifier, so every card keeps a 2:3
    // shape whatever size constraints it is given.
    PressableCard(
        onClick,
        titleName,
        CardShape,
        modifier
            .graphicsLayer { alpha = animSelected.value }
            .aspectRatio(2f / 3f)
            .shadow(
                elevation = 10.dp,
                shape = CardShape,
                ambientColor = accentColor.copy(alpha = 0.6f),
                spotColor = accentColor.copy(alpha = 0.8f),
            ),
        0f,
    ) {
        TopEntryCardContent(entry, manga)
    }
}

/**
 * The top padding is larger than the bottom so a heading sits closer to the content it introduces
 * than to the section above.
 */
@Composable
fun showSectionTitle(title: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 20.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Small accent bar in front of the title
        Box(
            modifier =
                Modifier
                    .width(3.dp)
                    .height(14.dp)
                    .background(
                        Brush.verticalGradient(colors = listOf(accentColor, tintColor)),
                        RoundedCornerShape(2.dp),
                    ),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = title,
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/**
 * Draws a fixed grid of two rows of three tiles; weight(1f) splits the width equally, e.g. a 360dp
 * row minus 32dp padding and two 10dp gaps leaves 308dp, about 102.7dp per tile and 154dp tall at
 * 2:3.
 */
@Composable
fun showSkeleton() {
    Column {
        repeat(2) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                repeat(3) {
                    SkeletonTile(
                        modifier =
                            Modifier
                                .weight(1f)
                                .aspectRatio(2f / 3f),
                    )
                }
            }
        }
    }
}

/**
 * enabled switches the fill, border, subtitle color, size (18sp against 14sp) and weight together;
 * the uppercase title is capped at one line and the subtitle at two, ending in an ellipsis.
 */
@Composable
fun showTitleRow(title: String, subtitle: String, modifier: Modifier, enabled: Boolean = false) {
    val shape = RoundedCornerShape(14.dp)
    val brush =
        if (enabled) {
            GradientBrushDim
        } else {
            Brush.verticalGradient(
                colors =
                    listOf(
                        Color.White.copy(alpha = 0.06f),
                        Color.White.copy(alpha = 0.03f),
                    ),
            )
        }
    Column(
        modifier =
            modifier
                .clip(shape)
                .background(brush)
                .border(
                    BorderStroke(
                        1.dp,
                        if (enabled) {
                            tintColor.copy(alpha = 0.45f)
                        } else {
                            Color.White.copy(alpha = 0.08f)
                        },
                    ),
                    shape,
                ).padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        Text(
            text = title.uppercase(),
            color = Color.White.copy(alpha = 0.55f),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.8.sp,
            maxLines = 1,
        )
        Spacer(modifier = Modifier.height(2.dp))
        Text(
            text = subtitle,
            color = if (enabled) tintColor else Color.White,
            fontSize = if (enabled) 18.sp else 14.sp,
            fontWeight = if (enabled) FontWeight.ExtraBold else FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showDetailsDialog(details: SourceItem, manga: TopManga?, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val appState = rememberAppState()
    // indexOf compares by equality and returns -1 when details is absent, so such an item gets
    // rank 0; with duplicates the first match decides the rank.
    val rank = MangaCatalog.series.indexOf(details) + 1
    val titleName = manga?.titleEnglish ?: details.title
    // Only keep the poster when its URL passes the current host policy
    val posterUrl = manga?.imageUrl?.takeIf { ImageUrlFilter.isAllowed(it, HostPolicy.current()) }
    val genres = manga?.genres ?: emptyList()

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = AppColors.Background,
        contentColor = Color.White,
    ) {
        // BookDetailSheet returns a function that is invoked here with the sheet's column scope as
        // its argument.
        BookDetailSheet(posterUrl, details, manga, rank, titleName, genres, context, appState)(this)
    }
}

/**
 * Item keys must be unique within the lazy list, so each label used on a list must differ and the
 * series titles among its first three entries must differ too.
 */
fun LazyListScope.addItems(
    list: List<TopEntry>,
    label: String,
    onClick: (TopEntry) -> Unit,
) {
    val shown = list.take(3)
    // Rank is each entry's zero-based index in the trimmed list, e.g. entries A, B, C get 0, 1, 2;
    // indexOf matches by equality, so equal entries would share the first index.
    items(shown, key = { entry -> "$label-${entry.series.title}" }) { entry ->
        showAnimatedItem(entry, label, shown.indexOf(entry), Modifier) { onClick(entry) }
    }
}
