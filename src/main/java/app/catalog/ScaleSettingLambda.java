package app.catalog;

import coroutine.Continuation;

import coroutineimpl.SuspendLambda;

import datastore.MutablePreferences;

import functions.Function2;

import stdlib.ResultUtils;
import stdlib.Unit;

import utils.MathUtils;

public final class ScaleSettingLambda extends SuspendLambda implements Function2 {
    public final float $scaleX;
    public final float $scaleY;
    public final String $title;
    public Object scope;

    public ScaleSettingLambda(float f2, float f4, String str, Continuation continuation) {
        super(2, continuation);
        this.$scaleX = f2;
        this.$scaleY = f4;
        this.$title = str;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        ScaleSettingLambda scaleSettingLambda = new ScaleSettingLambda(this.$scaleX, this.$scaleY, this.$title, continuation);
        scaleSettingLambda.scope = obj;
        return scaleSettingLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ScaleSettingLambda scaleSettingLambda = (ScaleSettingLambda) create((Continuation) obj2, (MutablePreferences) obj);
        Unit unit = Unit.INSTANCE;
        scaleSettingLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutablePreferences preferences = (MutablePreferences) this.scope;
        ResultUtils.throwOnFailure(obj);
        preferences.set(PrefKeys.ttsRateKey, new Float(MathUtils.coerceIn(this.$scaleX, 0.5f, 2.0f)));
        preferences.set(PrefKeys.ttsPitchKey, new Float(MathUtils.coerceIn(this.$scaleY, 0.5f, 2.0f)));
        preferences.set(PrefKeys.ttsPresetKey, this.$title);
        return Unit.INSTANCE;
    }
}
