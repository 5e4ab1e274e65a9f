/*
 * Callback that starts an AI request through BookViewKt.resetAndLaunch. It hands over the scope,
 * the loading, error and response states, and a new AiRequestJob built from the result callback,
 * client, text and two text states. The action code only chooses the job's final integer argument,
 * and that choice is inverted relative to the action.
 */
package app.reader2;

import functions.Function0;
import functions.Function1;

import app.ai.AiClient;

import coroutines.CoroutineScope;

import runtime.MutableState;

import stdlib.Unit;

public final class TapLambda implements Function0 {
    public final int action;
    public final Function1 onResult;
    public final AiClient aiClient;
    public final String text;
    public final MutableState textState;
    public final MutableState extraState;
    public final CoroutineScope scope;
    public final MutableState loadingState;
    public final MutableState errorState;
    public final MutableState responseState;

    public TapLambda(Function1 function1, AiClient aiClient, String textString, MutableState mutableState, MutableState mutableState2,
            CoroutineScope coroutineScope, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, int i) {
        this.action = i;
        onResult = function1;
        this.aiClient = aiClient;
        text = textString;
        textState = mutableState;
        extraState = mutableState2;
        scope = coroutineScope;
        loadingState = mutableState3;
        errorState = mutableState4;
        responseState = mutableState5;
    }

    @Override
    public final Object invoke() {
        // Action 0 builds the job with 1, and any non-zero action, e.g. 2, builds it with 0.
        if (this.action != 0) {
            // Apart from that final integer, both branches pass identical arguments, including the
            // null.
            BookViewKt.resetAndLaunch(this.scope, this.loadingState, this.errorState, this.responseState, new AiRequestJob(this.onResult, this.aiClient, this.text, this.textState, this.extraState, null, 0));
            return Unit.INSTANCE;
        }
        BookViewKt.resetAndLaunch(this.scope, this.loadingState, this.errorState, this.responseState, new AiRequestJob(this.onResult, this.aiClient, this.text, this.textState, this.extraState, null, 1));
        return Unit.INSTANCE;
    }
}
