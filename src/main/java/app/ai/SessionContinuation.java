/*
 * Continuation state for a suspended GeminiClient.generate call. The L$0 to L$4 and I$0 slots hold
 * locals across suspension. On resume, j stores the result, sets the top bit of label and calls
 * generate again with null arguments and itself.
 */
package app.ai;

import java.io.IOException;
import java.util.Iterator;

public final class SessionContinuation extends e6.c_2 {
    public ApiKeyEntry L$0;
    public GenerateRequest L$1;
    public n6.c_2 L$2;
    public y6.f0_2 L$3;
    public Iterator L$4;
    public int I$0;
    public Object result;
    public int label;
    public final GeminiClient this$0;

    public SessionContinuation(GeminiClient geminiClient, e6.c_2 hVar) {
        super(hVar);
        this.this$0 = geminiClient;
    }

    @Override
    public final Object j(Object obj) throws GeminiException, IOException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return GeminiClient.generate(this.this$0, null, null, null, null, this);
    }
}
