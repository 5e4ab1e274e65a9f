/*
 * Coroutine body that looks up Wikipedia thumbnails for a list of writers and returns a map from
 * writer id to thumbnail URL. Writers whose wiki title is already a key in the loader's thumbnail
 * map are skipped. The rest are queried in batches through the MediaWiki query API, and each
 * thumbnail found is written back into that same map under the requested title, with spaces turned
 * into underscores. The result is then built from that map for every writer in the input, so
 * cached and newly fetched thumbnails are both returned, and writers without one are left out.
 */
package app.catalog;

import kotlinx.serialization.json.JsonElementKt;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import app.images.ImageCacheLoader;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class FetchThumbnailsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final List<Writer> entries;
    public final ImageCacheLoader client;

    public FetchThumbnailsAction(List list, ImageCacheLoader imageCacheLoader, Continuation c_3) {
        super(2, c_3);
        this.entries = list;
        this.client = imageCacheLoader;
    }

    @Override
    public final Continuation create(Object obj, Continuation c_3) {
        FetchThumbnailsAction fetchThumbnailsAction = new FetchThumbnailsAction(this.entries, this.client, c_3);
        fetchThumbnailsAction.scope = obj;
        return fetchThumbnailsAction;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((FetchThumbnailsAction) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ImageCacheLoader localAPIClient = client;
        // New results are written straight into this map rather than into a local copy, so later
        // reads through the loader see them.
        ConcurrentHashMap concurrentHashMap2 = (ConcurrentHashMap) localAPIClient.getThumbnails();
        ArrayList arrayList2 = new ArrayList<>();
        List<Writer> list2 = entries;
        // Only titles not yet present are fetched; a writer whose title is already cached still
        // gets its entry in the final map.
        for (Writer writer : list2) {
            if (!concurrentHashMap2.containsKey(writer.getWiki())) {
                arrayList2.add(writer);
            }
        }
        // Splits the pending writers into batches of at most 50; for example 120 pending writers
        // give three requests of 50, 50 and 20 titles.
        List chunks = CollectionsKt.chunked(arrayList2, 50);
        int size = chunks.size();
        int i = 0;
        while (i < size) {
            List chunk = (List) chunks.get(i);
            i++;
            try {
                HttpUrl.Builder base = HttpUrl.get("https://en.wikipedia.org/w/api.php").newBuilder();
                HttpUrl.Builder build = base.build().newBuilder();
                build.addQueryParameter("action", "query");
                build.addQueryParameter("format", "json");
                build.addQueryParameter("formatversion", "2");
                build.addQueryParameter("redirects", "1");
                // Asks only for each page's pageimages thumbnail at size 320, with redirects
                // followed. Format version 2 returns pages as a JSON array, which is how they are
                // read below.
                build.addQueryParameter("prop", "pageimages");
                build.addQueryParameter("piprop", "thumbnail");
                build.addQueryParameter("pithumbsize", "320");
                // Titles are joined with '|' to form one multi-title parameter; a limit of -1
                // means no truncation, so the '...' marker is never added.
                build.addQueryParameter("titles", CollectionsKt.joinToString(chunk, "|", "", "", -1, "...", w -> ((Writer) w).getWiki()));
                // A response without a query object yields nothing for this batch.
                JsonElement query = (JsonElement) localAPIClient.fetchJson(build.build().toString()).get("query");
                if (query != null) {
                    JsonObject queryObject = JsonElementKt.getJsonObject(query);
                    // Maps normalized or redirected titles back to the titles that were requested
                    HashMap requestedTitles = new HashMap<>();
                    // normalized is read before redirects so that a title that is first normalized
                    // and then redirected chains back to the one requested: if A is normalized to
                    // B and B redirects to C, the map first holds B to A and then C to A.
                    Iterator iterator = CollectionsKt.listOf(new String[]{"normalized", "redirects"}).iterator();
                    while (iterator.hasNext()) {
                        JsonElement mappings = (JsonElement) queryObject.get((String) iterator.next());
                        if (mappings != null) {
                            for (JsonElement mapping : (List<JsonElement>) JsonElementKt.getJsonArray(mappings)) {
                                JsonObject mappingObject = JsonElementKt.getJsonObject(mapping);
                                JsonElement fromElement = (JsonElement) mappingObject.get("from");
                                String from;
                                if (fromElement != null) {
                                    from = JsonElementKt.getContentOrNull(JsonElementKt.getJsonPrimitive(fromElement));
                                } else {
                                    from = null;
                                }
                                JsonElement toElement = (JsonElement) mappingObject.get("to");
                                String to;
                                if (toElement != null) {
                                    to = JsonElementKt.getContentOrNull(JsonElementKt.getJsonPrimitive(toElement));
                                } else {
                                    to = null;
                                }
                                // Mappings that lack a from or a to value are ignored.
                                if (from != null && to != null) {
                                    String requested = (String) requestedTitles.get(from);
                                    if (requested != null) {
                                        from = requested;
                                    }
                                    requestedTitles.put(to, from);
                                }
                            }
                        }
                    }
                    JsonElement pages = (JsonElement) queryObject.get("pages");
                    if (pages != null) {
                        for (JsonElement page : (List<JsonElement>) JsonElementKt.getJsonArray(pages)) {
                            JsonObject pageObject = JsonElementKt.getJsonObject(page);
                            JsonElement titleElement = (JsonElement) pageObject.get("title");
                            if (titleElement != null) {
                                String title = JsonElementKt.getContentOrNull(JsonElementKt.getJsonPrimitive(titleElement));
                                // Pages without a title or without a thumbnail source are skipped,
                                // so their writers stay absent from the result.
                                if (title == null) {
                                    continue;
                                }
                                JsonElement thumbnail = (JsonElement) pageObject.get("thumbnail");
                                if (thumbnail != null) {
                                    JsonElement sourceElement = (JsonElement) JsonElementKt.getJsonObject(thumbnail)
                                            .get("source");
                                    if (sourceElement != null) {
                                        String source = JsonElementKt.getContentOrNull(JsonElementKt.getJsonPrimitive(sourceElement));
                                        if (source == null) {
                                            continue;
                                        }
                                        // The returned page title is translated back to the title
                                        // that was sent, so that the key matches the writer's wiki
                                        // title; for example a page titled 'Some Page' is stored
                                        // under 'Some_Page'.
                                        String requested = (String) requestedTitles.get(title);
                                        if (requested != null) {
                                            title = requested;
                                        }
                                        concurrentHashMap2.put(title.replace(' ', '_'), source);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                // A failure in one batch is wrapped and dropped so the later batches still run;
                // the writers in the failed batch simply get no thumbnail.
                ResultKt.createFailure(th);
            }
        }
        ArrayList pairs = new ArrayList<>();
        // Covers the whole input, including writers skipped as already cached; if two writers
        // share an id, toMap keeps the later pair.
        for (Writer writer : list2) {
            String thumbnailUrl = (String) concurrentHashMap2.get(writer.getWiki());
            Pair pair2;
            if (thumbnailUrl != null) {
                pair2 = new Pair(writer.getId(), thumbnailUrl);
            } else {
                pair2 = null;
            }
            if (pair2 != null) {
                pairs.add(pair2);
            }
        }
        return MapsKt.toMap(pairs);
    }
}
