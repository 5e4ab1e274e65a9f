/*
 * Defines two shared ChatState instances, loading and ready, as fixed markers.
 */
package app.state;

public final class ChatState extends ChatStateBase {
    public static final ChatState loading = new ChatState();
    public static final ChatState ready = new ChatState();
}
