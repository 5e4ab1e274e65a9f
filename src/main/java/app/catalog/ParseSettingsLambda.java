/*
 * Updates one entry in a key-to-value table that is stored as a single string under
 * PrefKeys.ttsVoicesKey, as a block run against MutablePreferences. invoke binds the preferences
 * as scope through create and then runs invokeSuspend directly. invokeSuspend reads the stored
 * string and rebuilds it as a map. It then sets or removes $key and writes the joined string back
 * to the same preferences object.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import app.actions.DispatchLambda;

import collections.ListUtils;
import collections.MapUtils;

import coroutine.Continuation;

import coroutineimpl.SuspendLambda;

import datastore.MutablePreferences;
import datastore.PrefKey;

import functions.Function2;

import stdlib.Pair;
import stdlib.ResultUtils;
import stdlib.Unit;

import text.StringUtils;

public final class ParseSettingsLambda extends SuspendLambda implements Function2 {
    public final String $key;
    public final String $newValue;
    public Object scope;

    /**
     * The value comes first and the key second, so a caller that swaps them stores the key as a
     * value.
     */
    public ParseSettingsLambda(String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.$newValue = str;
        this.$key = str2;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        ParseSettingsLambda parseSettingsLambda = new ParseSettingsLambda(this.$newValue, this.$key, continuation);
        parseSettingsLambda.scope = obj;
        return parseSettingsLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ParseSettingsLambda parseSettingsLambda = (ParseSettingsLambda) create((Continuation) obj2, (MutablePreferences) obj);
        Unit unit = Unit.INSTANCE;
        parseSettingsLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutablePreferences preferences = (MutablePreferences) this.scope;
        ResultUtils.throwOnFailure(obj);
        PrefKey prefKey = PrefKeys.ttsVoicesKey;
        String str = (String) preferences.get(prefKey);
        // A missing preference is treated as an empty table.
        if (str == null) {
            str = "";
        }
        Iterable entries = StringUtils.split(str, new char[0], 6);
        ArrayList arrayList = new ArrayList();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            List parts = StringUtils.split((String) it.next(), new char[0], 2);
            Pair pair = null;
            // A piece becomes a pair only if it splits into exactly two parts with a non-blank
            // first part, and all other pieces are dropped.
            if (parts.size() != 2 || StringUtils.isBlank((CharSequence) parts.get(0))) {
                parts = null;
            }
            if (parts != null) {
                pair = new Pair(parts.get(0), parts.get(1));
            }
            if (pair != null) {
                arrayList.add(pair);
            }
        }
        LinkedHashMap map = MapUtils.toMutableMap(MapUtils.toMap(arrayList));
        String str2 = this.$key;
        String str3 = this.$newValue;
        // A null or blank new value deletes the key, so clearing a value never stores whitespace.
        if (str3 != null && !StringUtils.isBlank(str3)) {
            map.put(str2, str3);
        } else {
            map.remove(str2);
        }
        // Entries are rejoined with "|" between them, each formatted by DispatchLambda(12), and
        // stored back under the same key.
        preferences.set(prefKey, ListUtils.joinToString((Iterable) map.entrySet(), "|", null, null, new DispatchLambda(12), 30));
        return Unit.INSTANCE;
    }
}
