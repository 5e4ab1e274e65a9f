package app.auth

import A.s0_2
import J.h0_2
import S.A4_2
import S.C0_2
import S.G2_2
import S.L2_2
import S.a3_2
import S.v2_2
import V4.K4_2
import actions.SaveKeyAction
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.actions.AppContainer
import common.ModelMenuContent
import common.ProviderChoiceContent
import common.StateUpdater
import common.VisibilityToggleContent
import components.AiEnableGate
import components.ErrorText
import data.AiSettingsViewModel
import data.LlmProvider
import fields.ProviderFieldContent
import handlers.ClearKeyAction
import kotlinx.coroutines.CoroutineScope

/**
 * Draws the AI settings screen. Every state it reads or writes is passed in, so the caller owns
 * them, and all buttons and fields here share those instances.
 */
class AiSettingsContent(
    val appContainer: AppContainer,
    val viewModel: AiSettingsViewModel,
    val context: Context,
    val keyValue: String,
    val keyName: String,
    val aiEnableGate: AiEnableGate,
    val scope: CoroutineScope,
    val providerId: String,
    val apiKeyState: MutableState<String>,
    val enabledState: State<Boolean>,
    val loadingState: MutableState<List<Any?>>,
    val pasteState: MutableState<String?>,
    val pastedState: MutableState<Throwable?>,
    val validState: MutableState<Boolean>,
    val keyState: MutableState<String>,
    val showTipState: MutableState<Boolean>,
    val modelsState: MutableState<Boolean>
) : (X.o_2, Int) -> Unit {
    override fun invoke(composer: X.o_2, changed: Int) {
        if (composer.O(changed and 1, (changed and 3) != 2)) {
            val modifier = Modifier
            val columnModifier = modifier.padding(horizontal = 20.dp)
            val columnPolicy = A.w_2.a(Arrangement.spacedBy(12.dp), j0.c_2.y, composer, 6)
            val columnKeyHash = composer.P
            val columnLocals = composer.m()
            val columnMaterialized = j0.a_2.c(composer, columnModifier)
            val createNode = ComposeUiNode.Constructor
            // emit the column layout node
            composer.b0()
            if (composer.O) {
                composer.l(createNode)
            } else {
                composer.l0()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            X.b_2.D(composer, columnPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            X.b_2.D(composer, columnLocals, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (composer.O || composer.L() != columnKeyHash) {
                e0.c_2.v(columnKeyHash, composer, columnKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            X.b_2.D(composer, columnMaterialized, setModifier)
            AiSettingsSections.EnabledBanner(enabledState.value, composer, 0)
            // The provider description is only shown while featureFlags.isEnabled() is true.
            if (appContainer.featureFlags.isEnabled()) {
                composer.X(32441125)
                DescriptionFormatter.ProviderDescription(enabledState.value, viewModel.settingsState, composer, 0)
            } else {
                composer.X(985285309)
            }
            composer.p(false)
            val title = K4_2.a(R.string.llm_provider_title, composer)
            val titleStyle = L2_2.o(composer).h
            A4_2.b(
                title, null, L2_2.m(composer).a, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                titleStyle, composer, 0, 0, 65530
            )
            A4_2.b(
                K4_2.a(R.string.llm_provider_description, composer), null, 0L, 0L, null, null, null, 0L, null, null,
                0L, 0, false, 0, 0, L2_2.o(composer).k, composer, 0, 0, 65534
            )
            A4_2.b(
                K4_2.a(R.string.llm_provider_privacy_notice, composer), null, 0L, 0L, null, null, null, 0L, null,
                null, 0L, 0, false, 0, 0, L2_2.o(composer).m, composer, 0, 0, 65534
            )
            val fillWidth = Modifier.fillMaxWidth()
            a3_2.b(
                fillWidth, 0.0f,
                f0.i_2.d(
                    747815066,
                    ProviderChoiceContent(viewModel, scope, appContainer, loadingState, pasteState, pastedState),
                    composer
                ),
                composer, 390
            )
            val empty = Composer.Empty
            // Gemini gets its key from the clipboard through a paste action. Every other provider
            // gets a text field bound to apiKeyState.
            if (viewModel.provider == LlmProvider.GEMINI) {
                composer.X(1006732411)
                val isKeyValidating = validState.value
                val enabled = enabledState.value
                // The paste action captures these inputs, so it is rebuilt when any of them
                // changes. Otherwise the stored instance is reused with its captured values.
                val pasteChanged = composer.i(context) or composer.g(keyValue) or composer.g(keyName) or
                    composer.i(aiEnableGate) or composer.i(appContainer) or composer.i(scope) or
                    composer.g(providerId)
                var pasteAction = composer.L()
                if (pasteChanged || pasteAction === empty) {
                    pasteAction = PasteApiKeyAction(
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
                    composer.i0(pasteAction)
                }
                AiSettingsSections.PasteKeySection(isKeyValidating, enabled, pasteAction as () -> Unit, composer, 0)
                composer.p(false)
            } else {
                composer.X(1006853683)
                val apiKey = apiKeyState.value
                val apiKeyOptions = h0_2(5, 0, 123)
                val apiKeyChanged = composer.g(apiKeyState)
                var onApiKeyChange = composer.L()
                // The updater is rebuilt only when apiKeyState is a different instance or nothing
                // is stored yet.
                if (apiKeyChanged || onApiKeyChange === empty) {
                    onApiKeyChange = StateUpdater(apiKeyState, 24)
                    composer.i0(onApiKeyChange)
                }
                val apiKeyLabel = AiSettingsLambdas.providerFieldLabel
                val apiKeyPlaceholder = AiSettingsLambdas.providerFieldPlaceholder
                val apiKeyContent = f0.i_2.d(
                    1889471703,
                    ProviderFieldContent(viewModel, scope, appContainer, apiKeyState, 11),
                    composer
                )
                v2_2.a(
                    apiKey, onApiKeyChange as (String) -> Unit, fillWidth, false, null, apiKeyLabel,
                    apiKeyPlaceholder, apiKeyContent, null, null, apiKeyOptions, null, true, 0, 0, null, null,
                    composer, 819462528, 12779520, 8224056
                )
                composer.p(false)
            }
            // The label follows enabledState: the custom-source text when true, the default-source
            // text otherwise.
            val keySource = K4_2.a(
                if (enabledState.value) R.string.llm_provider_key_source_custom else R.string.llm_provider_key_source_default,
                composer
            )
            val keySourceStyle = L2_2.o(composer).l
            A4_2.b(
                keySource, null, L2_2.m(composer).s, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                keySourceStyle, composer, 0, 0, 65530
            )
            val fieldValue = keyState.value
            // The key field is masked unless showTipState is true.
            val visualTransformation = if (!showTipState.value) Y0.q_2() else Y0.D_2.m
            val keyOptions = h0_2(7, 0, 121)
            var onKeyChange = composer.L()
            // This is created only when nothing is stored yet. No input is compared, so the first
            // StateUpdater keeps being reused.
            if (onKeyChange === empty) {
                onKeyChange = StateUpdater(keyState, 25)
                composer.i0(onKeyChange)
            }
            v2_2.a(
                fieldValue,
                onKeyChange as (String) -> Unit,
                fillWidth,
                false, null,
                AiSettingsLambdas.keyFieldLabel,
                null,
                f0.i_2.d(1662760124, VisibilityToggleContent(showTipState, 10), composer),
                null, visualTransformation,
                keyOptions,
                null,
                true,
                0, 0, null, null,
                composer,
                806879664, 12582912, 8207800
            )
            // This 8dp gap separates the save, clear and reload buttons. It is reused below as
            // vertical space.
            val spacing = 8f
            val rowPolicy = s0_2.a(Arrangement.spacedBy(spacing.dp), j0.c_2.v, composer, 6)
            val rowKeyHash = composer.P
            val rowLocals = composer.m()
            val rowMaterialized = j0.a_2.c(composer, modifier)
            // emit the button row layout node
            composer.b0()
            if (composer.O) {
                composer.l(createNode)
            } else {
                composer.l0()
            }
            X.b_2.D(composer, rowPolicy, setMeasurePolicy)
            X.b_2.D(composer, rowLocals, setLocals)
            if (composer.O || composer.L() != rowKeyHash) {
                e0.c_2.v(rowKeyHash, composer, rowKeyHash, setKeyHash)
            }
            X.b_2.D(composer, rowMaterialized, setModifier)
            // Save needs at least 8 characters in keyState. It stays disabled while validState is
            // true or the gate is busy. For example, a 7-character entry keeps the button off.
            val canSave = keyState.value.length >= 8 && !validState.value && !aiEnableGate.busyState.value
            val saveChanged = composer.i(aiEnableGate) or composer.i(appContainer) or composer.i(scope) or
                composer.g(providerId)
            var saveAction = composer.L()
            // SaveKeyAction is rebuilt only when the gate, container, scope or providerId changes,
            // or when nothing is stored yet.
            if (saveChanged || saveAction === empty) {
                saveAction = SaveKeyAction(
                    aiEnableGate, keyState, appContainer, scope, validState, pasteState, pastedState, providerId,
                    loadingState
                )
                composer.i0(saveAction)
            }
            L2_2.b(
                saveAction as () -> Unit,
                null,
                canSave,
                null,
                null,
                null,
                null,
                null,
                AiSettingsLambdas.saveButtonContent, composer,
                805306368,
                506
            )
            // Clear is enabled only while enabledState is true and validState is false.
            val canClear = enabledState.value && !validState.value
            val clearChanged = composer.i(scope) or composer.i(appContainer) or composer.g(providerId)
            var clearAction = composer.L()
            if (clearChanged || clearAction === empty) {
                clearAction = ClearKeyAction(
                    scope, validState, pasteState, pastedState, appContainer, providerId, loadingState
                )
                composer.i0(clearAction)
            }
            L2_2.i(
                clearAction as () -> Unit,
                null,
                canClear,
                null,
                null,
                null,
                null,
                AiSettingsLambdas.clearButtonContent,
                composer,
                805306368,
                506
            )
            // The reload button exists only while enabledState is true. It is disabled while
            // validState is true.
            if (enabledState.value) {
                composer.X(-1014048643)
                val canReload = !validState.value
                val containerChanged = composer.i(appContainer)
                var reloadAction = composer.L()
                if (containerChanged || reloadAction === empty) {
                    reloadAction = ReloadAction(appContainer, loadingState, pasteState, 1)
                    composer.i0(reloadAction)
                }
                L2_2.k(
                    reloadAction as () -> Unit,
                    null,
                    canReload,
                    null,
                    null,
                    null,
                    AiSettingsLambdas.reloadButtonContent,
                    composer,
                    805306368,
                    506
                )
            } else {
                composer.X(-1037578759)
            }
            composer.p(false)
            composer.p(true)
            // This full-width element is shown only while validState is true.
            if (validState.value) {
                composer.X(32550485)
                G2_2.c(0.0f, 0, 6, 30, 0L, 0L, composer, fillWidth)
            } else {
                composer.X(985285309)
            }
            composer.p(false)
            // pasteState acts as a status line. Null shows nothing, and any other text is shown in
            // the L2_2.m(composer).a colour.
            val statusMessage = pasteState.value
            if (statusMessage == null) {
                composer.X(1009133825)
                composer.p(false)
            } else {
                composer.X(1009133826)
                val statusColor = L2_2.m(composer).a
                A4_2.b(
                    statusMessage, null, statusColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, composer, 0, 0, 131066
                )
                composer.p(false)
            }
            // A non-null Throwable in pastedState is shown through ErrorText.message in the
            // L2_2.m(composer).w colour.
            val error = pastedState.value
            if (error == null) {
                composer.X(1009214518)
            } else {
                composer.X(1009214519)
                A4_2.b(
                    ErrorText.message(error, composer), null, L2_2.m(composer).w, 0L, null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066
                )
            }
            composer.p(false)
            // The model menu opens only when modelsState is true and loadingState holds at least
            // one entry. An empty list keeps it closed even if modelsState is true.
            val menuExpanded = modelsState.value && !loadingState.value.isEmpty()
            var onExpandedChange = composer.L()
            if (onExpandedChange === empty) {
                onExpandedChange = StateUpdater(modelsState, 26)
                composer.i0(onExpandedChange)
            }
            C0_2.a(
                menuExpanded,
                onExpandedChange as (Boolean) -> Unit,
                null,
                f0.i_2.d(
                    -1538218021,
                    ModelMenuContent(viewModel, scope, appContainer, loadingState, modelsState, 3),
                    composer
                ),
                composer, 3120
            )
            // The 8dp row spacing is reused here as the gap above the help section.
            A.b_2.d(composer, modifier.height(spacing.dp))
            AiSettingsSections.HelpSection(0, composer)
            A.b_2.d(composer, modifier.height(4.dp))
            AiSettingsSections.FooterSection(0, composer)
            // The disclaimer uses the same style and colour as the key-source line.
            val disclaimer = K4_2.a(R.string.llm_provider_description_disclaimer, composer)
            val disclaimerStyle = L2_2.o(composer).l
            A4_2.b(
                disclaimer, null, L2_2.m(composer).s, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                disclaimerStyle, composer, 0, 0, 65530
            )
            composer.p(true)
        } else {
            composer.R()
        }
    }
}
