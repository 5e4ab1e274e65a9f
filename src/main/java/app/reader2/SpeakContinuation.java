/*
 * Continuation frame for JsSpeechBridge.speak. It keeps the resumed result and a step label, and
 * on resumption re-enters speak with itself so that call continues from its saved step.
 */
package app.reader2;

import suspending.ContinuationImpl;

public final class SpeakContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final JsSpeechBridge bridge;

    public SpeakContinuation(JsSpeechBridge bridge, ContinuationImpl completion) {
        super(completion);
        this.bridge = bridge;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the call as resumed for the state machine.
        this.label |= Integer.MIN_VALUE;
        return this.bridge.speak(null, this);
    }
}
