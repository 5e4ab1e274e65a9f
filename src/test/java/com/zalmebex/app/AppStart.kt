package com.zalmebex.app

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.platform.app.InstrumentationRegistry
import android.graphics.Canvas
import android.net.NetworkCapabilities
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performImeAction
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.test.performTextReplacement
import kotlinx.serialization.json.Json
import local.StandIns
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import android.app.Activity
import org.robolectric.Robolectric
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.provider.OpenableColumns

/**
 * The README's start command: launches MainActivity under Robolectric and follows the step file named by
 * -Dsteps, printing the texts on screen after each step; the stand-ins of stubs/servers answer the app's
 * requests. Its name matches no test pattern, so a plain `mvn test` leaves it out; `-Dtest=AppStart` runs it.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = [device.ScriptlessWebView::class])
class AppStart {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        val steps = File(System.getProperty("steps") ?: error("name a step file: -Dsteps=FILE"))
        val shots = File(System.getProperty("screenshot.dir") ?: "target/screenshots").apply { mkdirs() }
        Robolectric.setupContentProvider(Documents::class.java, "steps.documents")
        // The device is online.
        val network = (compose.activity.application as LibraApp).container.sessionManager.connectivityManager
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, online)
        // The device's speech engine has an English voice and reports it is ready.
        org.robolectric.shadows.ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.ENGLISH)
        org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { compose.runOnUiThread { shadowOf(it).onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS) } }
        // The device has a speech recognizer (the host's SpeechRecognizer takes the words of `say`).
        device.Speech.set()
        var engine = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance()
        printTexts("start")
        for (line in steps.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            val arg = line.substringAfter(' ', "")
            when (line.substringBefore(' ')) {
                "tap" -> compose.onAllNodesWithText(arg).onFirst().clickInView()
                "scroll" -> compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(arg))
                "click" -> compose.onAllNodes(hasClickAction())[arg.toInt()].clickInView()
                "field" -> compose.onAllNodes(hasSetTextAction())[arg.substringBefore(' ').toInt()].performTextReplacement(arg.substringAfter(' '))
                "type" -> compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(arg)
                "clear" -> compose.onAllNodes(hasSetTextAction()).onFirst().performTextClearance()
                "enter" -> compose.onAllNodes(hasSetTextAction()).onFirst().performImeAction()
                "tab" -> compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[arg.toInt()].performClick()
                "pick" -> pick(File(arg))
                "tapat" -> compose.onAllNodes(isRoot()).onFirst().performTouchInput {
                    val (x, y) = arg.split(' ').map { it.toFloat() * density }
                    click(Offset(x, y))
                }
                // A switch the reader set earlier in settings, e.g. "setting shared_ai true".
                "setting" -> runBlocking { (compose.activity.application as LibraApp).container.localStore.saveSetting(booleanPreferencesKey(arg.substringBefore(' ')), arg.endsWith("true")) }
                // The reader allows a permission in the system's dialog, e.g. "grant android.permission.RECORD_AUDIO".
                "grant" -> shadowOf(compose.activity.application).grantPermissions(arg)
                // A link to a screen of the app handed in, as a book is (MainActivity.pendingOpen).
                "open" -> compose.runOnUiThread { compose.activity.pendingOpen.value = arg }
                "confirm" -> compose.onAllNodesWithText(arg).onLast().performClick()
                "offline" -> shadowOf(network).setNetworkCapabilities(network.activeNetwork, null)
                // The reader leaves the app for MS milliseconds (another app in front), then comes back.
                "leave" -> { compose.activityRule.scenario.moveToState(androidx.lifecycle.Lifecycle.State.CREATED); Thread.sleep(arg.toLong()); compose.activityRule.scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED) }
                "back" -> compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
                // Back pressed on the sheet or dialog on top of the screen, which takes it first.
                "close" -> compose.runOnUiThread { (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.activity.ComponentDialog).onBackPressedDispatcher.onBackPressed() }
                "wait" -> { Thread.sleep(arg.toLong()); compose.mainClock.advanceTimeBy(arg.toLong()) }
                "screenshot" -> screenshot(File(shots, "$arg.png"))
                // Another app hands the file to the app, as a file manager's "open with" does.
                "view" -> compose.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, Intent(Intent.ACTION_VIEW, Uri.fromFile(File(arg).absoluteFile))) }
                // A finger drags the first slider on screen to the value.
                // The reader says TEXT to the app's open speech recognizer.
                "say" -> compose.runOnUiThread { shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(android.os.Bundle().apply { putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(arg)) }) }
                // The page the app last handed to the browser (or another app), e.g. after a link's tap.
                "browser" -> println("browser: " + shadowOf(compose.activity.application).nextStartedActivity?.dataString)
                "slide" -> compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).onFirst().performSemanticsAction(SemanticsActions.SetProgress) { it(arg.toFloat()) }
                else -> error("unknown step: $line")
            }
            compose.waitForIdle()
            // A speech engine the app made since is ready, as the device's engine reports.
            org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance()?.takeIf { it !== engine }?.let { engine = it; compose.runOnUiThread { shadowOf(it).onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS) }; compose.waitForIdle() }
            runServices()
            printTexts(line)
        }
    }

    // The device's part for services: it runs those the app started, then ends those that stopped themselves.
    private val services = mutableMapOf<String, org.robolectric.android.controller.ServiceController<out android.app.Service>>()

    private fun runServices() {
        compose.runOnUiThread {
            generateSequence { shadowOf(compose.activity.application).nextStartedService }.forEach { intent ->
                @Suppress("UNCHECKED_CAST")
                services.getOrPut(intent.component!!.className) { Robolectric.buildService(Class.forName(intent.component!!.className) as Class<android.app.Service>, intent).create() }.startCommand(0, 0)
            }
        }
        compose.waitForIdle()
        compose.runOnUiThread { services.values.removeAll { shadowOf(it.get()).isStoppedBySelf.also { stopped -> if (stopped) it.destroy() } } }
    }

    // The system file picker's part: the document the app asked for (to open or to create) is this file,
    // handed over as a document of the device's provider, with its name.
    private fun pick(file: File) = compose.runOnUiThread {
        val device = shadowOf(compose.activity)
        val asked = device.nextStartedActivityForResult ?: error("no picker is open")
        val uri = Uri.parse("content://steps.documents" + file.absolutePath)
        shadowOf(compose.activity.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        shadowOf(compose.activity.contentResolver).registerOutputStreamSupplier(uri) { file.outputStream() }
        device.receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** The device's documents: a file by its path, its name as the display name (its bytes: [pick]). */
    class Documents : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(File(uri.path!!).name)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
    /**
     * Scrolls a node into view, as a reader's finger does: each scrolling parent that holds it, the closest first
     * (a row of chips, then the screen's column around it), scrolls until the node lies inside it. Then clicks it.
     */
    private fun SemanticsNodeInteraction.clickInView() = apply {
        var parent = fetchSemanticsNode().parent
        while (parent != null) {
            val scroll = parent.config.getOrNull(SemanticsActions.ScrollBy)
            if (scroll != null) {
                val node = fetchSemanticsNode().let { Rect(it.positionInRoot, it.size.toSize()) }
                val view = Rect(parent.positionInRoot, parent.size.toSize())
                fun delta(start: Float, end: Float, viewStart: Float, viewEnd: Float) =
                    if (start < viewStart) start - viewStart else if (end > viewEnd) minOf(end - viewEnd, start - viewStart) else 0f
                val dx = delta(node.left, node.right, view.left, view.right)
                val dy = delta(node.top, node.bottom, view.top, view.bottom)
                if (dx != 0f || dy != 0f) { compose.runOnUiThread { scroll.action?.invoke(dx, dy) }; compose.waitForIdle() }
            }
            parent = parent.parent
        }
    }.performClick()

    private fun printTexts(step: String) {
        val nodes = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true)
            .fetchSemanticsNodes(atLeastOneRootRequired = false)
        val texts = nodes.flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
        }
        val clickable = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes(atLeastOneRootRequired = false).size
        println("== $step ($clickable clickable)\n" + texts.filter { it.isNotEmpty() }.joinToString("") { "  $it\n" })
        // The notifications on the device's shade: each one's title and text.
        shadowOf(compose.activity.getSystemService(android.app.NotificationManager::class.java)).allNotifications
            .forEach { println("  notification: " + it.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " · " + it.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)) }
    }

    private fun screenshot(file: File) {
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { view.draw(Canvas(bitmap)) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }

    companion object {
        // The app's outside services answer from the local stand-ins in stubs/servers.
        @JvmStatic
        @BeforeClass
        fun standIns() {
            val standIns = StandIns()
            // -Dconfig=KEY=JSON;... sets fields of the remote config that the stand-in publishes.
            System.getProperty("config")?.split(';')?.forEach { standIns.config.settings[it.substringBefore('=')] = Json.parseToJsonElement(it.substringAfter('=')) }
            standIns.start()
        }
    }
}
