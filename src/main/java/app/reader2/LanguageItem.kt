/*
 * Draws the status of one language's translation from a LanguageState: an error block when the
 * state holds an error, otherwise a spinner while nothing has arrived yet. Every value read here
 * is Compose state, so changes made elsewhere to error, pendingCount, isDone or pageCount
 * recompose this item.
 */
package app.reader2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ai.ModelType
import app.progress.errorMessage

class LanguageItem(
    private val state: LanguageState,
    private val color: Color,
) {
    @Composable
    operator fun invoke() {
        val error = state.error.value
        // The error branch is tested first, so an error is shown even while work is pending or
        // unfinished, and no spinner appears next to it.
        when {
            error != null -> {
                // Display the error message
                Column(Modifier.widthIn(max = 720.dp).fillMaxWidth()) {
                    // For the ON_DEVICE engine a fixed resource string is shown instead of the
                    // message derived from the throwable.
                    Text(
                        text = if (state.engine == ModelType.ON_DEVICE) stringResource(2131755918) else errorMessage(error),
                        color = MaterialTheme.colorScheme.error,
                    )
                    if (state.pendingCount.value > 0) {
                        Text(
                            text = stringResource(2131755926),
                            color = color,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }

            else -> {
                // Loading indicator until the first page is there
                if (!state.isDone.value && state.pageCount.value == 0) {
                    // This shows only while the work is unfinished and no page is counted; once
                    // isDone is true with zero pages and no error, the item draws nothing.
                    CircularProgressIndicator()
                }
            }
        }
    }
}
