package app.catalog;

import async.CoroutineScope;

import coroutine.Continuation;

import coroutineimpl.SuspendLambda;

import functions.Function2;

import json.JsonUtils;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import stdlib.ResultUtils;
import stdlib.Unit;

import text.StringUtils;

public final class DescriptionLoader extends SuspendLambda implements Function2 {
    public final String $path;
    public final BookRepository this$0;

    public DescriptionLoader(BookRepository bookRepository, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = bookRepository;
        this.$path = str;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new DescriptionLoader(this.this$0, this.$path, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DescriptionLoader) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        String str = "https://openlibrary.org" + this.$path + ".json";
        BookRepository bookRepository = this.this$0;
        JsonElement description = (JsonElement) JsonUtils.jsonObject(BookRepository.fetchJson(bookRepository, str)).get("description");
        String d = null;
        boolean isPrimitive = description instanceof JsonPrimitive;
        if (isPrimitive) {
            d = JsonUtils.contentOrNull((JsonPrimitive) description);
        } else if (description instanceof JsonObject) {
            JsonElement value = (JsonElement) ((JsonObject) description).get("value");
            if (value != null) {
                d = JsonUtils.contentOrNull(JsonUtils.jsonPrimitive(value));
            }
        }
        if (d != null) {
            return StringUtils.trim(StringUtils.substringBefore(d, "\n----------")).toString();
        }
        return null;
    }
}
