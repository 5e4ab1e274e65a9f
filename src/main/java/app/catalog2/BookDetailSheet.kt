/*
 * Builds the content of a book detail bottom sheet and returns it as a composable lambda for a
 * ColumnScope, so the caller decides where it is composed. The result is one vertically scrolling
 * column with two parts: a fixed-height header that layers a blurred cover, two overlay brushes
 * and the cover with its headline texts, and a padded body with statistics, a fact grid, genre
 * chips, tags, the synopsis and two action buttons. Nearly everything comes from the nullable
 * details. Each section that depends on it is built with listOfNotNull, takeIf or a null check, so
 * missing fields drop out instead of showing blanks. The buttons pass the given context, book and
 * actions on to openBook and addToLibrary.
 */
package app.catalog2

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import app.catalog.SourceItem as Book
import app.catalog.TopManga as BookDetails
import app.progress.SectionHeader
import app.ui.state.AppState as BookActions
import com.zalmebex.app.R

/** Content of the bottom sheet that shows the details of a book. */
@OptIn(ExperimentalLayoutApi::class)
fun BookDetailSheet(
    coverUrl: String?,
    book: Book,
    details: BookDetails?,
    count: Int,
    title: String,
    tags: List<String>,
    context: Context,
    actions: BookActions,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding()
            .padding(bottom = 24.dp),
    ) {
        // Header: blurred cover as backdrop, the cover itself and the headline texts
        Box(modifier = Modifier.fillMaxWidth().height(286.dp)) {
            // Children of a Box are drawn in declaration order, so the blurred cover sits at the
            // back and both brushes are drawn over it. Without a cover URL, only the brushes fill
            // the header.
            if (coverUrl != null) {
                CoverImage(coverUrl, coverUrl, Modifier.matchParentSize().blur(26.dp), 0.55f)
            }
            Box(Modifier.matchParentSize().background(HeaderScrimBrush))
            Box(Modifier.matchParentSize().background(HeaderFadeBrush))
            Row(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 6.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                // Fixed at 132dp wide with a 2:3 ratio, so the cover is 198dp tall. The shadow
                // comes before the clip so it is drawn outside the rounded shape.
                Box(
                    modifier = Modifier
                        .width(132.dp)
                        .aspectRatio(2f / 3f)
                        .shadow(22.dp, CoverShape, ambientColor = Accent, spotColor = Accent)
                        .clip(CoverShape)
                        .background(Color(0xFF1A1414))
                        .border(1.5.dp, Brush.linearGradient(listOf(SecondaryAccent, Accent)), CoverShape),
                ) {
                    if (coverUrl != null) {
                        CoverImage(coverUrl, coverUrl, Modifier.fillMaxSize())
                    } else {
                        // With no cover URL, a placeholder is drawn from the title and the first
                        // listed author. It gets an empty string when details or its authors are
                        // missing.
                        CoverPlaceholder(book.title, details?.authors?.firstOrNull().orEmpty(), 132.dp)
                    }
                    // The badge is shown only for a positive count, so zero or a negative count
                    // shows nothing.
                    if (count > 0) {
                        CountBadge(count, Modifier.align(Alignment.TopStart).padding(start = 8.dp))
                    }
                }
                Spacer(Modifier.width(16.dp))
                // The weight lets this column take whatever row width is left after the 132dp
                // cover and the 16dp spacer.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Joins the type and the first demographic, for example "Manga" and "Seinen"
                    // become "Manga · Seinen". Locale.ROOT keeps the uppercasing independent of
                    // the device language.
                    val kind = listOfNotNull(details?.type, details?.demographics?.firstOrNull())
                        .joinToString(" \u00b7 ")
                    // If both parts are null, the joined string is empty and the label is skipped.
                    if (kind.length > 0) {
                        Text(
                            text = kind.uppercase(Locale.ROOT),
                            modifier = Modifier
                                .background(Accent, RoundedCornerShape(4.dp))
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.sp,
                        )
                    }
                    Text(
                        text = title,
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 25.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                    )
                    // Other titles, skipping the one already shown
                    val otherTitles = listOfNotNull(
                        details?.title?.takeIf { it != title },
                        details?.titleJapanese,
                    ).joinToString(" \u00b7 ")
                    // With details.title "A" equal to the shown title and titleJapanese "B", only
                    // "B" remains. When both are missing, nothing is drawn.
                    if (otherTitles.length > 0) {
                        Text(
                            text = otherTitles,
                            color = Color.White.copy(alpha = 0.6f),
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                        )
                    }
                    // The same tags are also listed in their own section further down, joined with
                    // a different separator.
                    if (!tags.isEmpty()) {
                        Text(
                            text = tags.joinToString(", "),
                            color = AccentText,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                    // The rating bar appears only when details has a score, and the score is
                    // converted to Double first.
                    details?.score?.let { score ->
                        RatingBar(score.toDouble(), Modifier.padding(top = 2.dp), true)
                    }
                }
            }
        }
        Column(modifier = Modifier.padding(horizontal = 20.dp)) {
            // Each pair holds a string resource id and an already formatted value. Locale.US
            // formats a score of 8.456 as "8.46" with a dot. toInt truncates, so a rank of 12.0
            // becomes "#12".
            val stats = listOfNotNull(
                details?.score?.let { 2131755681 to String.format(Locale.US, "%.2f", it.toDouble()) },
                details?.rank?.let { 2131755680 to "#${it.toInt()}" },
                details?.popularity?.let { R.string.manga_detail_popularity to "#${it.toInt()}" },
            )
            // If details is null or none of the three values is present, the whole stats row is
            // skipped.
            if (!stats.isEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Every stat gets weight 1, so one to three items split the row width equally.
                    stats.forEach { (label, value) ->
                        StatItem(stringResource(label), value, Modifier.weight(1f), true)
                    }
                }
            }
            // Known states get a localized label, anything else is shown as it is
            val status = details?.status?.let {
                // The comparisons ignore case, so "Publishing" and "PUBLISHING" map to the same
                // label.
                when {
                    it.equals("publishing", ignoreCase = true) -> stringResource(2131755722)
                    it.equals("finished", ignoreCase = true) -> stringResource(2131755720)
                    it.equals("hiatus", ignoreCase = true) -> stringResource(2131755721)
                    it.equals("discontinued", ignoreCase = true) -> stringResource(2131755719)
                    else -> it
                }
            }
            val years = details?.year?.let { startYear ->
                val endYear = details.publishedTo?.take(4)?.toIntOrNull()
                // Only the first four characters of publishedTo are read as the end year. Start
                // 1989 with end "2021" gives "1989 – 2021", and an equal end year gives just
                // "1989". A value whose first four characters are not a number counts as no end
                // year.
                when {
                    endYear != null && endYear != startYear -> "$startYear \u2013 $endYear"
                    endYear != null -> startYear.toString()
                    // When there is no end year and the status is publishing, the start year is
                    // formatted into a string resource. Any other status falls back to the bare
                    // year.
                    details.status?.equals("publishing", ignoreCase = true) == true ->
                        stringResource(2131755699, startYear.toString())
                    else -> startYear.toString()
                }
            }
            // Each entry is added only when its value is non-null. Chapters and volumes are
            // truncated to whole numbers.
            val facts = listOfNotNull(
                details?.type?.let { 2131755684 to it },
                status?.let { 2131755682 to it },
                years?.let { 2131755679 to it },
                details?.chapters?.let { 2131755675 to it.toInt().toString() },
                details?.volumes?.let { 2131755685 to it.toInt().toString() },
                details?.members?.let { 2131755677 to String.format(Locale.getDefault(), "%,d", it.toInt()) },
            )
            // The facts are laid out two per row. Five facts give rows of 2, 2 and 1, and each row
            // has its own top padding.
            facts.chunked(2).forEach { row ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    row.forEach { (label, value) ->
                        StatItem(stringResource(label), value, Modifier.weight(1f))
                    }
                    // Keep a lone item at half width
                    if (row.size == 1) {
                        // The spacer takes the second weighted slot, so the single item gets half
                        // of the width.
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
            // Genres, themes and demographics are concatenated and duplicates removed, keeping the
            // first occurrence. A null details gives an empty list, which hides the section.
            val genres = details?.let { (it.genres + it.themes + it.demographics).distinct() } ?: emptyList()
            if (!genres.isEmpty()) {
                SectionHeader(stringResource(2131755676))
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Each chip also receives the whole details object.
                    genres.forEach { GenreChip(it, details) }
                }
            }
            if (!tags.isEmpty()) {
                SectionHeader(stringResource(2131755674))
                Text(
                    text = tags.joinToString(" \u00b7 "),
                    color = AccentText,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            SectionHeader(stringResource(2131755683))
            // When the synopsis is null, a fixed string resource is shown in its place.
            Text(
                text = details?.synopsis ?: stringResource(2131755691),
                color = Color.White.copy(alpha = 0.88f),
                lineHeight = 21.sp,
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                text = stringResource(2131755648),
                modifier = Modifier.padding(top = 8.dp),
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 11.sp,
            )
            SectionHeader(stringResource(2131755686))
            // The clip comes before the gradient background so the gradient takes the shape of the
            // 50 percent corners. The transparent container colour keeps the button's own fill
            // from covering it.
            Button(
                onClick = { openBook(context, book) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clip(RoundedCornerShape(50))
                    .background(ButtonBrush),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent, contentColor = Color.White),
            ) {
                OpenBookLabel(book)
            }
            Spacer(Modifier.height(10.dp))
            // Adding to the library is the only path that receives the actions object, along with
            // the context and the book.
            OutlinedButton(
                onClick = { addToLibrary(context, book, actions) },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                border = BorderStroke(1.dp, OutlineColor),
            ) {
                AddToLibraryLabel()
            }
            // This muted note always closes the sheet, whatever details holds.
            Text(
                text = stringResource(2131755693),
                modifier = Modifier.padding(top = 10.dp),
                color = Color.White.copy(alpha = 0.55f),
                fontSize = 11.sp,
            )
        }
    }
}
