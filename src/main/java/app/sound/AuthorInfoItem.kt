/*
 * Returns a lazy-list item lambda that renders a writer's about section from a nullable
 * WriterInfo. Which branch runs depends on the data. A present bio shows collapsible text, a share
 * row and a source note. With no bio, vendor false shows a failure message and vendor true shows a
 * progress indicator. The product state belongs to the caller and only ever changes here from
 * false to true, when the show-more button is pressed. An open-source button is added below
 * whenever pageUrl is non-null, whichever branch ran.
 */
package app.sound

import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.actions.openLink
import app.actions.shareLink
import app.catalog.WriterInfo
import com.zalmebex.app.R

/**
 * Calling this composes nothing yet. The returned lambda runs later inside a lazy list item and
 * reads product.value on each recomposition, so changing that state re-renders the item.
 */
internal fun authorInfoItem(
    showBadges: Color,
    info: WriterInfo?,
    vendor: Boolean,
    context: Context,
    product: MutableState<Boolean>,
): @Composable LazyItemScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp).animateContentSize()
    ) {
        Text(
            text = stringResource(R.string.author_about_label),
            color = showBadges,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(6.dp))
        // A null info and an info whose bio is null are treated the same way, and both fall
        // through to the vendor check.
        if (info?.bio != null) {
            // Collapsed to six lines until the reader asks for more
            Text(
                text = info.bio,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (product.value) Int.MAX_VALUE else 6,
                style = MaterialTheme.typography.bodyMedium
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Once the text is expanded the button disappears, and the weighted Spacer keeps
                // the share icon pushed to the end of the row.
                if (!product.value) {
                    TextButton(onClick = { product.value = true }, content = ShowMoreLabel)
                }
                Spacer(Modifier.weight(1f))
                val sourceUrl = info.pageUrl
                if (sourceUrl != null) {
                    IconButton(onClick = { shareLink(context, sourceUrl) }) { SourceLinkIcon(showBadges) }
                }
            }
            Text(
                text = stringResource(R.string.author_source_note),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
        } else if (!vendor) {
            Text(
                text = stringResource(R.string.author_wiki_failed),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        } else {
            CircularProgressIndicator(modifier = Modifier.fillMaxWidth().height(80.dp))
        }
        // The URL is read again outside the bio branch, so a writer with a page link but no bio
        // still gets this button.
        val sourceUrl = info?.pageUrl
        if (sourceUrl != null) {
            OutlinedButton(
                onClick = { openLink(context, sourceUrl) },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                content = OpenSourceLabel
            )
        }
    }
}
