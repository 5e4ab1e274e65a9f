/*
 * Pastes an API key from the clipboard. The first clip item is read as text and the first
 * apiKeyPattern match is taken. With no match a toast is shown; otherwise the key goes to
 * aiEnableGate inside an UnsupportedSdkException, together with the screen's states.
 */
package app.auth

import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import kotlinx.coroutines.CoroutineScope

/**
 * As a () -> Unit, an instance can be passed straight to the paste section as its click handler.
 */
class PasteApiKeyAction(
    val context: Context,
    val emptyClipboardMessage: String,
    val pasteSuccessValue: String,
    val aiEnableGate: AiEnableGate,
    val apiKeyState: MutableState<String?>,
    val errorState: MutableState<Throwable?>,
    val loadingState: MutableState<String>,
    val appContainer: AppContainer,
    val scope: CoroutineScope,
    val modelsState: MutableState<Boolean>,
    val providerId: String,
    val selectedKeyState: MutableState<List<String>>
) : () -> Unit {
    override fun invoke() {
        val manager = context.getSystemService(ClipboardManager::class.java)
        val clip = manager?.primaryClip
        // Any missing link in this chain (no clipboard service, no clip, zero items or no text)
        // leaves input empty, and empty input never matches.
        val text = clip?.takeIf { clipData -> clipData.itemCount > 0 }
        val item = text?.getItemAt(0)
        val clipText = item?.coerceToText(context)?.toString()
        val input = clipText ?: ""
        val match = apiKeyPattern.find(input)
        val key = match?.value
        if (key == null) {
            apiKeyState.value = null
            errorState.value = null
            Toast.makeText(context, emptyClipboardMessage, Toast.LENGTH_LONG).show()
            return
        }

        // Here loadingState is the typed-key field, so a pasted key clears it; apiKeyState is the
        // status line, which gets the pasted message.
        loadingState.value = ""
        apiKeyState.value = pasteSuccessValue
        aiEnableGate.request(
            UnsupportedSdkException(
                appContainer, key, scope, modelsState, apiKeyState,
                errorState, providerId, selectedKeyState, null, 1
            )
        )
    }
}
