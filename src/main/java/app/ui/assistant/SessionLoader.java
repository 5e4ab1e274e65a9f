/*
 * Click callback that sends a chat message, built in one of two forms that share every field. The
 * constructor whose first parameter is the input state builds variant 1, which sends the current
 * input text. The constructor starting with the message list builds variant 0, which resends the
 * last user message. Both forms end in AssistantChatKt.sendMessage with the container, states,
 * context, scope, model name and online flag.
 */
package app.ui.assistant;

import W4.Z4_2;

import android.content.Context;

import app.actions.AppContainer;

import app.ai.AiMessage;
import app.ai.Role;

import java.util.List;

public final class SessionLoader implements n6.a_2 {
    public final int variant;
    public final X.X_2 inputState;
    public final boolean online;
    public final h0.r_2 messages;
    public final h0.r_2 attachments;
    public final y6.y_2 scope;
    public final X.X_2 loadingState;
    public final X.X_2 errorState;
    public final String modelName;
    public final X.X_2 listeningState;
    public final AppContainer container;
    public final X.X_2 replyState;
    public final Context context;

    /**
     * This constructor's parameter order differs from the other one. Callers choose the variant
     * only by which order they call.
     */
    public SessionLoader(X.X_2 inputState, boolean online, h0.r_2 messages, h0.r_2 attachments, y6.y_2 scope,
            X.X_2 loadingState, X.X_2 errorState, String modelName, X.X_2 listeningState, AppContainer container,
            X.X_2 replyState, Context context) {
        variant = 1;
        this.inputState = inputState;
        this.online = online;
        this.messages = messages;
        this.attachments = attachments;
        this.scope = scope;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.modelName = modelName;
        this.listeningState = listeningState;
        this.container = container;
        this.replyState = replyState;
        this.context = context;
    }

    public SessionLoader(h0.r_2 messages, h0.r_2 attachments, boolean online, y6.y_2 scope, X.X_2 inputState,
            X.X_2 loadingState, String modelName, X.X_2 errorState, X.X_2 listeningState, AppContainer container,
            X.X_2 replyState, Context context) {
        variant = 0;
        this.messages = messages;
        this.attachments = attachments;
        this.online = online;
        this.scope = scope;
        this.inputState = inputState;
        this.loadingState = loadingState;
        this.modelName = modelName;
        this.errorState = errorState;
        this.listeningState = listeningState;
        this.container = container;
        this.replyState = replyState;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0: {
                // Resends the last user message together with its attachments
                h0.r_2 messages = this.messages;
                AiMessage lastMessage = (AiMessage) Z5.n_2.J(messages);
                // The null-safe role check means that a null result, or a last message with any
                // role other than USER, leaves the lists unchanged and sends nothing.
                if ((lastMessage != null ? lastMessage.role : null) == Role.USER) {
                    messages.remove(Z4_2.f(messages));
                    List lastAttachments = lastMessage.attachments;
                    h0.r_2 attachments = this.attachments;
                    // Index 0 puts the old message's attachments ahead of any already pending. For
                    // example, old [a, b] with pending [c] becomes [a, b, c].
                    attachments.addAll(0, lastAttachments);
                    String text = lastMessage.text;
                    AssistantChatKt.sendMessage(container, this.inputState, loadingState, errorState, listeningState,
                            replyState, context, attachments, messages, modelName, text, scope, this.online);
                }

                return Y5.C_2.a;
            }
            default: {
                X.X_2 inputState = this.inputState;
                // The text is read when invoke runs, and the state must hold a String. No
                // emptiness check happens here, so an empty string is passed on as is.
                String value = (String) inputState.getValue();
                AssistantChatKt.sendMessage(container, loadingState, errorState, inputState, listeningState, replyState,
                        context, this.messages, this.attachments, modelName, value, scope, this.online);
                return Y5.C_2.a;
            }

        }

    }

}
