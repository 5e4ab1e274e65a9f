/*
 * Keeps a history store, a conversation id, an assistant id and a value holder from construction.
 * On a() it reads the holder's current value as a TranscriptState and saves it under those ids.
 */
package app.ui.assistant;

import app.ai.TranscriptState;

import B6.i0_2;

import X.E_2;

import com.zalmebex.app.data.ai.AssistantHistoryStore;

/**
 * Disposable that saves the current transcript to the history store when it is disposed.
 */
public final class AiConversationTask implements E_2 {
    public final AssistantHistoryStore repository;
    public final long conversationId;
    public final String assistantId;
    public final i0_2 data;

    public AiConversationTask(AssistantHistoryStore repository,
            long conversationId,
            String assistantId,
            i0_2 data) {
        this.repository = repository;
        this.conversationId = conversationId;
        this.assistantId = assistantId;
        this.data = data;
    }

    @Override
    public final void a() {
        // The value is read when a() runs, not at construction, so the save gets whatever the
        // holder holds at disposal time. Any non-null value that is not a TranscriptState fails
        // the cast.
        TranscriptState transcript = (TranscriptState) data.getValue();
        long id = conversationId;
        repository.save(id, assistantId, transcript);
    }

}
