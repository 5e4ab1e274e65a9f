/*
 * Coroutine body that deletes uploaded files through the Gemini REST API. It collects each
 * attachment's non-null cachedEncoding as a resource path and sends an HTTP DELETE for it,
 * authenticated with the config's API key. The requests run one after another through the client's
 * OkHttpClient, blocking in execute. invoke runs the body at once, and the body never suspends.
 */
package app.ai;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Best-effort removal of uploaded files. It only sends requests when the provider is an
 * GeminiConfig; otherwise it sends nothing.
 */
public final class RemoteFileCleanupJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final CacheMarker provider;
    /**
     * Only entries whose cachedEncoding is non-null lead to a request.
     */
    public final List<MediaAttachment> $files;
    public final GeminiClient client;

    public RemoteFileCleanupJob(CacheMarker cacheEntry, List<MediaAttachment> list, GeminiClient geminiClient, Continuation hVar) {
        super(2, hVar);
        this.$files = list;
        this.client = geminiClient;
        this.provider = cacheEntry;
    }

    @Override
    public final Continuation create(Object obj, Continuation hVar) {
        // Builds a fresh instance with the same captured values and stores the passed object in
        // value, which invokeSuspend reads back as the scope.
        RemoteFileCleanupJob remoteFileCleanupJob = new RemoteFileCleanupJob(this.provider, this.$files, this.client, hVar);
        remoteFileCleanupJob.value = obj;
        return remoteFileCleanupJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create stores the scope in value, and invokeSuspend runs straight through to completion,
        // so the result is always Unit.
        CoroutineScope scope = (CoroutineScope) obj;
        RemoteFileCleanupJob job = (RemoteFileCleanupJob) create(scope, (Continuation) obj2);
        job.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineScope scope = (CoroutineScope) this.value;
        // If the resume value is a failure, it is rethrown before any request is made.
        ResultKt.throwOnFailure(obj);
        if (this.provider instanceof GeminiConfig) {
            List<MediaAttachment> list = this.$files;
            ArrayList<String> arrayList = new ArrayList<>();
            for (MediaAttachment attachment : list) {
                String str = attachment.cachedEncoding;
                if (str != null) {
                    arrayList.add(str);
                }
            }
            GeminiClient geminiClient = this.client;
            CacheMarker cacheEntry = this.provider;
            // One best-effort request per uploaded file; failures are ignored.
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                String str2 = arrayList.get(i);
                try {
                    OkHttpClient httpClient = geminiClient.getHttpClient();
                    Request.Builder builder = new Request.Builder();
                    // cachedEncoding is appended as the path after v1beta/; for example, files/abc
                    // becomes .../v1beta/files/abc.
                    builder.url("https://generativelanguage.googleapis.com/v1beta/" + str2);
                    builder.header("x-goog-api-key", ((GeminiConfig) cacheEntry).getApiKey());
                    builder.delete();
                    // The response is closed without its status being checked, so an error status
                    // such as 404 is treated like success.
                    httpClient.newCall(builder.build()).execute().close();
                } catch (Throwable th) {
                    // The wrapped failure is discarded, so the loop continues with the next file.
                    ResultKt.createFailure(th);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
