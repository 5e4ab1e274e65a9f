package app.ui.assistant;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import app.ai.AiMessage;
import app.ai.MediaAttachment;

/**
 * Static holders, so their contents outlive any single screen.
 */
public abstract class ChatSessionStore {
    /** The chat's messages. */
    public static final SnapshotStateList<AiMessage> pendingMessages = new SnapshotStateList<>();
    /** Pictures picked for the next message. */
    public static final SnapshotStateList<MediaAttachment> drafts = new SnapshotStateList<>();
}
