package app.reader2;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import runtime.MutableState;

import platform.TapRunnable;

public final class ScrollBridge {
    public final Handler handler;
    public final MutableState scrollState;
    public final MutableState tapState;

    public ScrollBridge(Handler handler, MutableState mutableState, MutableState mutableState2) {
        this.handler = handler;
        this.scrollState = mutableState;
        this.tapState = mutableState2;
    }

    /**
     * JavaScript calls this on a WebView background thread. Posting to handler moves the state
     * update onto the handler's thread.
     */
    @JavascriptInterface
    public final void onScroll(float progress) {
        handler.post(new ScrollRunnable(progress, scrollState));
    }

    @JavascriptInterface
    public final void onTap() {
        handler.post(new TapRunnable(4, tapState));
    }
}
