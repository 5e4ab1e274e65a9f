package com.zalmebex.app

import android.Manifest
import android.app.Notification
import android.content.pm.PackageManager
import android.speech.tts.TextToSpeech
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.books.db.BookEntity
import app.catalog.PrefKeys
import app.speech.ErrorState
import com.zalmebex.app.listen.ListenService
import device.ScriptlessWebView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import java.util.Locale

/** The listen service: started with listening (after the notification permission is asked), stopped with the player. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScriptlessWebView::class])
class ListenServiceTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = compose.activity.application as LibraApp

    @Test
    fun listeningRunsTheServiceWithTheBookInItsNotificationUntilThePlayerStops() {
        val copy = File(app.filesDir, "three-tales.epub").apply { writeBytes(File("steps/books/three-tales.epub").readBytes()) }
        runBlocking {
            app.container.repository.bookDao.upsert(BookEntity("ls:1", "Three Tales", "Ann Author", "en", null, "import", "epub", copy.path, 1L))
            // Reading waits at the next chapter, so the player is paused there, not idle at the end.
            app.container.localStore.saveSetting(PrefKeys.ttsFollowKey, false)
        }
        // The player's engine, made with the app (the screens make their own later).
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        compose.activity.bookOpener.open("ls:1")
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Listen").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Listen").onFirst().performClick()
        compose.waitForIdle()
        // The panel's Play button (an icon): on API 33+ it asks for the notification permission first.
        val play = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !SemanticsMatcher.keyIsDefined(SemanticsProperties.Text) and hasAnyAncestor(hasScrollAction())
        compose.onAllNodes(play).onFirst().performScrollTo().performClick()
        val asked = shadowOf(compose.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        assertNull(shadowOf(app).nextStartedService)
        // The reader allows it; listening starts, and with it the service.
        compose.runOnUiThread { compose.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)) }
        compose.waitUntil(10_000) { compose.waitForIdle(); shadowOf(app).peekNextStartedService() != null }
        val started = shadowOf(app).nextStartedService
        assertEquals(ListenService::class.java.name, started.component?.className)
        val service = Robolectric.buildService(ListenService::class.java, started).create().startCommand(0, 1).get()
        // The device's part: English is spoken, and the engine reports it is ready.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        compose.runOnUiThread { engine.onInitListener.onInit(TextToSpeech.SUCCESS) }
        // Its notification shows the book and the sentence read (paused at the next chapter).
        val player = app.container.contentManager
        val shown = { shadowOf(service).lastForegroundNotification.extras }
        compose.waitUntil(20_000) {
            compose.waitForIdle()
            player.state.value.status == ErrorState.PAUSED && shown().getCharSequence(Notification.EXTRA_TEXT)?.toString() == player.state.value.sentence
        }
        assertEquals("Three Tales", shown().getCharSequence(Notification.EXTRA_TITLE).toString())
        assertFalse(shadowOf(service).isStoppedBySelf)
        // Stopping the player stops the service.
        compose.runOnUiThread { player.stop() }
        compose.waitForIdle()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
