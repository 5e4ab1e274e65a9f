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
import app.actions.ActionRunner
import app.actions.AppContainer
import app.ui.screens.NavActions
import app.ai.PassageQuestionLambda
import app.progress.LanguageSelector
import app.search.AiSetupHint
import app.search.SearchTextField
import app.search.errorMessage
import app.ui.assistant.ChatStateUpdater
import app.ui.screens.ToggleLambda
import kotlinx.coroutines.CoroutineScope

// Content of the comic AI bottom sheet.
class ComicAiSheetContent(
    val onDismiss: () -> Unit,
    val navActions: NavActions,
    val isLoading: Boolean,
    val sheetState: MutableState<Throwable?>,
    val scope: CoroutineScope,
    val onTextChange: (String) -> Unit,
    val appContainer: AppContainer,
    val wordsSource: String,
    val inputText: MutableState<String>,
    val titleState: MutableState<String?>,
    subtitleState: MutableState<Boolean>,
    val errorFlag: MutableState<Boolean>,
    val showDialogState: MutableState<String>,
    val selectedWordState: MutableState<Any?>,
    val resultState: MutableState<Boolean>
) {
    /**
     * The class stores the flag as read-only State although the constructor receives a
     * MutableState, so nothing here can change it.
     */
    val subtitleState: State<Boolean> = subtitleState

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Outlined.AutoAwesome,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    stringResource(2131755295),
                    Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium
                )
                // Picking another value drops the current answer.
                LanguageSelector(inputText.value, false, ComicSheetCallbacks(inputText, titleState, 0))
            }
            // When the flag is false, only the setup text and its button are composed; none of the
            // AI controls below are built.
            if (!subtitleState.value) {
                Text(
                    stringResource(2131755576),
                    Modifier.padding(vertical = 12.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
                Button(onClick = ActionRunner(24, onDismiss, navActions), content = setupButtonContent)
                Spacer(Modifier.height(16.dp))
            } else {
                // The hint appears only while isLoading is false, which is also when both chips
                // are disabled.
                if (!isLoading) {
                    AiSetupHint(Modifier.padding(vertical = 8.dp))
                }
                // Both chips need isLoading to be true and errorFlag to be false. errorFlag is the
                // same flag that shows the progress indicator further down, so the chips stay
                // disabled while it is showing.
                Row(
                    Modifier.padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The two chips get identical state and differ only in the trailing index (0
                    // here, 1 below). Both write their result through inputText and titleState.
                    AssistChip(
                        onClick = ComicAiChipAction(
                            scope, errorFlag, sheetState, onTextChange, appContainer,
                            wordsSource, inputText, titleState, 0
                        ),
                        label = primaryChipLabel,
                        enabled = isLoading && !errorFlag.value,
                        leadingIcon = primaryChipIcon
                    )
                    AssistChip(
                        onClick = ComicAiChipAction(
                            scope, errorFlag, sheetState, onTextChange, appContainer,
                            wordsSource, inputText, titleState, 1
                        ),
                        label = secondaryChipLabel,
                        enabled = isLoading && !errorFlag.value,
                        leadingIcon = secondaryChipIcon
                    )
                }
                // The keyboard Send action and the trailing button both receive the same field
                // state, answer state and isLoading value.
                SearchTextField(
                    showDialogState.value,
                    { showDialogState.value = it },
                    stringResource(2131755290),
                    Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                    keyboardActions = KeyboardActions(
                        onSend = ComicAiSendAction(
                            appContainer, showDialogState, errorFlag, sheetState, inputText,
                            titleState, wordsSource, onTextChange, scope, isLoading
                        )
                    ),
                    trailingIcon = {
                        ComicAiSendButton(
                            appContainer, sheetState, inputText, titleState, showDialogState,
                            errorFlag, wordsSource, onTextChange, scope, isLoading
                        )()
                    }
                )
                Text(
                    stringResource(2131755293),
                    Modifier.padding(top = 6.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
                // The spinner follows errorFlag, not isLoading.
                if (errorFlag.value) {
                    CircularProgressIndicator(
                        Modifier
                            .padding(16.dp)
                            .align(Alignment.CenterHorizontally)
                    )
                }
                // The value is read into a local because a MutableState's value cannot be
                // smart-cast after the null check.
                val error = sheetState.value
                if (error != null) {
                    Text(
                        errorMessage(error),
                        Modifier.padding(vertical = 10.dp),
                        color = MaterialTheme.colorScheme.error
                    )
                }
                // The value is copied to a local for the same smart-cast reason. A null answer
                // hides the whole answer block, including the button below it.
                val answer = titleState.value
                if (answer != null) {
                    // Long answers scroll inside a capped area.
                    Column(
                        Modifier
                            .padding(top = 10.dp)
                            .heightIn(max = 360.dp)
                            .verticalScroll(rememberScrollState())
                    ) {
                        // SelectionContainer lets the user select and copy the answer text.
                        SelectionContainer { PassageQuestionLambda(answer, 5)() }
                    }
                    // The button stays disabled until selectedWordState holds a non-null value.
                    TextButton(
                        onClick = ChatStateUpdater(answer, selectedWordState, resultState, inputText),
                        modifier = Modifier.padding(vertical = 10.dp),
                        enabled = selectedWordState.value != null
                    ) {
                        ToggleLambda(resultState, 2)()
                    }
                }
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}
