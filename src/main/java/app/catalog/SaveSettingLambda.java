/*
 * Stores one value under one preferences key, as a block run against MutablePreferences. The key
 * and value are captured at construction. create binds the preferences object as scope on a copy
 * tied to a new continuation. invoke runs that copy at once and returns Unit whatever
 * invokeSuspend yields.
 */
package app.catalog;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences.Key;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;
import kotlin.Unit;

public final class SaveSettingLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Key $key;
    public final Object $value;
    public Object scope;

    public SaveSettingLambda(Key prefKey, Object obj, Continuation continuation) {
        super(2, continuation);
        this.$key = prefKey;
        this.$value = obj;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SaveSettingLambda saveSettingLambda = new SaveSettingLambda(this.$key, this.$value, continuation);
        saveSettingLambda.scope = obj;
        return saveSettingLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SaveSettingLambda saveSettingLambda = (SaveSettingLambda) create((MutablePreferences) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        saveSettingLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutablePreferences preferences = (MutablePreferences) this.scope;
        ResultKt.throwOnFailure(obj);
        // The value replaces any earlier one under the key, and no check of the value is made
        // here.
        preferences.set(this.$key, this.$value);
        return Unit.INSTANCE;
    }
}
