/*
 * Continuation state for a suspended AssistantHistoryStore.clearHistory call. On resume, j stores
 * the incoming result, sets the top bit of label and calls clearHistory again, passing itself.
 */
package app.ai;

import app.reader.ReaderFlow;
import com.zalmebex.app.data.ai.AssistantHistoryStore;

public final class AiRequestContinuation extends e6.c_2 {
    public ReaderFlow L$0;
    public Object result;
    public int label;
    public final AssistantHistoryStore this$0;

    public AiRequestContinuation(AssistantHistoryStore assistantHistoryStore, e6.c_2 hVar) {
        super(hVar);
        this.this$0 = assistantHistoryStore;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AssistantHistoryStore.clearHistory(this.this$0, this);
    }
}
