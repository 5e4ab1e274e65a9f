package app.reader2

import android.webkit.WebView
import app.speech.SpeechText2
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

class JsSpeechBridge {
    var webView: WebView? = null

    /** Runs [script] in the web view; resumes with "" when no view is attached. */
    suspend fun evaluateScript(script: String): String? = suspendCancellableCoroutine { continuation ->
        val view = webView
        if (view == null) {
            continuation.resume("")
        } else {
            view.evaluateJavascript(script, JsonStringCallback(this, continuation))
        }
    }

    /**
     * Asks the page to speak [text]. Returns false for text that is empty after cleaning,
     * the page's true/false answer, or null when the page is not ready.
     */
    suspend fun isSpeakingAsk(text: String): Boolean? {
        // Characters for which SpeechText2.isWhitespaceChar is true are dropped. Text made only of such
        // characters returns false without touching the page.
        val cleaned = buildString(text.length) {
            for (ch in text) {
                if (!SpeechText2.isWhitespaceChar(ch)) {
                    append(ch)
                }
            }
        }
        if (cleaned.length == 0) {
            return false
        }
        // JSONObject.quote turns the text into an escaped, quoted JavaScript string, so quotes or
        // newlines in it cannot break the script.
        val quoted = JSONObject.quote(cleaned)
        // Without window.libraSpeak the page returns 'wait', which matches neither literal below,
        // so the result is null.
        val script = "window.libraSpeak ? String(window.libraSpeak(" + quoted + ")) : 'wait'"
        val result = evaluateScript(script)
        if (result == "true") {
            return true
        }
        if (result == "false") {
            return false
        }
        return null
    }
}
