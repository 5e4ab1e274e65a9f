/*
 * Runs a no-argument callback that resets some speech-related state and then calls `onStop`. Modes
 * 0 to 2 write null or false into `speechState`. Any other mode, including the 3 set by the
 * two-argument constructor, reads a `TextToSpeech` from the state and stops it if present. Each
 * mode calls `onStop` exactly once, after its state change.
 */
package app.ui.assistant;

import android.speech.tts.TextToSpeech;

public final class StopSpeechAction implements n6.a_2 {
    public final int mode;
    /**
     * Its type depends on the mode: cleared to null in mode 0, a Boolean in modes 1 and 2, and a
     * `TextToSpeech` or null otherwise.
     */
    public final X.X_2 speechState;
    public final n6.a_2 onStop;

    public StopSpeechAction(X.X_2 speechState, n6.a_2 onStop) {
        // The fixed mode 3 reaches the default branch, so `speechState` must hold a `TextToSpeech`
        // or null.
        mode = 3;
        this.speechState = speechState;
        this.onStop = onStop;
    }

    public StopSpeechAction(n6.a_2 onStop, X.X_2 speechState, int mode) {
        this.mode = mode;
        this.onStop = onStop;
        this.speechState = speechState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // The state is cleared before `onStop` runs, so the callback already sees null.
                this.speechState.setValue(null);
                this.onStop.invoke();
                break;
            case 1:
                Boolean state = Boolean.FALSE;
                // Modes 1 and 2 behave the same way: set false, then call back.
                this.speechState.setValue(state);
                this.onStop.invoke();
                break;
            case 2:
                Boolean state2 = Boolean.FALSE;
                this.speechState.setValue(state2);
                this.onStop.invoke();
                break;
            default:
                // halts any running text-to-speech output before the callback
                TextToSpeech tts = (TextToSpeech) this.speechState.getValue();
                // A null engine is skipped, and `onStop` is still called.
                if (tts != null) {
                    tts.stop();
                }
                this.onStop.invoke();
                break;
        }
        return Y5.C_2.a;
    }
}
