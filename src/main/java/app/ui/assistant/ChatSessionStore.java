package app.ui.assistant;

/**
 * Static holders, so their contents outlive any single screen.
 */
public abstract class ChatSessionStore {
    public static final h0.r_2 pendingMessages = new h0.r_2();
    public static final h0.r_2 drafts = new h0.r_2();
}
