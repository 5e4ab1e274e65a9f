package com.zalmebex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.semantics.Role
import androidx.test.ext.junit.runners.AndroidJUnit4
import local.StandIns
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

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
        printTexts("start")
        for (line in steps.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            val arg = line.substringAfter(' ', "")
            when (line.substringBefore(' ')) {
                "tap" -> compose.onAllNodesWithText(arg).onFirst().performClick()
                "type" -> compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(arg)
                "clear" -> compose.onAllNodes(hasSetTextAction()).onFirst().performTextClearance()
                "enter" -> compose.onAllNodes(hasSetTextAction()).onFirst().performImeAction()
                "tab" -> compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[arg.toInt()].performClick()
                "back" -> compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
                "wait" -> { Thread.sleep(arg.toLong()); compose.mainClock.advanceTimeBy(arg.toLong()) }
                "screenshot" -> screenshot(File(shots, "$arg.png"))
                else -> error("unknown step: $line")
            }
            compose.waitForIdle()
            printTexts(line)
        }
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
