package app.ai;

import java.util.ArrayList;
import java.util.List;

/**
 * Best-effort removal of uploaded files. It only sends requests when the provider is an
 * ApiKeyEntry; otherwise it sends nothing.
 */
public final class RemoteFileCleanupJob extends e6.i_2 implements n6.e_2 {
    public Object value;
    public final CacheEntry provider;
    public final List<MediaAttachment> $files;
    public final GeminiClient client;

    public RemoteFileCleanupJob(CacheEntry cacheEntry, List<MediaAttachment> list, GeminiClient geminiClient, c6.c_2 hVar) {
        super(2, hVar);
        this.$files = list;
        this.client = geminiClient;
        this.provider = cacheEntry;
    }

    @Override
    public final c6.c_2 h(c6.c_2 hVar, Object obj) {
        // Builds a fresh instance with the same captured values and stores the passed object in
        // value, which j reads back as the scope.
        RemoteFileCleanupJob remoteFileCleanupJob = new RemoteFileCleanupJob(this.provider, this.$files, this.client, hVar);
        remoteFileCleanupJob.value = obj;
        return remoteFileCleanupJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        y6.y_2 scope = (y6.y_2) obj;
        RemoteFileCleanupJob job = (RemoteFileCleanupJob) h((c6.c_2) obj2, scope);
        job.j(Y5.C_2.a);
        return Y5.C_2.a;
    }

    @Override
    public final Object j(Object obj) {
        y6.y_2 scope = (y6.y_2) this.value;
        Y5.a_2.e(obj);
        if (this.provider instanceof ApiKeyEntry) {
            List<MediaAttachment> list = this.$files;
            ArrayList<String> arrayList = new ArrayList<>();
            for (MediaAttachment attachment : list) {
                // Attachments with a null cachedEncoding are skipped. A non-null value is appended
                // to the base URL as the request path.
                String str = attachment.cachedEncoding;
                if (str != null) {
                    arrayList.add(str);
                }
            }
            GeminiClient geminiClient = this.client;
            CacheEntry cacheEntry = this.provider;
            // One best-effort request per uploaded file; failures are ignored.
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                String str2 = arrayList.get(i);
                try {
                    O6.v_2 httpClient = geminiClient.httpClient;
                    J3.c_2 builder = new J3.c_2();
                    builder.q("https://generativelanguage.googleapis.com/v1beta/" + str2);
                    builder.m("x-goog-api-key", ((ApiKeyEntry) cacheEntry).apiKey);
                    J3.c_2.h(builder);
                    // Closing the response releases its connection; the body is never read.
                    httpClient.b(builder.g()).f().close();
                } catch (Throwable th) {
                    // Catching per file lets the remaining files still be processed.
                    Y5.a_2.b(th);
                }
            }
        }
        return Y5.C_2.a;
    }
}
