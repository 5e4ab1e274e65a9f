package app.catalog;

import java.util.ArrayList;

import async.CoroutineScope;

import collections.CollectionUtils;
import collections.EmptyList;

import coroutine.Continuation;

import coroutineimpl.SuspendLambda;

import functions.Function2;

import http.UrlBuilder;

import json.JsonUtils;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;

import stdlib.ResultUtils;
import stdlib.Unit;

import text.StringUtils;

public final class SearchPageLoader extends SuspendLambda implements Function2 {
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
    public final Continuation create(Continuation continuation, Object obj) {
        String str2 = this.$subject;
        String str3 = this.$language;
        return new SearchPageLoader(this.$page, this.this$0, this.$query, str2, str3, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SearchPageLoader) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Iterable docs = null;
        ResultUtils.throwOnFailure(obj);
        StringBuilder sb = new StringBuilder();
        String str = this.$query;
        sb.append(StringUtils.trim(str).toString());
        String str2 = this.$subject;
        if (str2 != null) {
            sb.append(" subject:\"" + str2 + "\"");
        }
        String language = this.$language;
        if (language.length() > 0) {
            sb.append(" language:" + language);
        }
        String query = StringUtils.trim(sb.toString()).toString();
        UrlBuilder baseBuilder = new UrlBuilder();
        baseBuilder.parse(null, "https://openlibrary.org/search.json");
        UrlBuilder queryBuilder = baseBuilder.build().newBuilder();
        queryBuilder.addQueryParameter("", query);
        queryBuilder.addQueryParameter("fields", "key,title,author_name,first_publish_year,cover_i,language,ebook_access,ia,edition_count,subject,id_project_gutenberg,id_standard_ebooks");
        queryBuilder.addQueryParameter("limit", "20");
        int nextPage = this.$page + 1;
        queryBuilder.addQueryParameter("page", String.valueOf(nextPage));
        if (StringUtils.isBlank(str)) {
            queryBuilder.addQueryParameter("sort", "readinglog");
        }
        String str3 = queryBuilder.build().url;
        BookRepository bookRepository = this.this$0;
        JsonObject response = JsonUtils.jsonObject(BookRepository.fetchJson(bookRepository, str3));
        JsonElement docsElement = (JsonElement) response.get("docs");
        if (docsElement != null) {
            docs = JsonUtils.jsonArray(docsElement);
        }
        if (docs == null) {
            docs = EmptyList.INSTANCE;
        }
        ArrayList arrayList = new ArrayList(CollectionUtils.collectionSizeOrDefault(docs, 10));
        for (JsonElement doc : (Iterable<JsonElement>) docs) {
            arrayList.add(BookRepository.parseOpenLibraryDoc(bookRepository, JsonUtils.jsonObject(doc)));
        }
        JsonElement numFound = (JsonElement) response.get("numFound");
        Integer found;
        int size;
        if (numFound != null && (found = JsonUtils.intOrNull(JsonUtils.jsonPrimitive(numFound))) != null) {
            size = found;
        } else {
            size = arrayList.size();
        }
        bookRepository.cacheBooks(arrayList);
        return new CatalogPage(size, arrayList, nextPage * 20 < size);
    }
}
