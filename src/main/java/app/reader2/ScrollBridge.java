/*
 * Object exposed to page JavaScript. Its onScroll and onTap methods are called off the main thread
 * and post their work to the handler, so the callbacks held in the two states run on the handler's
 * thread.
 */
package app.reader2;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

public final class ScrollBridge {
    public final Handler handler;
    public final State scrollState;
    public final State tapState;

    public ScrollBridge(Handler handler, State mutableState, State mutableState2) {
        this.handler = handler;
        this.scrollState = mutableState;
        this.tapState = mutableState2;
    }

    @JavascriptInterface
    public final void onScroll(float progress) {
        handler.post(new ScrollRunnable(progress, scrollState));
    }

    @JavascriptInterface
    public final void onTap() {
        // The tap callback is read from tapState when the posted task runs, not when onTap is
        // called, so the latest callback is used.
        handler.post(() -> ((Function0) tapState.getValue()).invoke());
    }
}
