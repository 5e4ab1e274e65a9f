/*
 * Shared colours, brushes and small composables for series cards and the series sheet. Genre names
 * are lowercased with Locale.ROOT before lookup, so label and icon matching ignore case. A card
 * fades in after a delay set by its rank. Its cover is a remote image only when the image host
 * passes the current host policy, and otherwise a drawn placeholder, with a rank badge on top. The
 * two action helpers either open the series' reader url through an ACTION_VIEW intent or add the
 * series' key to the library and confirm with a toast.
 */
package app.catalog2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Label
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.catalog.ImageUrlFilter
import app.catalog.MangaCatalog
import app.catalog.SourceItem
import app.catalog.TopManga
import app.net.HostPolicy
import app.ui.state.AppState
import app.ui.theme.AppColors
import coil3.compose.AsyncImage
import com.zalmebex.app.R
import java.util.Locale
import kotlinx.coroutines.delay

/** The pieces of the series cards (SectionComponents.kt) and of the series sheet (BookDetailSheet.kt). */
val accentColor = Color(0xFFD62839)
/**
 * tintColor also backs SecondaryAccent, AccentText, the rating stars and highlighted stat values,
 * so changing it recolours all of them.
 */
val tintColor = Color(0xFFFFC857)
val Accent = accentColor
val SecondaryAccent = tintColor
val AccentText = tintColor
val OutlineColor = Color.White.copy(alpha = 0.45f)
val CoverShape = RoundedCornerShape(12.dp)
val HeaderScrimBrush = Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.45f), Color.Transparent))
/**
 * These are getters, so each access reads GradientBrushAccent or GradientBrushRed at that moment
 * instead of storing a value once.
 */
val HeaderFadeBrush get() = GradientBrushAccent
val ButtonBrush get() = GradientBrushRed

/** The label of a Jikan genre name, as the catalog writes it. */
fun genreLabel(label: String) = MangaCatalog.genreLabels[label.lowercase(Locale.ROOT)] ?: label

/**
 * Unlisted genres fall back to the generic label icon. Matching ignores case, so "Sports" and
 * "SPORTS" both give Bolt.
 */
fun genreIcon(label: String): ImageVector = when (label.lowercase(Locale.ROOT)) {
    "action", "sports" -> Icons.Filled.Bolt
    "romance", "drama" -> Icons.Filled.Favorite
    "fantasy", "supernatural" -> Icons.Filled.AutoAwesome
    "mystery" -> Icons.Filled.Search
    else -> Icons.Filled.Label
}

/** The card's fade-in, each card of a row a little after the one before it. */
@Composable
fun rememberGenreSelection(label: String, rank: Int): State<Float> {
    // The animation is keyed on label only, so a new label restarts the fade from 0, while a new
    // rank alone does not.
    val alpha = remember(label) { Animatable(0f) }
    LaunchedEffect(label) {
        // Rank staggers the start. Rank 3 waits 240 ms, then fades over 300 ms and is fully opaque
        // at 540 ms.
        delay(80L * rank)
        alpha.animateTo(1f, tween(300))
    }
    return alpha.asState()
}

@Composable
fun PressableCard(onClick: () -> Unit, label: String, shape: Shape, modifier: Modifier, tilt: Float, content: @Composable BoxScope.() -> Unit) {
    // The rotation comes first, so the clip, the background and the click area all tilt together,
    // and the background follows the clipped shape.
    Box(
        modifier.graphicsLayer { rotationZ = tilt }.clip(shape).background(AppColors.Background)
            .clickable(onClickLabel = label, onClick = onClick),
        content = content,
    )
}

@Composable
fun BoxScope.TopEntryCardContent(entry: TopEntry, manga: TopManga) {
    // A cover url is used only when present and allowed by ImageUrlFilter under the current
    // HostPolicy. Otherwise the placeholder is drawn.
    val poster = manga.imageUrl?.takeIf { ImageUrlFilter.isAllowed(it, HostPolicy.current()) }
    if (poster != null) {
        CoverImage(poster, entry.series.title, Modifier.fillMaxSize())
    } else {
        // With no authors the placeholder's second line is empty.
        CoverPlaceholder(entry.series.title, manga.authors.firstOrNull().orEmpty(), 120.dp)
    }
    // Drawn after the cover, so the rank badge sits on top of it in the top-start corner.
    CountBadge(entry.rank, Modifier.align(Alignment.TopStart).padding(6.dp))
}

