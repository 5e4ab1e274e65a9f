/*
 * Builds the AI settings screen. AccountScreen waits for the first settings emission, then creates
 * the screen's state holders and localized strings and hands them to AiSettingsContent.
 * AiSettingsContent lays out the shared-AI switch, the provider choice, key entry, the action
 * buttons, the status lines and the model menu. The arguments are wired by position as follows:
 * apiKeyState holds the base URL text, keyState the typed key, loadingState the model list,
 * pasteState a status string and pastedState an error. validState is a working flag, and
 * modelsState is the menu-open flag. The action objects built here write back into these same
 * MutableState instances, and the layout recomposes from them.
 */
package app.auth

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.actions.AppContainer
import app.actions.appContainer
import app.catalog.AiProvider
import app.catalog.ReaderSettings
import app.progress.errorMessage
import app.progress.findActivity
import app.reader2.PrefetchCoroutine
import kotlinx.coroutines.launch
import androidx.compose.material3.CircularProgressIndicator
import app.ui.screens.NavActions
import com.zalmebex.app.R
import kotlinx.coroutines.CoroutineScope

/**
 * Matches the literal prefix AIza followed by exactly 35 letters, digits, underscores or hyphens,
 * so a match is 39 characters long. There are no anchors, so find picks the first such run
 * anywhere in the text, and a longer run yields only its first 39 characters.
 */
val apiKeyPattern = Regex("AIza[0-9A-Za-z_-]{35}")

/** The AI settings screen ("settings/ai"): provider, personal key, models. */
@Composable
fun AccountScreen(nav: NavActions) {
    val container = appContainer()
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts as null until searchFlow first emits, which lets the screen tell settings that are
    // not yet loaded from loaded ones.
    val settingsState = container.localStore.searchFlow.collectAsState(initial = null)
    val hasKey = container.catalog.hasKeyFlow.collectAsState()
    val settings = settingsState.value
    // Because this returns before the remember calls below, those states are created only once
    // settings exist; until then only the spinner is drawn.
    if (settings == null) {
        CircularProgressIndicator()
        return
    }
    // Holds the text of the key field, which is passed on as keyState; PasteApiKeyAction empties
    // it when a key is pasted.
    val email = remember { mutableStateOf("") }
    val showPassword = remember { mutableStateOf(false) }
    // Keyed on the provider, so the base URL falls back to the saved one when the provider changes.
    // Otherwise it keeps local edits across recompositions.
    val baseUrl = remember(settings.aiProvider.ordinal) { mutableStateOf(settings.aiBaseUrl) }
    val results = remember { mutableStateOf(emptyList<String>()) }
    val working = remember { mutableStateOf(false) }
    // authError is the status line text and authMessage the Throwable shown beneath it in the
    // error colour; submitted is the model-menu flag.
    val authError = remember { mutableStateOf<String?>(null) }
    val authMessage = remember { mutableStateOf<Throwable?>(null) }
    val submitted = remember { mutableStateOf(false) }
    // These strings are resolved here, during composition, because the actions that use them run
    // from click handlers, where stringResource cannot be called. The model-count format travels
    // on as providerId.
    val modelCountFormat = stringResource(R.string.llm_provider_model_count)
    // Created once for this screen, with the hosting Activity; Save reads its busyState to stay
    // disabled while the gate is working.
    val aiEnableGate = remember { AiEnableGate(scope, ctx.findActivity(), container) }
    val keyPastedText = stringResource(R.string.llm_provider_key_pasted)
    val clipboardEmptyText = stringResource(R.string.llm_provider_clipboard_empty)

    Column(Modifier.verticalScroll(rememberScrollState())) {
        Text(stringResource(R.string.llm_settings_title), Modifier.padding(20.dp), style = MaterialTheme.typography.titleLarge)
        AiSettingsContent(
            appContainer = container,
            viewModel = settings,
            context = ctx,
            keyValue = clipboardEmptyText,
            keyName = keyPastedText,
            aiEnableGate = aiEnableGate,
            scope = scope,
            providerId = modelCountFormat,
            apiKeyState = baseUrl,
            enabledState = hasKey,
            loadingState = results,
            pasteState = authError,
            pastedState = authMessage,
            validState = working,
            keyState = email,
            showTipState = showPassword,
            modelsState = submitted,
        )
    }
}

