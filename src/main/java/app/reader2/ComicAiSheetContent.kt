/*
 * Builds the Compose body of a bottom sheet for asking an AI about the current comic page. When
 * subtitleState is false it only explains that setup is needed and offers a button to the
 * "settings/ai" route. Otherwise it shows two TranslateExplainAction chips, a question field that
 * sends through ask() and startLoad, a spinner while errorFlag is set, the error held in
 * sheetState and the answer held in titleState. Every piece of state is a MutableState passed in
 * by the caller and shared with those actions, so the sheet shows whatever they store there on the
 * next recomposition.
 */
package app.reader2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.actions.AppContainer
import app.ui.screens.NavActions
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.material.icons.outlined.Translate
import androidx.compose.material3.IconButton
import androidx.compose.foundation.layout.RowScope
import app.progress.errorMessage
import app.search.AiSetupHint
import app.search.LanguagePicker
import app.search.SearchTextField
import com.zalmebex.app.R
import kotlinx.coroutines.CoroutineScope

// Content of the comic AI bottom sheet.
class ComicAiSheetContent(
    val onDismiss: () -> Unit,
    val navActions: NavActions,
    val isLoading: Boolean,
    val sheetState: MutableState<Throwable?>,
    val scope: CoroutineScope,
    val onTextChange: suspend () -> android.graphics.Bitmap?,
    val appContainer: AppContainer,
    val wordsSource: String,
    val inputText: MutableState<String>,
    val titleState: MutableState<String?>,
    subtitleState: State<Boolean>,
    val errorFlag: MutableState<Boolean>,
    val showDialogState: MutableState<String>,
    val selectedWordState: MutableState<String?>,
    val resultState: MutableState<Boolean>
) {
    /** Whether AI is set up (AiClient.enabled); nothing here can change it. */
    val subtitleState: State<Boolean> = subtitleState

    /** The page's renderer as the Java action takes it (a suspend function is a Function1 there). */
    @Suppress("UNCHECKED_CAST")
    private val pageRender = onTextChange as (Any?) -> Any?

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // navigationBarsPadding lifts the whole column above the system navigation bar so the
        // bottom controls stay tappable when the sheet reaches the screen edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp)
        ) {
            // Header row holds the icon, the title, then the picker; the picker gets
            // inputText.value as its current value and a mode-0 ComicSheetCallbacks that writes
            // the choice into inputText.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Outlined.AutoAwesome,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(Modifier.width(8.dp))
                // weight(1f) lets the title take all the width the icon and picker leave, which
                // pushes the picker to the end of the row.
                Text(
                    stringResource(2131755295),
                    Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium
                )
                // Picking another value drops the current answer.
                LanguagePicker(inputText.value, false, ComicSheetCallbacks(inputText, titleState, 0))
            }
            // A false subtitleState means AI is not set up, so only the explanation and the
            // settings button are shown instead of the request controls.
            if (!subtitleState.value) {
                Text(
                    stringResource(2131755576),
                    Modifier.padding(vertical = 12.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
                // onDismiss is called before navigateTo, so closing the sheet is requested before
                // the settings route opens.
                Button(onClick = { onDismiss(); navActions.navigateTo("settings/ai") }, content = setupButtonContent)
                Spacer(Modifier.height(16.dp))
            } else {
                // The setup hint shows only while isLoading is false, the same flag that must be
                // true for the chips and send controls to be enabled.
                if (!isLoading) {
                    AiSetupHint(Modifier.padding(vertical = 8.dp))
                }
                // Both chips build a TranslateExplainAction from the same state and differ only in
                // the last argument: 0 for the translate chip, 1 for the explain chip.
                Row(
                    Modifier.padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Enabled only when isLoading is true and errorFlag is false, so neither chip
                    // can start another request while the spinner below is showing.
                    AssistChip(
                        onClick = TranslateExplainAction(
                            scope, errorFlag, sheetState, pageRender, appContainer,
                            wordsSource, inputText, titleState, 0
                        ),
                        label = primaryChipLabel,
                        enabled = isLoading && !errorFlag.value,
                        leadingIcon = primaryChipIcon
                    )
                    AssistChip(
                        onClick = TranslateExplainAction(
                            scope, errorFlag, sheetState, pageRender, appContainer,
                            wordsSource, inputText, titleState, 1
                        ),
                        label = secondaryChipLabel,
                        enabled = isLoading && !errorFlag.value,
                        leadingIcon = secondaryChipIcon
                    )
                }
                // The typed question lives in showDialogState and each edit is written straight
                // back. The keyboard Send action needs isLoading and non-blank text, while the
                // send icon also needs errorFlag to be false.
                SearchTextField(
                    showDialogState.value,
                    { showDialogState.value = it },
                    stringResource(2131755290),
                    Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                    keyboardActions = KeyboardActions(
                        onSend = { if (isLoading && showDialogState.value.isNotBlank()) ask() }
                    ),
                    trailingIcon = {
                        IconButton({ ask() }, enabled = isLoading && !errorFlag.value && showDialogState.value.isNotBlank()) {
                            Icon(Icons.AutoMirrored.Filled.Send, null)
                        }
                    }
                )
                Text(
                    stringResource(2131755293),
                    Modifier.padding(top = 6.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
                // errorFlag is the same flag that disables the chips and the send icon, so the
                // spinner covers the span in which new requests are blocked.
                if (errorFlag.value) {
                    CircularProgressIndicator(
                        Modifier
                            .padding(16.dp)
                            .align(Alignment.CenterHorizontally)
                    )
                }
                // Reading into a local lets the compiler smart-cast it to non-null; errorMessage
                // turns the Throwable into display text, and a null value hides the line.
                val error = sheetState.value
                if (error != null) {
                    Text(
                        errorMessage(error),
                        Modifier.padding(vertical = 10.dp),
                        color = MaterialTheme.colorScheme.error
                    )
                }
                // A null answer means none has been stored yet or the language picker cleared it,
                // and then the whole answer area is skipped.
                val answer = titleState.value
                if (answer != null) {
                    // Long answers scroll inside a capped area.
                    Column(
                        Modifier
                            .padding(top = 10.dp)
                            .heightIn(max = 360.dp)
                            .verticalScroll(rememberScrollState())
                    ) {
                        // SelectionContainer lets the reader select and copy parts of the answer.
                        SelectionContainer { Text(answer, style = MaterialTheme.typography.bodyMedium) }
                    }
                    // Pending: a button under the answer (enabled once selectedWordState holds a
                    // value) whose action ChatStateUpdater(answer, selectedWordState, resultState,
                    // inputText) and label ToggleLambda(resultState, 2) stand in no file.
                }
                // Bottom gap so the last element does not touch the sheet's edge.
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}

/** The question typed in the field, about the page. */
private fun ComicAiSheetContent.ask() =
    startLoad(scope, errorFlag, sheetState, onTextChange, appContainer, wordsSource, inputText, titleState, "manga_ask", showDialogState.value)

/**
 * These slot lambdas sit in top-level vals so each recomposition passes the same instances instead
 * of allocating new ones.
 */
private val setupButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.llm_settings_title)) }
private val primaryChipLabel: @Composable () -> Unit = { Text(stringResource(R.string.translate)) }
private val primaryChipIcon: @Composable () -> Unit = { Icon(Icons.Outlined.Translate, null) }
private val secondaryChipLabel: @Composable () -> Unit = { Text(stringResource(R.string.explain)) }
private val secondaryChipIcon: @Composable () -> Unit = { Icon(Icons.Outlined.Lightbulb, null) }
