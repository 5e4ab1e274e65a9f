/*
 * Fetches one page of Open Library search results and turns it into a CatalogPage, running as a
 * coroutine body. The query text, optional subject, language and zero-based page number are
 * captured at construction. invokeSuspend builds the search URL and fetches it through the
 * BookRepository. It then parses every returned doc with parseOpenLibraryDoc, hands the list to
 * cacheBooks and reports the total count and whether more pages follow.
 */
package app.catalog;

import java.util.ArrayList;

import kotlinx.coroutines.CoroutineScope;

import kotlin.collections.CollectionsKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import okhttp3.HttpUrl;

import kotlinx.serialization.json.JsonElementKt;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.text.StringsKt;

public final class SearchPageLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int $page;
    public final String $query;
    public final String $subject;
    public final String $language;
    public final BookRepository this$0;

    public SearchPageLoader(int i, BookRepository bookRepository, String str, String str2, String str3, Continuation continuation) {
        super(2, continuation);
        this.$page = i;
        this.this$0 = bookRepository;
        this.$query = str;
        this.$subject = str2;
        this.$language = str3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str2 = this.$subject;
        String str3 = this.$language;
        return new SearchPageLoader(this.$page, this.this$0, this.$query, str2, str3, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SearchPageLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Iterable docs = null;
        ResultKt.throwOnFailure(obj);
        StringBuilder sb = new StringBuilder();
        String str = this.$query;
        // The search string is the trimmed query, then a quoted subject filter if a subject is
        // given, then a language filter. For example, query "cats", subject "Fiction" and language
        // "eng" give cats subject:"Fiction" language:eng.
        sb.append(StringsKt.trim((CharSequence) str).toString());
        String str2 = this.$subject;
        if (str2 != null) {
            sb.append(" subject:\"" + str2 + "\"");
        }
        // $language must not be null, because its length is read directly, and an empty string
        // means no language filter.
        String language = this.$language;
        if (language.length() > 0) {
            sb.append(" language:" + language);
        }
        // Trimming again removes the leading space left by a blank query, so " language:eng"
        // becomes "language:eng".
        String query = StringsKt.trim((CharSequence) sb.toString()).toString();
        HttpUrl.Builder queryBuilder = HttpUrl.get("https://openlibrary.org/search.json").newBuilder();
        queryBuilder.addQueryParameter("q", query);
        queryBuilder.addQueryParameter("fields", "key,title,author_name,first_publish_year,cover_i,language,ebook_access,ia,edition_count,subject,id_project_gutenberg,id_standard_ebooks");
        queryBuilder.addQueryParameter("limit", "20");
        // $page counts from 0 and the request counts from 1, so page 0 asks for page 1.
        int nextPage = this.$page + 1;
        queryBuilder.addQueryParameter("page", String.valueOf(nextPage));
        // Only a blank query adds a sort by "readinglog", and a query with text keeps the server's
        // default order.
        if (StringsKt.isBlank(str)) {
            queryBuilder.addQueryParameter("sort", "readinglog");
        }
        String str3 = queryBuilder.build().toString();
        BookRepository bookRepository = this.this$0;
        JsonObject response = JsonElementKt.getJsonObject(bookRepository.fetchJson(str3));
        JsonElement docsElement = (JsonElement) response.get("docs");
        if (docsElement != null) {
            docs = JsonElementKt.getJsonArray(docsElement);
        }
        // A response without "docs" gives an empty page instead of an error.
        if (docs == null) {
            docs = CollectionsKt.emptyList();
        }
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(docs, 10));
        for (JsonElement doc : (Iterable<JsonElement>) docs) {
            arrayList.add(bookRepository.parseOpenLibraryDoc(JsonElementKt.getJsonObject(doc)));
        }
        JsonElement numFound = (JsonElement) response.get("numFound");
        Integer found;
        int size;
        // An integer numFound is taken as the total. Without it the count on this page is used,
        // which is at most 20, so no further page is reported.
        if (numFound != null && (found = JsonElementKt.getIntOrNull(JsonElementKt.getJsonPrimitive(numFound))) != null) {
            size = found;
        } else {
            size = arrayList.size();
        }
        bookRepository.cacheBooks(arrayList);
        // More pages exist while the results up to this page fall short of the total. With
        // nextPage 2 and 55 found, 40 < 55 reports another page, but with 40 found it does not.
        return new CatalogPage(size, arrayList, nextPage * 20 < size);
    }
}
