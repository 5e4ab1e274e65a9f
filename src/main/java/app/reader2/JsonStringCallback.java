/*
 * Receives a JavaScript evaluation result as a JSON-encoded string, decodes it to plain text and
 * resumes a waiting coroutine with that text.
 */
package app.reader2;

import android.webkit.ValueCallback;

import org.json.JSONTokener;

import kotlin.Result;
import kotlin.ResultKt;
import kotlinx.coroutines.CancellableContinuation;

public final class JsonStringCallback implements ValueCallback<String> {
    public final CancellableContinuation continuation;

    public JsonStringCallback(JsSpeechBridge bridge, CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onReceiveValue(String obj) {
        Object obj2;
        String str = (String) obj;
        try {
            // The value arrives JSON-encoded, so a quoted "abc" decodes to abc; numbers, objects
            // and null produce no string.
            Object nextValue = new JSONTokener(str).nextValue();
            obj2 = nextValue instanceof String ? (String) nextValue : null;
        } catch (Throwable th) {
            obj2 = ResultKt.createFailure(th);
        }
        // Parse failures and non-string values both become the empty string, so the continuation
        // is resumed with a String.
        String text = (String) (obj2 instanceof Result.Failure ? null : obj2);
        if (text == null) {
            text = "";
        }
        CancellableContinuation continuation = this.continuation;
        // Resuming only while the continuation is active skips one that is already cancelled or
        // completed.
        if (continuation.isActive()) {
            continuation.resumeWith(text);
        }
    }
}
