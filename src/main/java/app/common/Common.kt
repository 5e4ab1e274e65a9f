/*
 * Shared composables for book covers, status badges, loading and error fills, and section
 * dividers. BookCover stacks a fixed-width 2:3 panel, the book's title, and an optional remote
 * image drawn over the title. The error helpers show a throwable's message and, separately, its
 * simple class name, and errorMessage falls back to the class name when there is no message.
 */
package app.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.catalog.BookAvailability
import coil3.compose.AsyncImage

/** A book's cover at [size] dp wide (2:3), its title on a plain panel while none loads. */
@Composable
fun BookCover(url: String?, title: String, modifier: Modifier = Modifier, size: Int, author: String) {
    // Height follows from the 2:3 ratio, so size 90 gives a 90 by 135 dp panel.
    Box(modifier.width(size.dp).aspectRatio(2f / 3f).background(MaterialTheme.colorScheme.surfaceVariant)) {
        // The title is drawn first, so it stays visible until the image paints over it. With a
        // null url only the title shows.
        Text(title, Modifier.padding(6.dp), style = MaterialTheme.typography.labelSmall)
        // The author string is given to the image as its content description.
        if (url != null) AsyncImage(url, author, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
    }
}

/** The availability of a book, by its name. */
@Composable
fun AvailabilityBadge(availability: BookAvailability) =
    Text(availability.name, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)

/**
 * The spinner is centred in all the space the caller allows.
 */
@Composable
fun LoadingContent(modifier: Modifier = Modifier) =
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }

/**
 * A null error, or an error without a message, shows empty text.
 */
@Composable
fun ErrorContent(error: Throwable?, modifier: Modifier = Modifier) =
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(error?.message.orEmpty(), color = MaterialTheme.colorScheme.error) }

/** The error's own message. */
@Composable
fun errorMessage(error: Throwable): String = error.message ?: error.javaClass.simpleName

/** The kind of the error, under its message. */
@Composable
fun ErrorDetails(error: Throwable) =
    Text(error.javaClass.simpleName, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)

/**
 * The divider spans the full width, inset 20 dp on each side.
 */
@Composable
fun SectionDivider(label: String?) = HorizontalDivider(Modifier.fillMaxWidth().padding(horizontal = 20.dp))
