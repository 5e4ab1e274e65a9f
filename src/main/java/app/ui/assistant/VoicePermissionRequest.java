package app.ui.assistant;

import android.content.Context;

import app.ai.SpeechError;
import app.ai.VoiceChatController;

import java.util.Set;

/**
 * Coroutine that starts recording when audio permission is held and otherwise launches the
 * request. The offline check comes first.
 */
public final class VoicePermissionRequest extends e6.i_2 implements n6.e_2 {
    public Object scope;
    public final boolean online;
    public final VoiceChatController recorder;
    public final X.X_2 error;
    public final Context context;
    public final d.j resultLauncher;

    public VoicePermissionRequest(boolean online, VoiceChatController recorder, X.X_2 error, Context context, d.j resultLauncher, c6.c_2 completion) {
        super(2, completion);
        this.online = online;
        this.recorder = recorder;
        this.error = error;
        this.context = context;
        this.resultLauncher = resultLauncher;
    }

    @Override
    public final c6.c_2 h(c6.c_2 completion, Object scope) {
        Context context = this.context;
        d.j launcher = this.resultLauncher;
        VoicePermissionRequest voicePermissionRequest = new VoicePermissionRequest(this.online, this.recorder, this.error, context, launcher, completion);
        // Scope is copied onto the new instance because j reads it.
        voicePermissionRequest.scope = scope;
        return voicePermissionRequest;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        y6.y_2 coroutineScope = (y6.y_2) scope;
        VoicePermissionRequest task = (VoicePermissionRequest) h((c6.c_2) completion, coroutineScope);
        Y5.C_2 unit = Y5.C_2.a;
        task.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object result) {
        y6.y_2 coroutineScope = (y6.y_2) this.scope;
        Y5.a_2.e(result);
        boolean online = this.online;
        Y5.C_2 unit = Y5.C_2.a;
        X.X_2 error = this.error;
        // Offline is checked before permission, so no prompt appears without a connection.
        if (!online) {
            Set errorStates = VoiceAssistantUi.errorStates;
            error.setValue(SpeechError.OFFLINE);
            return unit;
        }
        Set errorStates = VoiceAssistantUi.errorStates;
        // A result of 0 starts the recorder at once. Any other result goes to the launcher.
        if (n1.a_2.a(context, "android.permission.RECORD_AUDIO") == 0) {
            recorder.start();
            return unit;
        }
        d.j launcher = this.resultLauncher;
        // A launch that fails shows the permission error
        Object outcome;
        // A launch that returns normally leaves error as it was.
        try {
            launcher.a("android.permission.RECORD_AUDIO");
            outcome = unit;
        } catch (Throwable e) {
            outcome = Y5.a_2.b(e);
        }
        if (Y5.l_2.a(outcome) != null) {
            error.setValue(SpeechError.PERMISSION);
        }
        return unit;
    }

}
