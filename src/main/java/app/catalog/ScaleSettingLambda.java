/*
 * Saves a speech rate, a pitch and a preset name together in one preferences edit. The two floats
 * and the title are captured at construction. create binds the MutablePreferences as scope on a
 * copy, and invoke runs that copy directly and returns Unit.
 */
package app.catalog;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.ranges.RangesKt;

public final class ScaleSettingLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * $scaleX is stored as the rate and $scaleY as the pitch.
     */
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
    public final Continuation create(Object obj, Continuation continuation) {
        ScaleSettingLambda scaleSettingLambda = new ScaleSettingLambda(this.$scaleX, this.$scaleY, this.$title, continuation);
        scaleSettingLambda.scope = obj;
        return scaleSettingLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ScaleSettingLambda scaleSettingLambda = (ScaleSettingLambda) create((MutablePreferences) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        scaleSettingLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutablePreferences preferences = (MutablePreferences) this.scope;
        ResultKt.throwOnFailure(obj);
        // Both numbers are clamped to the range 0.5 to 2.0 before storing, so 3.0 becomes 2.0 and
        // 0.2 becomes 0.5.
        preferences.set(PrefKeys.INSTANCE.getTtsRateKey(), new Float(RangesKt.coerceIn(this.$scaleX, 0.5f, 2.0f)));
        preferences.set(PrefKeys.INSTANCE.getTtsPitchKey(), new Float(RangesKt.coerceIn(this.$scaleY, 0.5f, 2.0f)));
        // The title is stored exactly as given.
        preferences.set(PrefKeys.INSTANCE.getTtsPresetKey(), this.$title);
        return Unit.INSTANCE;
    }
}
