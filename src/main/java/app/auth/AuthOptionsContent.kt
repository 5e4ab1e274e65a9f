/*
 * Builds a sign-in help column: the app logo, one card per entry of `sections`, and a centred text
 * button that runs MenuActions(context, 11). Each card shows the entry's icon and title as a
 * header row, then its body split into paragraphs. When the entry has a link, the card also gets a
 * tonal button that opens the link's target through openUrl. AuthOptionsButton is a separate
 * outlined button that runs MenuActions(context, 10) on click.
 */
package app.auth

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.actions.MenuActions
import app.progress.openUrl

/**
 * The click handler is remembered per context, so recomposition with the same context reuses it. A
 * new MenuActions is built and invoked on every click, not just once.
 */
@Composable
private fun AuthOptionsButton(context: Context) {
    OutlinedButton(
        onClick = remember(context) { { MenuActions(context, 10)() } },
        content = SignInScreen.optionButtonContent
    )
}

@Composable
fun AuthOptionsContent(context: Context) {
    // 20dp side padding, and 12dp gaps between the logo, every card and the final button.
    Column(
        modifier = Modifier.padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        AppLogo()
        // One card per section, in list order: a tinted icon and the title, the body's paragraphs,
        // and the section's link as a button.
        sections.forEach { info ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A 38dp rounded tile tinted with primary at 15% alpha. The 22dp icon
                        // centred in it leaves (38 - 22) / 2 = 8dp on each side.
                        Box(
                            Modifier.size(38.dp).clip(RoundedCornerShape(12.dp))
                                .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.15f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            // A null content description keeps the icon out of screen reader
                            // output, since the title beside it carries the meaning.
                            Icon(info.icon, null, Modifier.size(22.dp), tint = MaterialTheme.colorScheme.primary)
                        }
                        Spacer(Modifier.width(12.dp))
                        // Heading semantics let accessibility services jump between card titles.
                        Text(stringResource(info.title), Modifier.semantics { heading() }, style = MaterialTheme.typography.titleMedium)
                    }
                    // 10dp below the header row. After it, a body such as "A\n\n  B" becomes two
                    // texts, "A" and "B", each trimmed and followed by 8dp padding.
                    Spacer(Modifier.height(10.dp))
                    // One text per blank-line separated paragraph of the body
                    stringResource(info.body).split("\n\n").forEach { paragraph ->
                        Text(
                            paragraph.trim(),
                            Modifier.padding(bottom = 8.dp),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.9f),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    // The link destructures into a label string resource and a URL target. Entries
                    // whose link is null get no button, and the click handler is re-created only
                    // when context or target changes.
                    info.link?.let { (labelRes, target) ->
                        FilledTonalButton(onClick = remember(context, target) { { openUrl(context, target) } }) {
                            Text(stringResource(labelRes))
                        }
                    }
                }
            }
        }
        // Only this button is centred; the header and cards keep the column's default start
        // alignment.
        TextButton(
            onClick = remember(context) { { MenuActions(context, 11)() } },
            modifier = Modifier.align(Alignment.CenterHorizontally),
            content = SignInScreen.sectionsButtonContent
        )
    }
}
