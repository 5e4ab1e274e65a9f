/*
 * Fetches the JSON of one Open Library record by path and extracts its description text, running
 * as a coroutine body. create copies the repository and path into a new instance tied to the given
 * continuation, and invoke runs it. invokeSuspend performs the fetch and the parsing.
 */
package app.catalog;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.serialization.json.JsonElementKt;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.text.StringsKt;

public final class DescriptionLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $path;
    public final BookRepository this$0;

    public DescriptionLoader(BookRepository bookRepository, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = bookRepository;
        this.$path = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DescriptionLoader(this.this$0, this.$path, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DescriptionLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The path goes between the site root and ".json", so a path "/works/X" is requested as
        // the root plus "/works/X.json".
        String str = "https://openlibrary.org" + this.$path + ".json";
        BookRepository bookRepository = this.this$0;
        JsonElement description = (JsonElement) JsonElementKt.getJsonObject(bookRepository.fetchJson(str)).get("description");
        String d = null;
        // The description may be a bare string or an object holding the text under "value". Both
        // shapes are read, a JSON null gives null, and any other shape leaves d null.
        boolean isPrimitive = description instanceof JsonPrimitive;
        if (isPrimitive) {
            d = JsonElementKt.getContentOrNull((JsonPrimitive) description);
        } else if (description instanceof JsonObject) {
            JsonElement value = (JsonElement) ((JsonObject) description).get("value");
            if (value != null) {
                d = JsonElementKt.getContentOrNull(JsonElementKt.getJsonPrimitive(value));
            }
        }
        if (d != null) {
            // Everything from the first "\n----------" onward is dropped, and the whole string is
            // kept when that marker is absent. Surrounding whitespace is then trimmed, so "A
            // tale.\n----------\nNotes" gives "A tale.".
            return StringsKt.trim((CharSequence) StringsKt.substringBefore(d, "\n----------", d)).toString();
        }
        return null;
    }
}
