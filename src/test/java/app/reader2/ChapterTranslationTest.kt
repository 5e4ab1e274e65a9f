/*
 * Translates a two-paragraph chapter into French through the AI path against the StandIns Gemini
 * server, then checks the error, attempt count and stored chunks in the LanguageState.
 */
package app.reader2

import ai.GeminiServer
import app.ai.ModelType
import com.zalmebex.app.LibraApp
import kotlinx.coroutines.runBlocking
import local.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChapterTranslationTest {
    private val container get() = (RuntimeEnvironment.getApplication() as LibraApp).container

    @Test
    fun aChapterIsTranslatedChunkByChunkStartingAtTheOneOnScreen() = runBlocking {
        device.Online.set()
        container.catalog.saveKey(GeminiServer.KEY)
        // Two paragraphs of some 3,000 characters: two AI chunks (the remote config's limit is 4,500).
        val first = "The first part of the tale. ".repeat(110).trim()
        val second = "A second part follows it. ".repeat(120).trim()
        val state = LanguageState("fr", ModelType.AI, 0)
        // The reader looks at the second paragraph, as the web view gives it (its whitespace differs).
        loadVoices(container.diskCache, "$first\n\n$second", "en", second.replace(". ", ".\n  ").take(200), state)
        assertEquals(null, state.error.value)
        assertEquals(1, state.attempts.value)
        assertTrue(state.isDone.value && state.selectedIndex.value == -1 && state.pendingCount.value == 2)
        assertTrue(state.mutex[0]!!, "The first part" in state.mutex[0]!! && "Français (fr)" in state.mutex[0]!!)
        assertTrue(state.mutex[1]!!, "A second part" in state.mutex[1]!!)
    }

    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
