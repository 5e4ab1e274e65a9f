/*
 * Records a search term at the head of the newline-separated history stored under
 * PrefKeys.getSearchHistoryKey, as a block run on MutablePreferences. create binds the preferences
 * as scope on a copy, and invoke runs it directly and returns Unit. invokeSuspend reads the
 * history, drops older copies of the term and writes the list back with the term first.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences.Key;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.text.StringsKt;

public final class SetExcludedLineLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $excludedLine;
    public Object scope;

    public SetExcludedLineLambda(String str, Continuation continuation) {
        super(2, continuation);
        this.$excludedLine = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SetExcludedLineLambda setExcludedLineLambda = new SetExcludedLineLambda(this.$excludedLine, continuation);
        setExcludedLineLambda.scope = obj;
        return setExcludedLineLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SetExcludedLineLambda setExcludedLineLambda = (SetExcludedLineLambda) create((MutablePreferences) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        setExcludedLineLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutablePreferences preferences = (MutablePreferences) this.scope;
        ResultKt.throwOnFailure(obj);
        Key prefKey = PrefKeys.INSTANCE.getSearchHistoryKey();
        String str = (String) preferences.get(prefKey);
        // Missing history is treated as empty, and splitting "" yields one blank line that the
        // filter below discards.
        if (str == null) {
            str = "";
        }
        // A limit of 0 splits at every newline.
        Iterable lines = StringsKt.split(str, new char[]{'\n'}, false, 0);
        ArrayList arrayList = new ArrayList();
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            String str2 = (String) next;
            // Blank lines and any line equal to the term ignoring case are dropped, so searching
            // "Dune" after "dune" leaves one entry, "Dune", at the top. Because the cap of 12
            // counts the new term, at most eleven older lines survive.
            if (!StringsKt.isBlank(str2) && !str2.equalsIgnoreCase(this.$excludedLine)) {
                arrayList.add(next);
            }
        }
        // Newest entry first, keeping at most 12 lines.
        preferences.set(prefKey, CollectionsKt.joinToString(CollectionsKt.take(CollectionsKt.plus(CollectionsKt.listOf(this.$excludedLine), arrayList), 12), "\n", "", "", -1, "...", null));
        return Unit.INSTANCE;
    }
}
