/*
 * Builds the reader's AI assistant panel. It gates everything on premium status and on model
 * availability, and offers an editable passage, summarize, explain and translate chips, a question
 * field and an optional spoken-text button. StatusUpdateJob fills the passage and selection state
 * once when the panel first composes. AiSummaryJob and AiRequestJob then read that state through
 * the same MutableState holders. Every request coroutine keeps one order: set isLoading, clear the
 * error, run the job inside runCatching, store the answer or the exception, then clear isLoading.
 */
package app.reader2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.zalmebex.app.R
import app.ai.AiAnswer
import app.ai.AiClient
import app.progress.ScrimBox
import app.progress.errorMessage
import app.progress.isPremium
import app.search.LanguagePicker
import kotlinx.coroutines.launch

/**
 * Nullable lambdas switch features off. A null pageImage selects the text path with an editable
 * passage, and a non-null one selects the image path. A null onSpokenText hides the spoken-text
 * button, and when the model is unavailable it ends the panel after the set-up button.
 */
@Composable
fun TranslationContent(
    client: AiClient,
    language: String,
    readText: (suspend () -> String)?,
    hasSelection: (suspend () -> Boolean)?,
    pageImage: (suspend () -> ByteArray)?,
    title: String,
    onSpokenText: ((String) -> Unit)?,
    onSaveNote: (String) -> Unit,
    onClick: () -> Unit,
) {
    // Coroutines launched from this scope belong to the composition, so a request still running
    // when the panel leaves is cancelled with it.
    val scope = rememberCoroutineScope()
    // collectAsState recomposes the panel whenever client.enabled emits, and its current value
    // gates both the set-up prompt and every request.
    val availability = client.enabled.collectAsState()
    val premium = isPremium()
    // The passage the tools work on: the selection, else the visible text (StatusUpdateJob).
    val queryState = remember { mutableStateOf("") }
    var query by queryState
    val selectionState = remember { mutableStateOf(false) }
    // isSubmitting reads the same holder that StatusUpdateJob is given; true shows the check_if
    // status text, false shows language_fea.
    var isSubmitting by selectionState
    // The text path of the tools needs the passage; the page image path (a PDF) does not.
    val onTranslate = pageImage
    // Holds the typed question. The Ask job gets this holder itself, not a copy of its text.
    val inputState = remember { mutableStateOf("") }
    var translateInput by inputState
    // Only the first composition's language counts, since remember has no key: "" or "   " starts
    // as "en", while "de" stays "de". Later changes to the language argument do not reset it.
    val languageState = remember { mutableStateOf(if (language.isBlank()) "en" else language) }
    var translateLanguage by languageState
    // These three live only in this panel; answer and error are rendered at the bottom.
    var isLoading by remember { mutableStateOf(false) }
    var answer by remember { mutableStateOf<AiAnswer?>(null) }
    var error by remember { mutableStateOf<Throwable?>(null) }


    // The passage is read once, when the panel opens.
    LaunchedEffect(Unit) { StatusUpdateJob(readText, hasSelection, selectionState, queryState).run() }
    Column(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .padding(bottom = 32.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(space = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Settings, null, tint = MaterialTheme.colorScheme.primary)
            Spacer(modifier = Modifier.width(8.dp))
            Text(stringResource(R.string.option_drop_down), style = MaterialTheme.typography.titleLarge)
        }

        // The scrim is drawn, but the children after it still compose; because showTranslate
        // requires premium, a non-premium user sees the request controls disabled.
        if (!premium) {
            ScrimBox()
        }

        // Three outcomes follow. A premium user with onSpokenText sees only the language controls.
        // A null onSpokenText stops after the set-up button. A non-premium user with onSpokenText
        // falls through to the full panel, where showTranslate is false because availability is
        // false.
        if (!availability.value) {
            Text(
                stringResource(R.string.ai_option),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Button(
                onClick = onClick,
                content = { TranslatedButton() },
            )

            // When the model is unavailable, premium users with voice input see only these
            // language controls. The return below hides everything else.
            if (onSpokenText != null && premium) {
                run {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.languages), style = MaterialTheme.typography.labelMedium)
                        LanguagePicker(
                            query = translateLanguage,
                            isLoading = false,
                            onQueryChanged = { selected -> translateLanguage = selected },
                        )
                    }
                    // Passes the current pick, so choosing "fr" in the picker above makes this
                    // button call onSpokenText("fr"); unlike the lower copy it has no enabled
                    // flag.
                    OutlinedButton(
                        onClick = { onSpokenText(translateLanguage) },
                        modifier = Modifier.fillMaxWidth(),
                        content = { Text(translateLanguage) },
                    )
                    Text(
                        text = stringResource(R.string.language_settings),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // return@Column ends only the Column's content lambda, so nothing below is emitted
                // on this recomposition; once availability turns true the whole panel composes
                // again.
                return@Column
            }
            // Without the model, the controls below stay visible only when voice input is offered
            if (onSpokenText == null) return@Column
        }

        // The passage field and its status line (selection or visible text) appear for a text page;
        // a PDF page goes as its image.
        if (onTranslate == null) {
            // The status line reflects isSubmitting as StatusUpdateJob left it.
            Text(
                stringResource(if (isSubmitting) R.string.check_if else R.string.language_fea),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Edits write queryState, the holder the jobs receive, so a request uses the passage
            // as it stands at the tap, and clearing it disables the requests on the text path.
            TextField(
                value = query,
                onValueChange = { text -> query = text },
                modifier = Modifier.fillMaxWidth().heightIn(min = 96.dp, max = 200.dp),
                placeholder = { Text(stringResource(R.string.query_hint)) },
            )
        }

        // All four request actions share this gate. With a page image, a blank passage does not
        // disable them. Otherwise a non-blank passage is required. isLoading keeps a second request from starting from these controls while one
        // is pending.
        val showTranslate =
            premium && availability.value && !isLoading && (onTranslate != null || !query.isBlank())
        // Example for showTranslate: premium, available, not loading, pageImage null and query "
        // " gives false; the same state with a non-null pageImage gives true.
        Row(horizontalArrangement = Arrangement.spacedBy(space = 8.dp)) {
            // selected stays false, so the chips act as buttons rather than toggles; the true flag
            // passed to AiSummaryJob is the only difference from the explain chip, which passes
            // false.
            FilterChip(
                selected = false,
                onClick = {
                    scope.launch {
                        // Clearing answer and error before the call means a failure is never shown
                        // beside a stale answer.
                        isLoading = true
                        error = null
                        answer = null
                        // The page image is sent when there is one, otherwise the passage. The
                        // explain, translate and ask calls below follow the same rule.
                        runCatching { AiSummaryJob(pageImage, client, title, queryState, true).execute() }
                            .onSuccess { result -> answer = result }
                            .onFailure { exception -> error = exception }
                        // Reached after both success and failure because runCatching captures the
                        // exception, so the gate reopens either way.
                        isLoading = false
                    }
                },
                label = { Text(stringResource(R.string.summarize)) },
                enabled = showTranslate,
            )

            FilterChip(
                selected = false,
                onClick = {
                    scope.launch {
                        isLoading = true
                        error = null
                        answer = null
                        // Same request as summarize, but with false as the last argument.
                        runCatching { AiSummaryJob(pageImage, client, title, queryState, false).execute() }
                            .onSuccess { result -> answer = result }
                            .onFailure { exception -> error = exception }
                        isLoading = false
                    }
                },
                label = { Text(stringResource(R.string.explain)) },
                enabled = showTranslate,
            )

            FilterChip(
                selected = false,
                onClick = {
                    scope.launch {
                        isLoading = true
                        error = null
                        answer = null
                        runCatching {
                            // AiRequestJob gets languageState, so it sees the latest pick. The
                            // result is cast to AiAnswer inside runCatching, so a result of
                            // another type becomes a ClassCastException shown as the error text.
                            AiRequestJob(client, null, pageImage, title, queryState, languageState).apply { target = AiRequestType.Translate }.execute() as AiAnswer
                        }
                            .onSuccess { result -> answer = result }
                            .onFailure { exception -> error = exception }
                        isLoading = false
                    }
                },
                label = {
                    Text(
                        stringResource(
                            if (onTranslate != null) R.string.translate_selection else R.string.translate
                        )
                    )
                },
                enabled = showTranslate,
            )
        }

        // The language picker is shown here for a text page. With a page image, the language keeps
        // its last picked or initial value.
        if (onTranslate == null) {
            // The picker writes translateLanguage, which is backed by languageState, the holder
            // the translate job reads.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.languages),
                    style = MaterialTheme.typography.labelMedium
                )
                LanguagePicker(
                    query = translateLanguage,
                    isLoading = false,
                    onQueryChanged = { selected -> translateLanguage = selected }
                )
            }
        }
        // The trailing Send icon and the keyboard's Send action launch the same Ask request.
        TextField(
            value = translateInput,
            onValueChange = { text -> translateInput = text },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(stringResource(R.string.question_hint)) },
            trailingIcon = {
                IconButton(
                    onClick = {
                        scope.launch {
                            isLoading = true
                            error = null
                            // Here inputState takes the slot where translate passes languageState,
                            // so the job reads the typed question. Unlike the chips, answer is not
                            // cleared first, so the previous answer stays visible while the
                            // question is pending.
                            runCatching { AiRequestJob(client, null, pageImage, title, queryState, inputState).apply { target = AiRequestType.Ask }.execute() as AiAnswer }
                                .onSuccess { result ->
                                    answer = result
                                    // Cleared only on success, so a failed question stays in the
                                    // field for a retry.
                                    translateInput = ""
                                }
                                .onFailure { exception -> error = exception }
                            isLoading = false
                        }
                    },
                    enabled = showTranslate && translateInput.isNotBlank(),
                ) { Icon(Icons.Default.Send, null) }
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
            keyboardActions = KeyboardActions(
                onSend = {
                    if (showTranslate && translateInput.isNotBlank()) {
                        // The keyboard action is not covered by the icon's enabled flag, which is
                        // why onSend repeats the same check before launching.
                        scope.launch {
                            isLoading = true
                            error = null
                            // Same Ask request as the icon's, with the same order of state
                            // changes.
                            runCatching { AiRequestJob(client, null, pageImage, title, queryState, inputState).apply { target = AiRequestType.Ask }.execute() as AiAnswer }
                                .onSuccess { result ->
                                    answer = result
                                    translateInput = ""
                                }
                                .onFailure { exception -> error = exception }
                            isLoading = false
                        }
                    }
                },
            ),
            singleLine = true,
        )
        // Disabled while any request is pending; it hands the currently picked language to
        // onSpokenText.
        if (onSpokenText != null) {
            OutlinedButton(
                onClick = { onSpokenText(translateLanguage) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLoading,
                content = { Text(translateLanguage) },
            )
            Text(
                stringResource(R.string.language_settings),
                style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        // Shown between setting and clearing isLoading, for every request type.
        if (isLoading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        // errorMessage turns the captured Throwable into the displayed text; the next request
        // clears it.
        error?.let { exception ->
            Text(
                errorMessage(exception),
                color = MaterialTheme.colorScheme.error
            )
        }
        // The answer stays until a chip clears it, a new result replaces it, or the panel leaves
        // composition.
        answer?.let { response ->
            Surface(
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colorScheme.surfaceContainerHighest,
                content = { Text(response.text) }
            )
            // Saves the exact answer text shown above through the caller's onSaveNote.
            TextButton(onClick = { onSaveNote(response.text) }) { Text(stringResource(R.string.save_note)) }
        }
    }
}

/** The set-up button's label: it leads to the AI settings. */
@Composable
private fun TranslatedButton() = Text(stringResource(R.string.llm_settings_title))
