package app.catalog;

import java.util.ArrayList;
import java.util.Iterator;

import collections.ListUtils;

import coroutine.Continuation;

import coroutineimpl.SuspendLambda;

import datastore.MutablePreferences;
import datastore.PrefKey;

import functions.Function2;

import stdlib.ResultUtils;
import stdlib.Unit;

import text.StringUtils;

public final class SetExcludedLineLambda extends SuspendLambda implements Function2 {
    public final String $excludedLine;
    public Object scope;

    public SetExcludedLineLambda(String str, Continuation continuation) {
        super(2, continuation);
        this.$excludedLine = str;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        SetExcludedLineLambda setExcludedLineLambda = new SetExcludedLineLambda(this.$excludedLine, continuation);
        setExcludedLineLambda.scope = obj;
        return setExcludedLineLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SetExcludedLineLambda setExcludedLineLambda = (SetExcludedLineLambda) create((Continuation) obj2, (MutablePreferences) obj);
        Unit unit = Unit.INSTANCE;
        setExcludedLineLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutablePreferences preferences = (MutablePreferences) this.scope;
        ResultUtils.throwOnFailure(obj);
        PrefKey prefKey = PrefKeys.searchHistoryKey;
        String str = (String) preferences.get(prefKey);
        if (str == null) {
            str = "";
        }
        Iterable lines = StringUtils.split(str, new char[0], 6);
        ArrayList arrayList = new ArrayList();
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            String str2 = (String) next;
            if (!StringUtils.isBlank(str2) && !str2.equalsIgnoreCase(this.$excludedLine)) {
                arrayList.add(next);
            }
        }
        // Newest entry first, keeping at most 12 lines.
        preferences.set(prefKey, ListUtils.joinToString(ListUtils.take(ListUtils.plus(utils.ListUtils.listOf(this.$excludedLine), arrayList), 12), "\n", null, null, null, 62));
        return Unit.INSTANCE;
    }
}
