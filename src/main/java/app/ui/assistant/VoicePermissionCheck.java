/*
 * Coroutine block that decides how a voice session starts. invoke builds a fresh copy through h
 * with the given completion and scope, then runs that copy's body j once. The body checks, in
 * order, the enabled flag, the online flag and the microphone permission. It writes DISABLED or
 * OFFLINE to the status state when a flag is false, connects the session when permission is held,
 * and otherwise requests the permission through the launcher.
 */
package app.ui.assistant;

import android.content.Context;

import app.ai.LiveSession;
import app.ai.StopReason;

import java.util.Set;

public final class VoicePermissionCheck extends e6.i_2 implements n6.e_2 {
    public Object scope;
    public final boolean enabled;
    public final boolean online;
    public final LiveSession recorder;
    public final X.X_2 status;
    public final Context context;
    public final d.j permissionLauncher;

    public VoicePermissionCheck(boolean enabled, boolean online, LiveSession recorder, X.X_2 status, Context context, d.j permissionLauncher, c6.c_2 completion) {
        super(2, completion);
        this.enabled = enabled;
        this.online = online;
        this.recorder = recorder;
        this.status = status;
        this.context = context;
        this.permissionLauncher = permissionLauncher;
    }

    @Override
    public final c6.c_2 h(c6.c_2 completion, Object scope) {
        Context context = this.context;
        d.j launcher = this.permissionLauncher;
        VoicePermissionCheck voicePermissionCheck = new VoicePermissionCheck(this.enabled, this.online, this.recorder, this.status, context, launcher, completion);
        voicePermissionCheck.scope = scope;
        return voicePermissionCheck;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        y6.y_2 coroutineScope = (y6.y_2) scope;
        VoicePermissionCheck task = (VoicePermissionCheck) h((c6.c_2) completion, coroutineScope);
        Y5.C_2 unit = Y5.C_2.a;
        // The body runs right away inside invoke, and its return value is dropped; invoke always
        // returns unit.
        task.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object result) {
        y6.y_2 coroutineScope = (y6.y_2) this.scope;
        Y5.a_2.e(result);
        boolean enabled = this.enabled;
        Y5.C_2 unit = Y5.C_2.a;
        X.X_2 status = this.status;
        // Order matters here. A disabled feature reports DISABLED even when offline, and the
        // permission is neither checked nor requested unless both flags are true.
        if (!enabled) {
            Set errorKinds = CallScreenKt.errorKinds;
            status.setValue(StopReason.DISABLED);
            return unit;
        }
        if (!online) {
            Set errorKinds = CallScreenKt.errorKinds;
            status.setValue(StopReason.OFFLINE);
            return unit;
        }
        Set errorKinds = CallScreenKt.errorKinds;
        // 0 is Android's granted result. When the permission is already held, the session connects
        // without any prompt.
        if (n1.a_2.a(context, "android.permission.RECORD_AUDIO") == 0) {
            recorder.connect();
            return unit;
        }
        d.j permissionLauncher = this.permissionLauncher;
        // A launch that fails shows the permission error
        Object outcome;
        try {
            permissionLauncher.a("android.permission.RECORD_AUDIO");
            outcome = unit;
        } catch (Throwable e) {
            outcome = Y5.a_2.b(e);
        }
        // A launch that completes without throwing leaves the status unchanged.
        if (Y5.l_2.a(outcome) != null) {
            status.setValue(StopReason.PERMISSION);
        }
        return unit;
    }

}
