package com.zalmebex.app

import ai.GeminiServer
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.books.db.BookEntity
import app.catalog.PrefKeys
import kotlinx.coroutines.runBlocking
import local.StandIns
import org.junit.Before
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import device.ScriptlessWebView
import java.io.File

/** The reader's AI panel and chapter translation, and the comic-page AI sheet, on the books made for the run. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScriptlessWebView::class])
class ReaderAiTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = compose.activity.application as LibraApp

    @Before
    fun online() = device.Online.set()

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(20_000) { shown(text) }

    private fun tap(text: String) {
        val node = compose.onAllNodesWithText(text).onFirst()
        // Into view first where the node lies in a scrolling list.
        runCatching { node.performScrollTo() }
        node.performClick()
        compose.waitForIdle()
    }

    /** Opens a book of steps/books as the app opens one from the library. */
    private fun open(file: String) {
        val format = file.substringAfterLast('.')
        val copy = File(app.filesDir, file).apply { writeBytes(File("steps/books/$file").readBytes()) }
        runBlocking { app.container.repository.bookDao.upsert(BookEntity("ai:$file", "Three Tales", "Ann Author", "en", null, "import", format, copy.path, 1L)) }
        compose.activity.bookOpener.open("ai:$file")
        compose.waitForIdle()
    }

    @Test
    fun aChapterIsTranslatedWithTheAiWhenTheDeviceHasNoModelAndThePassageToolsNeedPremium() {
        runBlocking { app.container.catalog.saveKey(GeminiServer.KEY) }
        open("three-tales.epub")
        waitFor("Chapter One")
        tap("AI")
        waitFor("Summarize")
        // Nobody is premium, so the passage tools stay off.
        compose.onNode(hasText("Summarize") and hasClickAction()).assertIsNotEnabled()
        tap("English")
        tap("Français")
        tap("fr")
        // The ML Kit stand-in has no French model to download: the on-device engine fails and offers the AI.
        waitFor("The language model could not be loaded")
        tap("Use AI")
        waitFor("Translate into Français (fr)")
        compose.waitUntil(20_000) { shown("Tale 1.") }
    }

    @Test
    fun aComicPagesAiSheetLeadsToTheAiSettingsWhileAiIsNotSetUp() {
        runBlocking { app.container.localStore.saveSetting(PrefKeys.sharedAiKey, false) }
        open("comic.cbz")
        waitFor("1 / ")
        // The top bar's second button (after back) opens the page's AI sheet.
        compose.onAllNodes(hasClickAction())[1].performClick()
        waitFor("Set up AI to translate or explain")
        tap("AI settings")
        waitFor("Paste key")
    }

    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
