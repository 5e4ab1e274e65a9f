package com.zalmebex.app

import android.Manifest
import android.net.Uri
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import app.books.db.BookEntity
import androidx.compose.runtime.mutableStateOf
import app.catalog.PrefKeys
import app.reader2.JsSpeechBridge
import app.reader2.WordHighlightCollector
import app.speech.ErrorState
import app.speech.WordEvent
import device.ScriptlessWebView
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.jvm.internal.Ref

/** Listening to a book, as "reader/{id}?listen=true" starts it; the host's engine ends each sentence at once. */
@RunWith(RobolectricTestRunner::class)
class ListenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = compose.activity.application as LibraApp
    private val player get() = app.container.contentManager

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun tap(text: String) {
        compose.onAllNodesWithText(text).onFirst().performScrollTo().performClick()
        compose.waitForIdle()
    }

    /** A chip at the panel's foot, below the part of the sheet on screen: through its click action. */
    private fun chip(text: String) {
        compose.onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    /** The now-playing buttons, by their place from the play/pause button (-1 previous sentence, 1 next). */
    private fun control(offset: Int) {
        val buttons = compose.onAllNodes(hasClickAction())
        val play = buttons.fetchSemanticsNodes().indexOfFirst {
            it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { d -> d == "Play" || d == "Pause" }
        }
        buttons[play + offset].performScrollTo().performClick()
        compose.waitForIdle()
    }

    /** An EPUB of three parts, read in English with the engine ready, opened at [route] ("?listen=true" starts listening). */
    private fun listenTo(continuous: Boolean, slowEngine: Boolean = false, route: String = "?listen=true") {
        val file = File(app.filesDir, "l1.epub")
        val parts = listOf(
            "<p>The **first** sentence. Mr. Lee saw https://example.org/x there.</p>",
            "<p>Then came two. It was short.</p>",
            "<p>Three at last.</p>",
        )
        ZipOutputStream(file.outputStream()).use { zip ->
            (mapOf(
                "META-INF/container.xml" to """<container><rootfiles><rootfile full-path="content.opf"/></rootfiles></container>""",
                "content.opf" to """<package xmlns="http://www.idpf.org/2007/opf"><manifest><item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/>""" +
                    parts.indices.joinToString("") { """<item id="p$it" href="p$it.xhtml" media-type="application/xhtml+xml"/>""" } +
                    "</manifest><spine>" + parts.indices.joinToString("") { """<itemref idref="p$it"/>""" } + "</spine></package>",
                "toc.ncx" to "<ncx><navMap>" + listOf("One", "Two", "Three").mapIndexed { i, t -> """<navPoint><navLabel><text>Part $t</text></navLabel><content src="p$i.xhtml"/></navPoint>""" }.joinToString("") + "</navMap></ncx>",
            ) + parts.mapIndexed { i, p -> "p$i.xhtml" to "<html><body>$p</body></html>" }).forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry()
            }
        }
        runBlocking {
            app.container.repository.bookDao.upsert(BookEntity("l:1", "Three Parts", "Ann Author", "en", null, "import", "epub", file.path, 1L))
            app.container.localStore.saveSetting(PrefKeys.ttsFollowKey, continuous)
        }
        // The device's part: an English voice, and the engine reports it is ready.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        ShadowTextToSpeech.addVoice(Voice("en-us-x-one", Locale.US, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, emptySet()))
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // A slow engine: a sentence is still being read at the next step.
        if (slowEngine) ShadowTextToSpeech.getLastTextToSpeechInstance().setOnUtteranceProgressListener(null)
        compose.runOnUiThread { compose.activity.pendingOpen.value = "reader/" + Uri.encode("l:1") + route }
        compose.waitForIdle()
        compose.runOnUiThread { engine.onInitListener.onInit(TextToSpeech.SUCCESS) }
    }

    private val spoken get() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList

    @Test
    fun aBookIsReadSentenceBySentenceCleanedWithItsControls() {
        listenTo(continuous = false)
        // The first part is read through, cleaned for speech; without going on, reading waits at the next part.
        waitFor("Then came two.")
        assertEquals(listOf("The first sentence.", "Mr. Lee saw there."), spoken)
        waitFor("Part Two")
        waitFor("3 / 5")
        control(1)
        waitFor("It was short.")
        control(-1)
        waitFor("Then came two.")
        control(0)
        compose.waitUntil(10_000) { spoken.size == 4 }
        assertEquals("It was short.", spoken.last())
        // Stop ends reading; the panel offers to start again.
        waitFor("Three at last.")
        tap("5 / 5")
        control(3)
        assertEquals(ErrorState.IDLE, player.state.value.status)
        waitFor("Reads the book aloud, sentence by sentence.")
    }

    @Test
    @Config(shadows = [ScriptlessWebView::class])
    fun playInTheReaderReadsFromTheChapterOnScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        listenTo(continuous = false, route = "")
        // The reader goes on to the second part; its listen panel's Play (an icon) reads from there.
        waitFor("Next")
        compose.onAllNodesWithText("Next").onFirst().performClick()
        compose.onAllNodesWithText("Listen").onFirst().performClick()
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !SemanticsMatcher.keyIsDefined(SemanticsProperties.Text) and hasAnyAncestor(hasScrollAction()))
            .onFirst().performScrollTo().performClick()
        compose.waitUntil(10_000) { compose.waitForIdle(); spoken.isNotEmpty() }
        assertEquals("Then came two.", spoken.first())
    }

    @Test
    fun listeningFromHereStartsAtTheVisibleTextInTheSectionElseAtItsPlace() {
        listenTo(continuous = false, route = "")
        waitFor("Next")
        val book = runBlocking { app.container.repository.bookDao.findById("l:1")!! }
        // The first sentence read from [section] at [fraction] with [text] on screen; reading waits at the next section.
        fun from(section: Int, fraction: Float, text: String?, override: String? = null): String {
            val before = spoken.size
            compose.runOnUiThread { player.speak(book, section, fraction, text, override, null) }
            compose.waitUntil(10_000) { compose.waitForIdle(); spoken.size > before && player.state.value.status != ErrorState.LOADING && player.state.value.status != ErrorState.PLAYING }
            return spoken[before]
        }
        assertEquals("It was short.", from(1, 0f, "short"))
        // Text of another section, or none, matches nothing: the place in the section decides.
        assertEquals("The first sentence.", from(0, 0f, "It was short."))
        assertEquals("Mr. Lee saw there.", from(0, 0.5f, ""))
        // An override is read alone.
        assertEquals("Only this.", from(1, 0f, null, "Only this."))
        assertEquals(ErrorState.IDLE, player.state.value.status)
    }

    /** The part of the read-along's paragraph [text] that is drawn highlighted. */
    private fun highlighted(text: String): String {
        val shown = compose.onAllNodesWithText(text).onFirst().fetchSemanticsNode().config[SemanticsProperties.Text].first()
        return shown.spanStyles.joinToString("|") { shown.text.substring(it.start, it.end) }
    }

    @Test
    fun theSentenceBeingReadIsHighlightedOverThePage() {
        listenTo(continuous = false)
        // Reading waits at the second part: its paragraph covers the page, its first sentence highlighted.
        waitFor("Then came two. It was short.")
        assertEquals("Then came two.", highlighted("Then came two. It was short."))
        control(1)
        compose.waitUntil(10_000) { highlighted("Then came two. It was short.") == "It was short." }
    }

    @Test
    @Config(shadows = [ScriptlessWebView::class])
    fun thePageIsAskedToHighlightTheSentenceBeingReadAndItsWords() {
        val words = player.let { shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).utteranceProgressListener }
        listenTo(continuous = false, slowEngine = true)
        // The page (under the spoken-text card) is asked to mark the sentence, its spaces left out as the page counts.
        fun page(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { page(g.getChildAt(it)) } }
        compose.waitUntil(10_000) {
            page(compose.activity.window.decorView)?.let { shadowOf(it).lastEvaluatedJavascript }.orEmpty().contains("libraSpeak(\"The**first**sentence.\")")
        }
        // The engine's word "first" of "The first sentence." is the page's "first" of "The**first**sentence.".
        val utterance = player.pageSentences.replayCache.single().second
        val word = runBlocking {
            async(start = CoroutineStart.UNDISPATCHED) { player.wordEvents.first() }.also { words.onRangeStart("read:$utterance", 4, 9, 0) }.await()
        }
        assertEquals(WordEvent(0, utterance, 5, 5), word)
    }

    @Test
    fun aWordOfTheMarkedSentenceIsMarkedFromItsStartToItsEnd() {
        val bridge = JsSpeechBridge().apply { webView = WebView(compose.activity) }
        val words = WordHighlightCollector(Ref.IntRef().apply { element = 3 }, bridge, mutableStateOf(0))
        // A word of an utterance the page did not mark, or of another section, is left alone.
        runBlocking { words.emit(WordEvent(0, 2, 5, 5)); words.emit(WordEvent(1, 3, 5, 5)) }
        assertNull(shadowOf(bridge.webView).lastEvaluatedJavascript)
        runBlocking { words.emit(WordEvent(0, 3, 5, 5)) }
        assertEquals("window.libraWord && window.libraWord(5,10)", shadowOf(bridge.webView).lastEvaluatedJavascript)
    }

    @Test
    fun thePageFollowsTheSectionBeingRead() {
        listenTo(continuous = true, slowEngine = true)
        waitFor("1 / 5")
        // The next section (the icon two after play/pause): the page goes there and keeps the place.
        control(2)
        waitFor("3 / 5")
        compose.waitUntil(10_000) { runBlocking { app.container.repository.bookDao.findById("l:1")?.locator }?.startsWith("e:1:") == true }
    }

    @Test
    fun speedVoiceAndSleepTimerAreSetFromThePanel() {
        listenTo(continuous = false)
        waitFor("Then came two.")
        // The speed slider's value is stored and named.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).onFirst()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(1.5f) }
        waitFor("Speed 1.5")
        compose.waitUntil(10_000) { runBlocking { app.container.localStore.searchFlow.first().ttsRate } == 1.5f }
        // The engine's voice is picked for the language and kept per language.
        tap("en-us-x-one · United States")
        compose.waitUntil(10_000) { runBlocking { app.container.localStore.searchFlow.first().ttsVoices["en"] } == "en-us-x-one" }
        // A timer is set and cancelled.
        chip("15 min")
        waitFor("15 min left")
        assertNotNull(player.state.value.sleepTimerEndsAt)
        chip("Off")
        assertNull(player.state.value.sleepTimerEndsAt)
        // At the end of the chapter reading stops, though it would go on into the next part.
        chip("End of chapter")
        runBlocking { app.container.localStore.saveSetting(PrefKeys.ttsFollowKey, true) }
        control(0)
        compose.waitUntil(10_000) { player.state.value.status == ErrorState.IDLE }
        assertEquals(listOf("Then came two.", "It was short."), spoken.drop(2).filter { it != "Libra" })
    }
}
