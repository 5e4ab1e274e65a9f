// Stand-in for the device's WebView scripting under Robolectric (see README, "Stand-ins").
package device

import android.os.Handler
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * Robolectric's WebView runs no script and never calls evaluateJavascript's callback, so a reader waiting for
 * a page's answer waits for ever. This WebView still runs no script (no renderer is rebuilt) but answers each
 * one, on the main looper, with "null": what a page gives for a script that yields nothing.
 */
@Implements(WebView::class)
class ScriptlessWebView : ShadowWebView() {
    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        if (callback != null) Handler(Looper.getMainLooper()).post { callback.onReceiveValue("null") }
    }
}
