/*
 * Saves the current transcript as a resumable block. `h` copies the captured values under a new
 * continuation, and `invoke` runs `h` and then `j`. When `isEnabled` is set, `j` reads the
 * `Transcript` held by `contentState` and stores it under `conversationId` and `title`. When
 * `isEnabled` is false, the block completes without touching the store.
 */
package app.ui.assistant;

import app.ai.Transcript;
import com.zalmebex.app.data.ai.AssistantHistoryStore;

public final class SaveConversationCoroutine extends e6.i_2 implements n6.e_2 {
    public final boolean isEnabled;
    public final AssistantHistoryStore store;
    public final long conversationId;
    public final String title;
    public final B6.i0_2 contentState;

    public SaveConversationCoroutine(boolean isEnabled, AssistantHistoryStore store, long conversationId, String title, B6.i0_2 contentState, c6.c_2 continuation) {
        super(2, continuation);
        this.isEnabled = isEnabled;
        this.store = store;
        this.conversationId = conversationId;
        this.title = title;
        this.contentState = contentState;
    }

    @Override
    public final c6.c_2 h(c6.c_2 continuation, Object obj) {
        return new SaveConversationCoroutine(this.isEnabled, this.store, this.conversationId, this.title, this.contentState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is the scope and the second the continuation, passed to `h` in
        // reverse.
        return ((SaveConversationCoroutine) h((c6.c_2) obj2, (y6.y_2) obj)).j(Y5.C_2.a);
    }

    @Override
    public final Object j(Object obj) {
        Y5.a_2.e(obj);
        if (this.isEnabled) {
            // The state is read when the block runs, so the saved transcript is whatever it holds
            // at that moment. A non-`Transcript` value throws here.
            Transcript currentScene = (Transcript) this.contentState.getValue();
            this.store.save(this.conversationId, this.title, currentScene);
        }
        return Y5.C_2.a;
    }
}