/**
 * Draws the AI settings from viewModel and the passed states; every change goes through those
 * MutableState objects or through coroutines launched in scope, so the caller owns all the state.
 */
@Composable
fun AiSettingsContent(
    appContainer: AppContainer,
    viewModel: ReaderSettings,
    context: Context,
    keyValue: String,
    keyName: String,
    aiEnableGate: AiEnableGate,
    scope: CoroutineScope,
    providerId: String,
    apiKeyState: MutableState<String>,
    enabledState: State<Boolean>,
    loadingState: MutableState<List<String>>,
    pasteState: MutableState<String?>,
    pastedState: MutableState<Throwable?>,
    validState: MutableState<Boolean>,
    keyState: MutableState<String>,
    showTipState: MutableState<Boolean>,
    modelsState: MutableState<Boolean>,
) {
        // The bare Modifier is kept for the spacers near the end.
        val modifier = Modifier
        Column(modifier.padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            AiSettingsSections.EnabledBanner(enabledState.value)
            // The shared AI (the app's gateway) in place of a personal key; PrefetchCoroutine saves the choice.
            SettingsItem(stringResource(R.string.llm_shared_title), null, viewModel.sharedAi) {
                // scope comes from rememberCoroutineScope in AccountScreen, so a save that is
                // still running is cancelled when the screen leaves composition.
                scope.launch { PrefetchCoroutine(appContainer, it).run() }
            }
            val title = stringResource(R.string.llm_provider_title)
            val titleStyle = MaterialTheme.typography.titleMedium
            Text(title, color = MaterialTheme.colorScheme.primary, style = titleStyle)
            Text(stringResource(R.string.llm_provider_description), style = MaterialTheme.typography.bodyMedium)
            Text(stringResource(R.string.llm_provider_privacy_notice), style = MaterialTheme.typography.labelLarge)
            val fillWidth = Modifier.fillMaxWidth()
            SingleChoiceSegmentedButtonRow(fillWidth) {
                ProviderChoiceContent(viewModel, scope, appContainer, loadingState, pasteState, pastedState)
            }
            // Only the GEMINI provider gets the clipboard paste section; every other provider
            // instead shows an editable base URL, held in apiKeyState.
            if (viewModel.aiProvider == AiProvider.GEMINI) {
                val isKeyValidating = validState.value
                val enabled = enabledState.value
                // The action is rebuilt only when one of these keys changes. The state objects are
                // not keys; when called from AccountScreen they are remembered there, so the same
                // instances persist.
                val pasteAction = remember(context, keyValue, keyName, aiEnableGate, appContainer, scope, providerId) {
                    PasteApiKeyAction(
                        context,
                        keyValue,
                        keyName,
                        aiEnableGate,
                        pasteState,
                        pastedState,
                        keyState,
                        appContainer,
                        scope,
                        validState,
                        providerId,
                        loadingState
                    )
                }
                AiSettingsSections.PasteKeySection(isKeyValidating, enabled, pasteAction)
            } else {
                val apiKey = apiKeyState.value
                val apiKeyOptions = KeyboardOptions(keyboardType = KeyboardType.Uri)
                // Typing only updates apiKeyState; nothing in this field writes the value to
                // storage.
                OutlinedTextField(
                    apiKey, { apiKeyState.value = it }, fillWidth,
                    label = { Text(stringResource(R.string.llm_provider_base_url_label)) },
                    placeholder = { Text("https://…/v1") },
                    trailingIcon = { ProviderFieldContent(scope, appContainer, apiKeyState) },
                    keyboardOptions = apiKeyOptions, singleLine = true,
                )
            }
            // enabledState is the catalog's hasKey flag, so the caption tells whether a custom key
            // is stored or the default is in use.
            val keySource = stringResource(
                if (enabledState.value) R.string.llm_provider_key_source_custom else R.string.llm_provider_key_source_default
            )
            val keySourceStyle = MaterialTheme.typography.bodySmall
            Text(keySource, color = MaterialTheme.colorScheme.onSurfaceVariant, style = keySourceStyle)
            val fieldValue = keyState.value
            // The key stays masked unless showTipState is true.
            val visualTransformation = if (!showTipState.value) PasswordVisualTransformation() else VisualTransformation.None
            val keyOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
            OutlinedTextField(
                fieldValue,
                { keyState.value = it },
                fillWidth,
                label = { Text(stringResource(R.string.llm_provider_key_label)) },
                trailingIcon = { VisibilityToggleContent(showTipState) },
                visualTransformation = visualTransformation,
                keyboardOptions = keyOptions,
                singleLine = true,
            )
            val spacing = 8f
            Row(horizontalArrangement = Arrangement.spacedBy(spacing.dp)) {
                // Save needs at least 8 characters, no check in progress and an idle gate. The
                // length counts spaces, so "  abcdef" (8 characters) enables Save while "abc1234"
                // (7) does not.
                val canSave = keyState.value.length >= 8 && !validState.value && !aiEnableGate.busyState.value
                val saveAction = remember(aiEnableGate, appContainer, scope, providerId) {
                    SaveKeyAction(
                        aiEnableGate, keyState, appContainer, scope, validState, pasteState, pastedState, providerId,
                        loadingState
                    )
                }
                Button(saveAction, enabled = canSave) { Text(stringResource(R.string.llm_provider_save)) }
                // Clear is offered only when a key is stored and nothing is being checked.
                val canClear = enabledState.value && !validState.value
                val clearAction = remember(scope, appContainer, providerId) {
                    ClearKeyAction(
                        scope, validState, pasteState, pastedState, appContainer, providerId, loadingState
                    )
                }
                OutlinedButton(clearAction, enabled = canClear) { Text(stringResource(R.string.llm_provider_clear)) }
                // Reload appears only while a key is stored, and it is disabled during a check.
                if (enabledState.value) {
                    val canReload = !validState.value
                    val reloadAction = remember(appContainer) {
                        ReloadAction(appContainer, scope, loadingState, pasteState, pastedState, validState, providerId)
                    }
                    TextButton(reloadAction, enabled = canReload) { Text(stringResource(R.string.llm_provider_reload)) }
                }
            }
            // validState also drives the progress bar; it is the same flag that disables Save,
            // Clear and Reload.
            if (validState.value) {
                LinearProgressIndicator(fillWidth)
            }
            // pasteState acts as a status line. Null shows nothing, and any other text is shown in
            // the primary colour.
            val statusMessage = pasteState.value
            if (statusMessage != null) {
                val statusColor = MaterialTheme.colorScheme.primary
                Text(statusMessage, color = statusColor)
            }
            // A non-null Throwable in pastedState is shown through errorMessage in the error colour.
            val error = pastedState.value
            if (error != null) {
                Text(errorMessage(error), color = MaterialTheme.colorScheme.error)
            }
            // The model menu opens only when modelsState is set and at least one model name is
            // loaded. With an empty list it stays closed even if modelsState is true.
            val menuExpanded = modelsState.value && !loadingState.value.isEmpty()
            ModelMenuContent(viewModel, scope, appContainer, loadingState, modelsState, menuExpanded)
            // Uses the same 8 dp as the spacing in the button row.
            Spacer(modifier.height(spacing.dp))
            AiSettingsSections.HelpSection()
            Spacer(modifier.height(4.dp))
            val disclaimer = stringResource(R.string.llm_provider_description_disclaimer)
            val disclaimerStyle = MaterialTheme.typography.bodySmall
            Text(disclaimer, color = MaterialTheme.colorScheme.onSurfaceVariant, style = disclaimerStyle)
        }
}
