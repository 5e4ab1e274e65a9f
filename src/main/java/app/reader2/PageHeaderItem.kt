/*
 * Renders a header block for a page. It shows a row with a translate icon, the display name of
 * state.language and a Change button that calls onClick. Below that, a line says whether the text
 * came from the on-device engine or from AI, followed by an optional action button and a busy
 * indicator. Both the Use AI and Retry buttons call onAction with ModelType.AI, so the caller
 * tells them apart only by the state it passed in.
 */
package app.reader2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Translate
import app.ai.ModelType
import app.catalog.LanguageCodes
import com.zalmebex.app.R

// Header item showing the page's language and how it was produced, with its actions.
@Composable
fun PageHeaderItem(
    state: LanguageState,
    textColor: Color,
    showAction: Boolean,
    onAction: (ModelType) -> Unit,
    showRetry: Boolean,
    onClick: () -> Unit
) {
    // The width is capped at 720dp, the same cap PageTextItem puts on its text, so on wide screens
    // the header lines up with the text column.
    Column(
        Modifier
            .widthIn(max = 720.dp)
            .fillMaxWidth()
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Outlined.Translate,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the name all the leftover row width, which pushes the Change button
            // to the end of the row.
            Text(
                text = LanguageCodes.getDisplayName(state.language),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelLarge
            )
            TextButton(onClick = onClick) {
                Text("Change")
            }
        }
        // Any engine other than ON_DEVICE gets the AI wording in the line below.
        val isOnDevice = state.engine == ModelType.ON_DEVICE
        Text(
            text = stringResource(if (isOnDevice) R.string.translated_on_device else R.string.translated_with_ai),
            color = textColor.copy(alpha = 0.7f),
            style = MaterialTheme.typography.labelSmall
        )
        // At most one of the two buttons appears. Use AI needs ON_DEVICE with showAction, and
        // Retry needs the engine to be exactly AI with showRetry. An ON_DEVICE page with
        // showAction false shows neither button, even when showRetry is true.
        if (isOnDevice && showAction) {
            TextButton(onClick = { onAction(ModelType.AI) }) {
                Text("Use AI")
            }
        } else if (state.engine == ModelType.AI && showRetry) {
            TextButton(onClick = { onAction(ModelType.AI) }) {
                Text("Retry")
            }
        }
        if (state.isBusy.value) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .width(16.dp)
                        .height(16.dp),
                    strokeWidth = 2.dp
                )
                Text(
                    text = stringResource(R.string.translating),
                    color = textColor,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
    }
    // The spacer sits outside the Column, so the 12dp gap is laid out by whatever container hosts
    // this item rather than inside the header.
    Spacer(Modifier.height(12.dp))
}
