/*
 * Runs a resumable block that pushes already-loaded conversations on to image loading. `h` makes a
 * fresh copy bound to a new continuation, and `invoke` calls `h` and then `j`. When
 * `conversationsState` holds a non-empty list, `j` passes that list to `AssistantChatKt.addImages`
 * and then calls `k` on `AppFlows.initialState`. An empty list leaves both untouched.
 */
package app.ui.assistant;

import X.W0_2;

import java.util.List;

public final class LoadConversationsCoroutine extends e6.i_2 implements n6.e_2 {
    public final X.X_2 conversationsState;
    public final h0.r_2 repository;
    public final android.content.Context context;
    public final y6.y_2 scope;
    public final X.X_2 filterState;

    public LoadConversationsCoroutine(X.X_2 conversationsState, h0.r_2 repository, android.content.Context context, y6.y_2 scope, X.X_2 filterState, c6.c_2 continuation) {
        super(2, continuation);
        this.conversationsState = conversationsState;
        this.repository = repository;
        this.context = context;
        this.scope = scope;
        this.filterState = filterState;
    }

    @Override
    public final c6.c_2 h(c6.c_2 continuation, Object obj) {
        // Each run works on a new instance that shares the same state holders, repository, context
        // and scope.
        return new LoadConversationsCoroutine(this.conversationsState, this.repository, this.context, this.scope, this.filterState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // `invoke` receives (scope, continuation), while `h` takes them in the opposite order.
        return ((LoadConversationsCoroutine) h((c6.c_2) obj2, (y6.y_2) obj)).j(Y5.C_2.a);
    }

    @Override
    public final Object j(Object obj) {
        Y5.a_2.e(obj);
        // the value is not used here; reading it only loads the shared pattern
        v6.l_2 regex = AssistantChatKt.bookLinkPattern;
        W0_2 spread = this.conversationsState;
        if (!((List) spread.getValue()).isEmpty()) {
            // The list is read again from the state, not kept from the emptiness check.
            List conversations = (List) spread.getValue();
            // The final false is passed as-is to `addImages`, together with the filter state.
            AssistantChatKt.addImages(this.repository, this.context, this.scope, this.filterState, conversations, false);
            B6.k0_2 flow = AppFlows.initialState;
            flow.getClass();
            flow.k(null, Z5.v_2.m);
        }
        return Y5.C_2.a;
    }
}
