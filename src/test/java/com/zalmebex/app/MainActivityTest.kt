/*
 * Robolectric tests that drive MainActivity through a Compose test rule: moving between the bottom
 * tabs, importing and opening an EPUB passed in by a VIEW intent, and saving an uncaught exception
 * so the next start can send it. Each test reads or checks app state through LibraApp's container
 * rather than through the screen alone. The home tab counts as shown when any country name from
 * CountryRegistry appears on screen. All tests in the class share the single StandIns class rule
 * declared in the companion.
 */
package com.zalmebex.app

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import app.actions.CrashReportHandler
import app.catalog.CountryRegistry
import app.catalog.epub
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import local.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Matches nodes whose Role semantics is Tab, so the tab bar can be counted and each tab
     * selected by its index.
     */
    private val tabs = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
    /**
     * An empty language with a region code gives that region's name in the default locale, such as
     * "France" for "FR" under an English locale.
     */
    private val countries = CountryRegistry.countries.map { Locale("", it.code).displayCountry }

    /**
     * fetchSemanticsNodes does not assert, so a missing name gives false instead of failing the
     * test.
     */
    private fun homeShown() = countries.any { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun startsOnTheHomeTabAndTheTabsNavigate() {
        val bar = compose.onAllNodes(tabs)
        assertEquals(5, bar.fetchSemanticsNodes().size)
        bar[0].assertIsSelected()
        assertTrue(homeShown())
        bar[1].performClick()
        compose.waitForIdle()
        bar[1].assertIsSelected()
        // Home counts as gone only when none of the country names is left anywhere on screen.
        assertTrue(!homeShown())
        bar[0].performClick()
        compose.waitForIdle()
        assertTrue(homeShown())
        // The start also sets the startup flag in the settings.
        val settings = (RuntimeEnvironment.getApplication() as LibraApp).container.localStore.searchFlow
        // waitUntil takes a plain lambda, so runBlocking is needed to read the current settings
        // value with first().
        compose.waitUntil(10_000) { runBlocking { settings.first().accountOffered } }
    }

    @Test
    fun anEpubHandedInIsImportedAndOpened() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as LibraApp
        val file = File(app.cacheDir, "handed.epub").apply { writeBytes(epub()) }
        val intent = Intent(Intent.ACTION_VIEW, Uri.fromFile(file), app, MainActivity::class.java)
        // This is a second activity, separate from the rule's own, launched with the intent so it
        // handles the file.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The import runs off the main thread, then opens the book on it.
        val deadline = System.currentTimeMillis() + 10_000
        // Sleeping lets the background import run, and idling the main looper runs the work it
        // posts back. After 10 s the loop stops, and a null route fails the check below.
        while (activity.pendingOpen.value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val route = activity.pendingOpen.value
        // single() fails unless exactly one stored book has this title.
        val book = app.container.repository.bookDao.observeAll().first().single { it.title == "Tiny Tales" }
        // Uri.encode escapes characters in the id, so an id such as "a:b" becomes the route
        // "reader/a%3Ab".
        assertEquals("reader/" + Uri.encode(book.id), route)
        // The root navigates to it and clears it; the reader route hides that activity's tabs.
        compose.waitUntil(10_000) { activity.pendingOpen.value == null && compose.onAllNodes(tabs).fetchSemanticsNodes().size == 5 }
    }

    @Test
    fun aCrashIsRecordedForTheNextStart() {
        val app = RuntimeEnvironment.getApplication() as LibraApp
        // The cast fails unless startup installed a CrashReportHandler as the default handler.
        val installed = Thread.getDefaultUncaughtExceptionHandler() as CrashReportHandler
        var handedOn: Throwable? = null
        val crash = IllegalStateException("boom")
        // A new handler with the same app and a lambda as the next handler: the lambda records the
        // throwable it receives, and the real default handler is not called.
        CrashReportHandler(installed.app) { _, e -> handedOn = e }.uncaughtException(Thread.currentThread(), crash)
        val trace = app.container.cloudSync.prefs.getString("pending_crash", null)!!
        assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"))
        assertEquals(crash, handedOn)
        // The next start sends it to the app's own service once the config has been reached.
        compose.waitUntil(10_000) { app.container.cloudSync.isHealthy() }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.waitUntil(10_000) { trace in standIns.config.crashes }
        assertNull(app.container.cloudSync.prefs.getString("pending_crash", null))
    }

    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