@Composable
fun SkeletonTile(modifier: Modifier) {
    Box(modifier.clip(CardShape).background(Color.White.copy(alpha = 0.06f)))
}

@Composable
fun CoverImage(url: String, description: String?, modifier: Modifier, alpha: Float = 1f) {
    // Crop fills the bounds and trims whatever overflows the aspect ratio.
    AsyncImage(url, description, modifier, contentScale = ContentScale.Crop, alpha = alpha)
}

/** A cover without a picture: the title and the author on the accent colours. */
@Composable
fun CoverPlaceholder(title: String, author: String, width: Dp) {
    // The gradient runs from the accent colour at the top to the background at the bottom, with
    // both lines of text pushed to the bottom edge.
    Column(
        Modifier.width(width).fillMaxSize().background(Brush.verticalGradient(listOf(accentColor, AppColors.Background)))
            .padding(10.dp),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Bottom,
    ) {
        Text(title, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 15.sp)
        Text(author, color = Color.White.copy(alpha = 0.75f), fontSize = 11.sp)
    }
}

@Composable
fun CountBadge(count: Int, modifier: Modifier) {
    // The count is prefixed with "#", so rank 3 shows "#3".
    Text("#$count", modifier.background(Accent, RoundedCornerShape(6.dp)).padding(horizontal = 6.dp, vertical = 2.dp),
        color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

/** Five stars for a score out of ten, with the score beside them unless compact. */
@Composable
fun RatingBar(score: Double, modifier: Modifier, compact: Boolean) {
    // Half the score is truncated and then clamped. A score of 7.9 gives 3 stars, 11 gives 5, and
    // a negative score gives 0.
    val stars = (score / 2).toInt().coerceIn(0, 5)
    val text = "★".repeat(stars) + "☆".repeat(5 - stars)
    // The score uses Locale.US so its decimal mark is always a dot. A score of 7.9 reads "★★★☆☆
    // 7.90".
    Text(if (compact) text else "$text ${String.format(Locale.US, "%.2f", score)}", modifier, color = tintColor)
}

@Composable
fun StatItem(label: String, value: String, modifier: Modifier, highlighted: Boolean = false) {
    // Highlighting doubles the background alpha from 0.05 to 0.10 and colours the value with
    // tintColor.
    Column(modifier.background(Color.White.copy(alpha = if (highlighted) 0.10f else 0.05f), RoundedCornerShape(10.dp)).padding(10.dp)) {
        Text(label, color = Color.White.copy(alpha = 0.6f), fontSize = 11.sp)
        Text(value, color = if (highlighted) tintColor else Color.White, fontWeight = FontWeight.Bold)
    }
}

/** A genre chip; the series' own genres stand out from its themes and demographics. */
@Composable
fun GenreChip(name: String, details: TopManga?) {
    // The chip is highlighted only when details are present and their genres contain this exact
    // name. Null details leave every chip plain.
    showChip(name, details?.genres?.contains(name) == true)
}

/** Opens the series' official reader in the browser. */
fun openBook(context: Context, book: SourceItem) {
    // The reader url is handed to whichever app handles ACTION_VIEW for it.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(book.reader.url)))
}

@Composable
fun OpenBookLabel(book: SourceItem) {
    // The reader's name is formatted into the localized "read on" string.
    Text(stringResource(R.string.manga_read_on, book.reader.name), fontWeight = FontWeight.Bold)
}

fun addToLibrary(context: Context, book: SourceItem, actions: AppState) {
    // The key is added first, and the toast then names the series' title.
    actions.add(book.key)
    Toast.makeText(context, context.getString(R.string.manga_added, book.title), Toast.LENGTH_SHORT).show()
}

@Composable
fun AddToLibraryLabel() {
    Text(stringResource(R.string.manga_add_to_library), color = Color.White)
}
