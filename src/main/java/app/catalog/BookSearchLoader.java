package app.catalog;

import async.CoroutineScope;

import collections.ListUtils;

import coroutine.Continuation;

import coroutineimpl.SuspendLambda;

import functions.Function2;

import http.UrlBuilder;

import json.JsonUtils;

import kotlinx.serialization.json.JsonElement;

import stdlib.ResultUtils;
import stdlib.Unit;

public final class BookSearchLoader extends SuspendLambda implements Function2 {
    public final int $gutenbergId;
    public final BookRepository this$0;

    public BookSearchLoader(int i, BookRepository bookRepository, Continuation continuation) {
        super(2, continuation);
        this.$gutenbergId = i;
        this.this$0 = bookRepository;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new BookSearchLoader(this.$gutenbergId, this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BookSearchLoader) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        UrlBuilder baseBuilder = new UrlBuilder();
        baseBuilder.parse(null, "https://openlibrary.org/search.json");
        String str = "id_project_gutenberg:" + this.$gutenbergId;
        UrlBuilder queryBuilder = baseBuilder.build().newBuilder();
        queryBuilder.addQueryParameter("", str);
        queryBuilder.addQueryParameter("fields", "key,title,author_name,first_publish_year,cover_i,language,ebook_access,ia,edition_count,subject,id_project_gutenberg,id_standard_ebooks");
        queryBuilder.addQueryParameter("limit", "1");
        String str2 = queryBuilder.build().url;
        BookRepository bookRepository = this.this$0;
        JsonElement docs = (JsonElement) JsonUtils.jsonObject(BookRepository.fetchJson(bookRepository, str2)).get("docs");
        if (docs != null) {
            JsonElement firstDoc = (JsonElement) ListUtils.firstOrNull(JsonUtils.jsonArray(docs));
            if (firstDoc != null) {
                return BookRepository.parseOpenLibraryDoc(bookRepository, JsonUtils.jsonObject(firstDoc));
            }
        }
        return null;
    }
}
