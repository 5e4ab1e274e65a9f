package app.reader2

import android.webkit.WebView
import org.json.JSONObject

// Pushes an updated chapter stylesheet into the loaded page without a reload.
class CssInjector(
    private val webView: WebView,
    private val settings: PageColors,
    private val cssText: String
) {
    /**
     * JSONObject.quote turns the CSS into one JavaScript string literal, escaping quotes and
     * newlines so they cannot break the call.
     */
    fun run() {
        // Keep the WebView's own backdrop in step with the page colour.
        webView.setBackgroundColor(settings.accentArgb)
        // Only calls the page's hook when the page has defined it.
        webView.evaluateJavascript("window.libraSetCss && window.libraSetCss(${JSONObject.quote(cssText)})", null)
    }
}
