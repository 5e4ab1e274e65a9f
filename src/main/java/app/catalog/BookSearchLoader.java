/*
 * Looks up one Open Library search record for a Project Gutenberg id and runs as a coroutine body.
 * The constructor captures the id and the BookRepository. create copies both into a fresh instance
 * bound to a new continuation, and invoke runs that instance. invokeSuspend builds the search URL,
 * fetches it through the repository's fetchJson and passes the first "docs" entry to the
 * repository's parseOpenLibraryDoc.
 */
package app.catalog;

import kotlinx.coroutines.CoroutineScope;

import kotlin.collections.CollectionsKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import okhttp3.HttpUrl;

import kotlinx.serialization.json.JsonElementKt;

import kotlinx.serialization.json.JsonElement;

import kotlin.ResultKt;
import kotlin.Unit;

public final class BookSearchLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int $gutenbergId;
    public final BookRepository this$0;

    public BookSearchLoader(int i, BookRepository bookRepository, Continuation continuation) {
        super(2, continuation);
        this.$gutenbergId = i;
        this.this$0 = bookRepository;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new BookSearchLoader(this.$gutenbergId, this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BookSearchLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The query matches on the Gutenberg id field, so id 1342 gives
        // "id_project_gutenberg:1342".
        String str = "id_project_gutenberg:" + this.$gutenbergId;
        HttpUrl.Builder queryBuilder = HttpUrl.get("https://openlibrary.org/search.json").newBuilder();
        queryBuilder.addQueryParameter("q", str);
        queryBuilder.addQueryParameter("fields", "key,title,author_name,first_publish_year,cover_i,language,ebook_access,ia,edition_count,subject,id_project_gutenberg,id_standard_ebooks");
        // Only the first match is used, so the server is asked for a single result.
        queryBuilder.addQueryParameter("limit", "1");
        String str2 = queryBuilder.build().toString();
        BookRepository bookRepository = this.this$0;
        // getJsonObject throws if the fetched element is not a JSON object, so a non-object
        // response fails here rather than returning null.
        JsonElement docs = (JsonElement) JsonElementKt.getJsonObject(bookRepository.fetchJson(str2)).get("docs");
        // A missing "docs" key and an empty "docs" array both give null instead of a parsed book.
        if (docs != null) {
            JsonElement firstDoc = (JsonElement) CollectionsKt.firstOrNull(JsonElementKt.getJsonArray(docs));
            if (firstDoc != null) {
                return bookRepository.parseOpenLibraryDoc(JsonElementKt.getJsonObject(firstDoc));
            }
        }
        return null;
    }
}
