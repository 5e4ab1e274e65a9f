package com.zalmebex.app

import android.graphics.Bitmap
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
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.Role
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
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
import android.content.Intent
import android.net.Uri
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
        printTexts("start")
        for (line in steps.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            val arg = line.substringAfter(' ', "")
            when (line.substringBefore(' ')) {
                "tap" -> compose.onAllNodesWithText(arg).onFirst().apply { runCatching { performScrollTo() } }.performClick()
                "scroll" -> compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(arg))
                "open" -> compose.activity.pendingOpen.value = arg
                "type" -> compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(arg)
                "tab" -> compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[arg.toInt()].performClick()
                "pick" -> pick(File(arg))
                "tapat" -> compose.onAllNodes(isRoot()).onFirst().performTouchInput {
                    val (x, y) = arg.split(' ').map { it.toFloat() * density }
                    click(Offset(x, y))
                }
                // A switch the reader set earlier in settings, e.g. "setting shared_ai true".
                "setting" -> runBlocking { (compose.activity.application as LibraApp).container.localStore.saveSetting(booleanPreferencesKey(arg.substringBefore(' ')), arg.endsWith("true")) }
                "offline" -> shadowOf(network).setNetworkCapabilities(network.activeNetwork, null)
                "back" -> compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
                "wait" -> { Thread.sleep(arg.toLong()); compose.mainClock.advanceTimeBy(arg.toLong()) }
                "screenshot" -> screenshot(File(shots, "$arg.png"))
                else -> error("unknown step: $line")
            }
            compose.waitForIdle()
            printTexts(line)
        }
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

    private fun printTexts(step: String) {
        val nodes = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true)
            .fetchSemanticsNodes(atLeastOneRootRequired = false)
        val texts = nodes.flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
        }
        println("== $step\n" + texts.filter { it.isNotEmpty() }.joinToString("") { "  $it\n" })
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
            StandIns().start()
        }
    }
}
