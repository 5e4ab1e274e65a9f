package app.reader2;

import android.webkit.ValueCallback;

import org.json.JSONTokener;

import coroutines.CancellableContinuation;

import stdlib.Failure;
import stdlib.ResultUtils;

public final class JsonStringCallback implements ValueCallback {
    public final CancellableContinuation continuation;

    public JsonStringCallback(JsSpeechBridge bridge, CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Object obj2;
        String str = (String) obj;
        try {
            // The value arrives as a JSON literal. A JSON string is unquoted; any other type
            // yields null.
            Object nextValue = new JSONTokener(str).nextValue();
            obj2 = nextValue instanceof String ? (String) nextValue : null;
        } catch (Throwable th) {
            obj2 = ResultUtils.createFailure(th);
        }
        // Both a parse failure and a non-string value end up as the empty string.
        String text = (String) (obj2 instanceof Failure ? null : obj2);
        if (text == null) {
            text = "";
        }
        CancellableContinuation continuation = this.continuation;
        // Resumes only while the continuation is active, so a cancelled wait is never resumed.
        if (continuation.isActive()) {
            continuation.resumeWith(text);
        }
    }
}
