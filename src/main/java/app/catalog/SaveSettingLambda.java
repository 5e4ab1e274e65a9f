package app.catalog;

import coroutine.Continuation;

import coroutineimpl.SuspendLambda;

import datastore.MutablePreferences;
import datastore.PrefKey;

import functions.Function2;

import stdlib.ResultUtils;
import stdlib.Unit;

public final class SaveSettingLambda extends SuspendLambda implements Function2 {
    public final PrefKey $key;
    public final Object $value;
    public Object scope;

    public SaveSettingLambda(PrefKey prefKey, Object obj, Continuation continuation) {
        super(2, continuation);
        this.$key = prefKey;
        this.$value = obj;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        SaveSettingLambda saveSettingLambda = new SaveSettingLambda(this.$key, this.$value, continuation);
        saveSettingLambda.scope = obj;
        return saveSettingLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SaveSettingLambda saveSettingLambda = (SaveSettingLambda) create((Continuation) obj2, (MutablePreferences) obj);
        Unit unit = Unit.INSTANCE;
        saveSettingLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutablePreferences preferences = (MutablePreferences) this.scope;
        ResultUtils.throwOnFailure(obj);
        preferences.set(this.$key, this.$value);
        return Unit.INSTANCE;
    }
}
