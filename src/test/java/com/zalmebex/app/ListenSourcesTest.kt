package com.zalmebex.app

import ai.GeminiServer
import android.Manifest
import android.net.Uri
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.books.db.BookEntity
import app.catalog.PrefKeys
import app.speech.ErrorState
import kotlinx.coroutines.runBlocking
import local.StandIns
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import java.time.Duration
import java.util.Locale

/** What Listen reads: a PDF's page text, each sentence in its own language's voice, or a translation of it. */
@RunWith(RobolectricTestRunner::class)
class ListenSourcesTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = compose.activity.application as LibraApp
    private val player get() = app.container.contentManager
    private val engine get() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * A PDF whose pages show [pages] (one Tj each), kept as an English book and opened at [route]
     * ("reader/{id}?listen=true" listens at once) with English and French voices, a page read through at a time.
     */
    private fun listenTo(vararg pages: String, route: String = "?listen=true") {
        val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${3 + 2 * it} 0 R" }}] >>") +
            pages.flatMapIndexed { i, text ->
                listOf("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Contents ${4 + 2 * i} 0 R >>", "<< >>\nstream\nBT 72 700 Td ($text) Tj ET\nendstream")
            }
        val file = File(app.filesDir, "pages.pdf")
        file.writeText("%PDF-1.4\n" + objects.mapIndexed { i, o -> "${i + 1} 0 obj $o endobj\n" }.joinToString("") + "trailer << /Root 1 0 R >>\n%%EOF")
        runBlocking {
            app.container.repository.bookDao.upsert(BookEntity("l:pdf", "Pages", "Ann Author", "en", null, "import", "pdf", file.path, 1L))
            app.container.localStore.saveSetting(PrefKeys.ttsFollowKey, false)
        }
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        ShadowTextToSpeech.addVoice(Voice("en-us-x-one", Locale.US, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, emptySet()))
        ShadowTextToSpeech.addVoice(Voice("fr-fr-x-one", Locale.FRANCE, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, emptySet()))
        val tts = engine
        compose.runOnUiThread { compose.activity.pendingOpen.value = "reader/" + Uri.encode("l:pdf") + route }
        compose.waitForIdle()
        compose.runOnUiThread { tts.onInitListener.onInit(TextToSpeech.SUCCESS) }
    }

    @Test
    fun aPdfIsReadFromItsPagesText() {
        listenTo("The first page is read. It has two sentences.", "Page two waits.")
        waitFor("Page two waits.")
        assertEquals(listOf("The first page is read.", "It has two sentences."), engine.spokenTextList)
    }

    @Test
    fun aBookIsReadInAnotherLanguageTranslatedAsItIsRead() {
        device.Online.set()
        runBlocking { app.container.catalog.saveKey(GeminiServer.KEY) }
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        listenTo("The first page is read.", "Two.", route = "")
        waitFor("Listen")
        compose.onAllNodesWithText("Listen").onFirst().performClick()
        // The panel's language: the translate chip beside the book's "en", French typed in its field, then Play.
        compose.onAllNodes(isSelectable() and hasAnyAncestor(isDialog()))[1].performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("fr")
        waitFor("Translated as it is read")
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasAnyAncestor(isDialog())).onFirst().performClick()
        // The AI client keeps 4.5 s between calls (the key's check was one): the device's clock passes them.
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); engine.spokenTextList.isNotEmpty() }
        // The sentence as the AI stand-in translates it.
        assertEquals("[gemini-flash-lite-latest] Translate into Français (fr): (5 words: The first page is read.)", engine.spokenTextList.single())
    }

    @Test
    fun aPdfWithoutTextFailsToOpen() {
        listenTo("")
        waitFor("FAILED")
    }

    @Test
    fun eachSentenceIsSpokenWithItsOwnLanguagesVoice() {
        listenTo("Le chat est sur la table et le chien est dans la maison.", "The dog is in the house and the cat is with him.")
        // The French sentence of this English book was read with the French voice; reading waits at page two.
        waitFor("The dog is in the house and the cat is with him.")
        assertEquals("fr-fr-x-one", engine.currentVoice.name)
        compose.runOnUiThread { player.toggle() }
        compose.waitUntil(10_000) { player.state.value.status == ErrorState.IDLE }
        assertEquals("en-us-x-one", engine.currentVoice.name)
    }

    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
