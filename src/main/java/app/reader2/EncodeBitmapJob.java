/*
 * Coroutine body that compresses a captured Bitmap to JPEG at quality 80 in memory, recycles the
 * bitmap and returns the encoded bytes. invoke makes a fresh copy for the continuation and returns
 * its body's result directly.
 */
package app.reader2;

import android.graphics.Bitmap;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import java.io.ByteArrayOutputStream;
import kotlinx.coroutines.CoroutineScope;
import kotlin.io.CloseableKt;

public final class EncodeBitmapJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Bitmap bitmap;

    public EncodeBitmapJob(Bitmap bitmap, Continuation continuation) {
        super(2, continuation);
        this.bitmap = bitmap;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new EncodeBitmapJob(this.bitmap, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        return ((EncodeBitmapJob) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bitmap = this.bitmap;
            byte[] bytes;
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                // The bitmap is recycled as soon as it is encoded, so callers must not draw or
                // reuse it after this job runs.
                bitmap.recycle();
                bytes = baos.toByteArray();
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(baos, th);
                }
            }
            // This close covers only the success path; the catch block closes the stream on the
            // failure path.
            baos.close();
            return bytes;
        } catch (Throwable thrown) {
            // Passes the throwable on unchanged, whether it is checked or not.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
