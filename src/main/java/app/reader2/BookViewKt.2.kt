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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.R
import app.ai.AiAnswer
import app.ai.AiClient
import app.progress.ScrimBox
import app.progress.errorMessage
import app.progress.isPremium
import app.search.LanguagePicker
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Composable
fun TranslationContent(
    client: AiClient,
    language: String,
    onQueryChanged: (String) -> Unit,
    onSubmit: (String) -> Unit,
    onTranslate: ((String) -> Unit)?,
    title: String,
    onSpokenText: ((String) -> Unit)?,
    isReady: (String) -> Boolean,
    onClick: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val availability = client.availability.collectAsState()
    val premium = isPremium()
    var query by remember { mutableStateOf("") }
    var isSubmitting by remember { mutableStateOf(false) }
    var translateInput by remember { mutableStateOf("") }
    // The fallback to "en" applies only to a blank language. remember has no key, so a later
    // change to language does not reset the picker.
    var translateLanguage by remember { mutableStateOf(if (language.isBlank()) "en" else language) }
    var isLoading by remember { mutableStateOf(false) }
    var answer by remember { mutableStateOf<AiAnswer?>(null) }
    var error by remember { mutableStateOf<Throwable?>(null) }


    // Each non-blank change to query calls onQueryChanged, then onSubmit only if that call
    // returned without throwing. A throw is swallowed and skips onSubmit. Blank values skip both
    // callbacks and leave isSubmitting untouched.
    LaunchedEffect(Unit) {
        snapshotFlow { query }
            .collectLatest { value ->
                if (value.isBlank()) return@collectLatest
                isSubmitting = true
                runCatching { onQueryChanged(value) }
                    .onSuccess { onSubmit(value) }
                isSubmitting = false
            }
    }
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

        if (!premium) {
            // The scrim is locked only when voice input is offered.
            ScrimBox(isLocked = onSpokenText != null)
        }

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
            // language controls. The return below hides everything else, and the picker appears
            // only once isReady accepts the current language.
            if (onSpokenText != null && premium) {
                if (isReady(translateLanguage)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.languages), style = MaterialTheme.typography.labelMedium)
                        LanguagePicker(
                            query = translateLanguage,
                            isLoading = false,
                            onQueryChanged = { selected -> translateLanguage = selected },
                        )
                    }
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
                return@Column
            }
            // Without the model, the controls below stay visible only when voice input is offered
            if (onSpokenText == null) return@Column
        }

        // The query field and its status line appear only when no onTranslate is supplied, that
        // is, when the user types the source text.
        if (onTranslate == null) {
            Text(
                stringResource(if (isSubmitting) R.string.check_if else R.string.language_fea),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            TextField(
                value = query,
                onValueChange = { text -> query = text },
                modifier = Modifier.fillMaxWidth().heightIn(min = 96.dp, max = 200.dp),
                placeholder = { Text(stringResource(R.string.query_hint)) },
            )
        }

        // All four request actions share this gate. With onTranslate supplied, the title is the
        // source text, so a blank query does not disable them. Otherwise a non-blank query is
        // required. isLoading keeps a second request from starting from these controls while one
        // is pending.
        val showTranslate =
            premium && availability.value && !isLoading && (onTranslate != null || !query.isBlank())
        Row(horizontalArrangement = Arrangement.spacedBy(space = 8.dp)) {
            FilterChip(
                selected = false,
                onClick = {
                    scope.launch {
                        // error and answer are cleared before the call, so a stale result or
                        // message never shows beside the progress bar. Exactly one of answer or
                        // error is set once the call ends.
                        isLoading = true
                        error = null
                        answer = null
                        // The text sent is the title when onTranslate is supplied, otherwise the
                        // typed query. The explain, translate and ask calls below follow the same
                        // rule.
                        runCatching { client.summarize(if (onTranslate != null) title else query) }
                            .onSuccess { result -> answer = result }
                            .onFailure { exception -> error = exception }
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
                        runCatching { client.explain(if (onTranslate != null) title else query) }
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
                            // translateLanguage is read when the chip is tapped, so the request
                            // uses whatever the picker holds at that moment.
                            client.translate(if (onTranslate != null) title else query, translateLanguage)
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

        // The language picker is shown here only in typed-query mode. With onTranslate supplied,
        // the language keeps its last picked or initial value.
        if (onTranslate == null) {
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
        TextField(
            value = translateInput,
            onValueChange = { text -> translateInput = text },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(stringResource(R.string.question_hint)) },
            trailingIcon = {
                IconButton(
                    onClick = {
                        scope.launch {
                            // Unlike the chips, ask leaves the previous answer visible until a new
                            // one arrives.
                            isLoading = true
                            error = null
                            runCatching { client.ask(if (onTranslate != null) title else query, translateInput) }
                                .onSuccess { result ->
                                    answer = result
                                    // The question is cleared only on success, so a failed
                                    // question stays in the field to be sent again.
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
                        // The keyboard Send action bypasses the icon button's enabled state, so
                        // the same check is repeated here.
                        scope.launch {
                            isLoading = true
                            error = null
                            runCatching { client.ask(if (onTranslate != null) title else query, translateInput) }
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
        if (onSpokenText != null) {
            // The button is disabled while any request is loading. It passes the currently picked
            // language, not the initial one.
            OutlinedButton(
                onClick = { onSpokenText(translateLanguage) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLoading,
                content = { Text(translateLanguage) },
            )
            if (isReady(translateLanguage)) Text(
                stringResource(R.string.language_settings),
                style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        if (isLoading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        error?.let { exception ->
            Text(
                errorMessage(exception),
                color = MaterialTheme.colorScheme.error
            )
        }
        // The answer is rendered through toString, so its display text depends entirely on
        // AiAnswer's toString.
        answer?.let { response ->
            Surface(
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colorScheme.surfaceContainerHighest,
                content = { Text(response.toString()) }
            )
        }
    }
}
