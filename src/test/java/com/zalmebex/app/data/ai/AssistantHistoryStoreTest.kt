/*
 * Checks that AssistantHistoryStore saves conversations as a JSON list of SavedConversation in
 * assistant_history.json under filesDir, and that it skips conversations it should not keep. The
 * tests poll for that file with awaitFile before reading it, which gives record up to five seconds
 * to write.
 */
package com.zalmebex.app.data.ai

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.ai.Transcript
import java.io.File
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssistantHistoryStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val file = File(context.filesDir, "assistant_history.json")

    /**
     * Checks every 20 ms and returns quietly at the deadline, so in the skip test it is a
     * five-second wait for a file that must stay absent.
     */
    private fun awaitFile() {
        val deadline = System.currentTimeMillis() + 5_000
        while (!file.exists() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    @Test
    fun recordWritesTheConversationToTheJsonFile() {
        // Saved lines are trimmed and a blank line is dropped: the expected list keeps only two
        // lines, the second without its spaces.
        val transcript = Transcript()
            .appendText("What is Walden about?", user = true)
            .appendText("  Life in the woods.  ", user = false)
            .appendText(" ", user = true)
        AssistantHistoryStore(context).record(42L, "voice", transcript)
        awaitFile()
        val saved = Json.decodeFromString(ListSerializer(SavedConversation.serializer()), file.readText())
        val lines = listOf(SavedLine(true, "What is Walden about?"), SavedLine(false, "Life in the woods."))
        // The first argument to record, 42, fills both the first and the third field of the saved
        // conversation.
        assertEquals(listOf(SavedConversation(42L, "voice", 42L, lines)), saved)
    }

    @Test
    fun conversationWithoutAUserLineOrWithVoiceSavingOffIsNotRecorded() {
        val store = AssistantHistoryStore(context)
        // Only a non-user line, so nothing is written for this conversation.
        store.record(1L, "voice", Transcript().appendText("Hello", user = false))
        // commit writes at once, so save_voice is off before the next store is made and its
        // "voice" conversation is skipped.
        context.getSharedPreferences("assistant_history", Context.MODE_PRIVATE).edit().putBoolean("save_voice", false).commit()
        AssistantHistoryStore(context).record(2L, "voice", Transcript().appendText("Hi", user = true))
        awaitFile()
        assertEquals(false, file.exists())
    }
}
