package com.zalmebex.app

import android.net.Uri
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import app.books.db.BookEntity
import app.speech.ErrorState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Listening to a book, as "reader/{id}?listen=true" starts it; the host's engine ends each sentence at once. */
@RunWith(RobolectricTestRunner::class)
class ListenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun tap(text: String) {
        compose.onAllNodesWithText(text).onFirst().performClick()
        compose.waitForIdle()
    }

    @Test
    fun aBookIsReadSentenceBySentenceCleanedWithItsControls() {
        val app = compose.activity.application as LibraApp
        val file = File(app.filesDir, "l1.epub")
        ZipOutputStream(file.outputStream()).use { zip ->
            mapOf(
                "META-INF/container.xml" to """<container><rootfiles><rootfile full-path="content.opf"/></rootfiles></container>""",
                "content.opf" to """<package xmlns="http://www.idpf.org/2007/opf"><manifest><item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/>
                    <item id="a" href="a.xhtml" media-type="application/xhtml+xml"/><item id="b" href="b.xhtml" media-type="application/xhtml+xml"/></manifest>
                    <spine><itemref idref="a"/><itemref idref="b"/></spine></package>""",
                "toc.ncx" to """<ncx><navMap><navPoint><navLabel><text>Part One</text></navLabel><content src="a.xhtml"/></navPoint>
                    <navPoint><navLabel><text>Part Two</text></navLabel><content src="b.xhtml"/></navPoint></navMap></ncx>""",
                "a.xhtml" to "<html><body><p>The **first** sentence. Mr. Lee saw https://example.org/x there.</p></body></html>",
                "b.xhtml" to "<html><body><p>Then came two. It was short.</p></body></html>",
            ).forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry() }
        }
        runBlocking { app.container.repository.bookDao.upsert(BookEntity("l:1", "Two Parts", "Ann Author", "en", null, "import", "epub", file.path, 1L)) }
        // The device's part: an English voice, and the engine reports it is ready.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        compose.runOnUiThread { compose.activity.pendingOpen.value = "reader/" + Uri.encode("l:1") + "?listen=true" }
        compose.waitForIdle()
        compose.runOnUiThread { engine.onInitListener.onInit(TextToSpeech.SUCCESS) }
        // The first part is read through, cleaned for speech; reading waits at the next part.
        waitFor("Then came two.")
        assertEquals(listOf("The first sentence.", "Mr. Lee saw there."), engine.spokenTextList)
        waitFor("Part Two")
        waitFor("3 / 4")
        tap("Next sentence")
        waitFor("It was short.")
        tap("Play")
        compose.waitUntil(10_000) { engine.spokenTextList.size == 3 }
        assertEquals("It was short.", engine.lastSpokenText)
        // The end of the book stops reading; the panel offers to start again.
        waitFor("Play")
        assertEquals(ErrorState.IDLE, app.container.contentManager.state.value.status)
    }
}
