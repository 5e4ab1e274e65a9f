/*
 * Captures one conversation, a navigator, a scope, four callbacks and a flag word. When invoked
 * with a composer, it passes all of them to `ChatComposables.conversationContent`.
 */
package app.ui.assistant;

import app.ui.screens.NavActions;
import com.zalmebex.app.data.ai.SavedConversation;

public final class ConversationScreenLambda implements n6.e_2 {
    public final SavedConversation conversation;
    public final NavActions navigator;
    public final y6.y_2 scope;
    public final n6.a_2 onSend;
    public final n6.a_2 onRetry;
    public final n6.a_2 onDelete;
    public final n6.a_2 onShare;
    public final int changedFlags;

    public ConversationScreenLambda(SavedConversation conversation, NavActions navigator, y6.y_2 scope, n6.a_2 onSend, n6.a_2 onRetry, n6.a_2 onDelete, n6.a_2 onShare, int changedFlags) {
        this.conversation = conversation;
        this.navigator = navigator;
        this.scope = scope;
        this.onSend = onSend;
        this.onRetry = onRetry;
        this.onDelete = onDelete;
        this.onShare = onShare;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        X.o_2 composer = (X.o_2) composerArg;
        ((Integer) changedArg).intValue();
        // The stored flags get bit 0 set before going through `X.b_2.G`, so `changedFlags` 6
        // becomes 7 and 7 stays 7.
        int flags = X.b_2.G(this.changedFlags | 1);
        ChatComposables.conversationContent(this.conversation, this.navigator, this.scope, this.onSend, this.onRetry, this.onDelete, this.onShare, composer, flags);
        return Y5.C_2.a;
    }
}
