/*
 * Callback that starts an AI summary through BookViewKt.resetAndLaunch. It hands over the scope,
 * the loading, error and response states, and a new AiSummaryJob built from the result callback,
 * client, text and a text state. The action code only chooses the job's final integer argument.
 */
package app.reader2;

import functions.Function0;
import functions.Function1;

import app.ai.AiClient;

import coroutines.CoroutineScope;

import runtime.MutableState;

import stdlib.Unit;

public final class ViewModelLambda implements Function0 {
    public final int action;
    public final Function1 onResult;
    public final AiClient aiClient;
    public final String text;
    public final MutableState textState;
    public final CoroutineScope scope;
    public final MutableState loadingState;
    public final MutableState errorState;
    public final MutableState responseState;

    public ViewModelLambda(Function1 function1, AiClient aiClient, String textString, MutableState mutableState,
            CoroutineScope coroutineScope, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, int i) {
        this.action = i;
        onResult = function1;
        this.aiClient = aiClient;
        text = textString;
        textState = mutableState;
        scope = coroutineScope;
        loadingState = mutableState2;
        errorState = mutableState3;
        responseState = mutableState4;
    }

    @Override
    public final Object invoke() {
        // Unlike the inverted mapping in the request callback, this one is direct: action 0 gives
        // 0, and any non-zero action, e.g. 3, gives 1.
        if (this.action != 0) {
            BookViewKt.resetAndLaunch(this.scope, this.loadingState, this.errorState, this.responseState, new AiSummaryJob(this.onResult, this.aiClient, this.text, this.textState, null, 1));
            return Unit.INSTANCE;
        }
        BookViewKt.resetAndLaunch(this.scope, this.loadingState, this.errorState, this.responseState, new AiSummaryJob(this.onResult, this.aiClient, this.text, this.textState, null, 0));
        return Unit.INSTANCE;
    }
}
