package app.reader2

import app.actions.AppContainer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The reader's notes (answers of its AI tools, kept): one JSON line a note in [file]. */
class NoteStore(private val file: File) {
    class Stats(val count: Int)

    suspend fun addNote(passage: String, note: String) = withContext(Dispatchers.IO) {
        file.appendText(JSONObject().put("passage", passage).put("note", note).put("at", System.currentTimeMillis()).toString() + "\n")
    }

    suspend fun loadStats(): Stats = withContext(Dispatchers.IO) { Stats(if (file.exists()) file.readLines().count { it.isNotBlank() } else 0) }
}

/** Keeps an answer of the reader's AI panel as a note on the passage, else on the book. */
internal suspend fun AppContainer.saveNote(epub: Epub?, passage: String?, text: String) =
    notes.addNote(passage ?: epub?.book?.title.orEmpty(), text)
