/*
 * Coroutine block that navigates back once when a voice session is present and the listening state
 * is true. Otherwise it does nothing. invoke makes a fresh copy through h and runs its body j
 * directly.
 */
package app.ui.assistant;

import app.ai.VoiceSession;

import app.ui.screens.NavActions;

import java.util.Set;

public final class VoiceSessionReset extends e6.i_2 implements n6.e_2 {
    public final VoiceSession session;
    public final NavActions navigator;
    public final X.X_2 listening;

    public VoiceSessionReset(VoiceSession session, NavActions navigator, X.X_2 listening, c6.c_2 completion) {
        super(2, completion);
        this.session = session;
        this.navigator = navigator;
        this.listening = listening;
    }

    @Override
    public final c6.c_2 h(c6.c_2 completion, Object scope) {
        NavActions navigator = this.navigator;
        X.X_2 listening = this.listening;
        // The scope argument is not kept, because the body never uses it.
        return new VoiceSessionReset(session, navigator, listening, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        y6.y_2 coroutineScope = (y6.y_2) scope;
        VoiceSessionReset task = (VoiceSessionReset) h((c6.c_2) completion, coroutineScope);
        Y5.C_2 unit = Y5.C_2.a;
        task.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object result) {
        Y5.a_2.e(result);
        if (this.session != null) {
            Set errorKinds = CallScreenKt.errorKinds;
            // The listening state must hold a non-null Boolean, since the unboxing throws
            // otherwise. With no session, the state is not read at all.
            if ((Boolean) this.listening.getValue()) {
                this.navigator.goBack();
            }
        }

        return Y5.C_2.a;
    }

}
