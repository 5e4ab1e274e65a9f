package app.auth

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.actions.AppContainer
import app.ads.AdAdapter
import app.catalog.AiProvider
import app.catalog.PrefKeys
import app.catalog.ReaderSettings
import com.zalmebex.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs the jobs that turn on AI with a personal key, one at a time; [busyState] is true while one runs.
 * While the remote config asks for it (ads, rewarded ads and aiEnableRewarded on), a job waits for the
 * rewarded "aiEnable" ad ([AdAdapter.showAiEnableGate]) and runs unless the ad was closed before its reward.
 */
class AiEnableGate(val scope: CoroutineScope, val activity: Activity?, val container: AppContainer) {
    val busyState = mutableStateOf(false)

    fun request(job: suspend (CoroutineScope) -> Unit) {
        if (busyState.value) return
        busyState.value = true
        val run = { pass: Boolean ->
            if (!pass) busyState.value = false
            else scope.launch { try { job(this) } finally { busyState.value = false } }
        }
        val config = container.cloudSync.config.value
        if (activity == null || !config.adsEnabled || !config.rewardedEnabled || !config.aiEnableRewarded) run(true)
        else container.adProvider.showAiEnableGate(activity) { run(it) }
    }
}

/**
 * Stores [key] and checks it by listing the provider's models (PageLoader): the models and a count
 * line on success, the error otherwise. [typedKey], when given, is emptied once the key is stored.
 */
class UnsupportedSdkException(
    val appContainer: AppContainer,
    val key: String,
    val scope: CoroutineScope,
    val busyState: MutableState<Boolean>,
    val statusState: MutableState<String?>,
    val errorState: MutableState<Throwable?>,
    val modelCountMessage: String,
    val modelsState: MutableState<List<String>>,
    val typedKey: MutableState<String>?,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        busyState.value = true
        errorState.value = null
        // A pasted key (kind 1) keeps the "pasted" line until the models are listed.
        if (kind == 0) statusState.value = null
        ValidateApiKeyJob(appContainer, key)(scope)
        typedKey?.value = ""
        PageLoader(appContainer, modelCountMessage, modelsState, statusState, errorState, busyState)
    }
}

/** Save: stores the typed key through the gate and checks it. */
class SaveKeyAction(
    val aiEnableGate: AiEnableGate,
    val keyState: MutableState<String>,
    val appContainer: AppContainer,
    val scope: CoroutineScope,
    val busyState: MutableState<Boolean>,
    val statusState: MutableState<String?>,
    val errorState: MutableState<Throwable?>,
    val modelCountMessage: String,
    val modelsState: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        aiEnableGate.request(
            UnsupportedSdkException(
                appContainer, keyState.value, scope, busyState, statusState, errorState, modelCountMessage,
                modelsState, keyState, 0
            )
        )
    }
}

/** Clear: forgets the personal key, the models, the status and the error. */
class ClearKeyAction(
    val scope: CoroutineScope,
    val busyState: MutableState<Boolean>,
    val statusState: MutableState<String?>,
    val errorState: MutableState<Throwable?>,
    val appContainer: AppContainer,
    val modelCountMessage: String,
    val modelsState: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        appContainer.catalog.clearKey()
        modelsState.value = emptyList()
        statusState.value = null
        errorState.value = null
    }
}

/** Reload: lists the provider's models again. */
class ReloadAction(
    val appContainer: AppContainer,
    val scope: CoroutineScope,
    val modelsState: MutableState<List<String>>,
    val statusState: MutableState<String?>,
    val errorState: MutableState<Throwable?>,
    val busyState: MutableState<Boolean>,
    val modelCountMessage: String,
) : () -> Unit {
    override fun invoke() {
        busyState.value = true
        errorState.value = null
        scope.launch { PageLoader(appContainer, modelCountMessage, modelsState, statusState, errorState, busyState) }
    }
}

/** One segment per provider; choosing one stores it and clears the models, the error and the status. */
@Composable
fun SingleChoiceSegmentedButtonRowScope.ProviderChoiceContent(
    settings: ReaderSettings,
    scope: CoroutineScope,
    appContainer: AppContainer,
    modelsState: MutableState<List<String>>,
    statusState: MutableState<String?>,
    errorState: MutableState<Throwable?>,
) {
    val providers = AiProvider.entries
    providers.forEachIndexed { index, provider ->
        SegmentedButton(
            selected = settings.aiProvider == provider,
            onClick = { scope.launch { ResetAiStateJob(appContainer, provider, modelsState, errorState, statusState)(this) } },
            shape = SegmentedButtonDefaults.itemShape(index, providers.size),
            label = { Text(stringResource(if (provider == AiProvider.GEMINI) R.string.llm_provider_gemini else R.string.llm_provider_openai)) },
        )
    }
}

/** The base URL field's button: stores the typed URL. */
@Composable
fun ProviderFieldContent(scope: CoroutineScope, appContainer: AppContainer, baseUrlState: MutableState<String>) {
    IconButton({ scope.launch { SubmitKeyPathJob(appContainer, baseUrlState)(this) } }) {
        Icon(Icons.Filled.Check, stringResource(R.string.llm_provider_save))
    }
}

/** The key field's button: shows or masks the key. */
@Composable
fun VisibilityToggleContent(showState: MutableState<Boolean>) {
    IconButton({ showState.value = !showState.value }) {
        Icon(if (showState.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility, null)
    }
}

/** The saved model; tapping it lists the provider's models, picking one stores it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModelMenuContent(
    settings: ReaderSettings,
    scope: CoroutineScope,
    appContainer: AppContainer,
    modelsState: MutableState<List<String>>,
    expandedState: MutableState<Boolean>,
    expanded: Boolean,
) {
    ExposedDropdownMenuBox(expanded, { expandedState.value = it }) {
        OutlinedTextField(
            settings.aiModel, {}, Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
            readOnly = true, label = { Text(stringResource(R.string.llm_provider_model_label)) },
        )
        ExposedDropdownMenu(expanded, { expandedState.value = false }) {
            for (model in modelsState.value) {
                DropdownMenuItem({ Text(model) }, {
                    expandedState.value = false
                    scope.launch { appContainer.localStore.saveSetting(PrefKeys.aiModelKey, model) }
                })
            }
        }
    }
}

object AiSettingsSections {
    @Composable
    fun EnabledBanner(enabled: Boolean) {
        Text(stringResource(if (enabled) R.string.llm_provider_enabled else R.string.llm_provider_disabled), color = MaterialTheme.colorScheme.primary)
    }

    /** Pastes a Gemini key from the clipboard. */
    @Composable
    fun PasteKeySection(validating: Boolean, enabled: Boolean, onPaste: () -> Unit) {
        Button(onPaste, enabled = !validating) { Text(stringResource(R.string.llm_provider_paste)) }
    }

    @Composable
    fun HelpSection() {
        Text(stringResource(R.string.llm_provider_help), style = MaterialTheme.typography.bodySmall)
    }
}
