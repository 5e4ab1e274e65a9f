/*
 * Drives the app's AI features through the application container under Robolectric, with the
 * StandIns class rule up for the whole class. Each test runs after the device is marked online,
 * saves a key through the catalog, and makes calls that use the key saved last; saving a bad key
 * then checks the error path. The replies checked here begin with the model name in brackets
 * followed by the prompt text, so the assertions read the prompt and passage back out of the
 * answer. The last test switches the provider setting and restores it in a finally block.
 */
package app.ai

import ai.GeminiServer
import ai.OpenAiServer
import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateOf
import app.catalog.AiProvider
import app.reader2.RenderPageContinuation
import app.catalog.PrefKeys
import com.zalmebex.app.LibraApp
import kotlinx.coroutines.runBlocking
import local.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AiCallsTest {
    /**
     * A getter, not a stored value, so every use reaches the application Robolectric created for
     * the running test.
     */
    private val container get() = (RuntimeEnvironment.getApplication() as LibraApp).container
    /**
     * Runs before every test, so each AI call below happens after device.Online.set().
     */
    @Before
    fun online() = device.Online.set()

    /**
     * Fixed input whose words ("April,", "striking thirteen.") the tests find again in replies;
     * split on spaces it is 14 words, the count the OpenAI-compatible test expects.
     */
    private val passage = "It was a bright cold day in April, and the clocks were striking thirteen."

    @Test
    fun aGeminiAnswerIsCachedAndAWrongKeyIsAnInvalidKey() = runBlocking {
        val client = container.catalog
        client.saveKey(GeminiServer.KEY)
        // The call goes out with the key saved on the line before.
        val first = client.askQuestion(passage, "Which month is it?")
        assertTrue(first.text, first.text.startsWith("[gemini-flash-lite-latest] Question: Which month is it?"))
        assertTrue(first.text, "April," in first.text)
        // Saving again replaces the good key, so the next call fails and the AiException carries
        // the provider's own error message.
        client.saveKey("AIzaWrongKey")
        // The cast assumes the call threw; a success gives null, and the cast throws instead of
        // passing.
        val error = runCatching { client.askQuestion(passage, "Who?") }.exceptionOrNull() as AiException
        assertEquals(ErrorKind.INVALID_KEY, error.kind)
        assertEquals("API key not valid. Please pass a valid API key.", error.message)
    }

    @Test
    fun theReadersPromptsAnswerInTheReadersLanguageAndAComicPageIsReadFromItsImage() = runBlocking {
        container.catalog.saveKey(GeminiServer.KEY)
        // The reply shows the prompt was filled in with the reader's language, English here, ahead
        // of the passage.
        val explained = container.catalog.askWithPrompt("explain", passage, 900, AiTextMapper(3))
        assertTrue(explained.text, explained.text.contains("Answer in English (en).") && "April," in explained.text)
        val result = mutableStateOf<String?>(null)
        val error = mutableStateOf<Throwable?>(null)
        // A blank 40 by 60 ARGB page image; the reply only reports its encoded size, which the
        // regex below matches with any byte count.
        val page = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)
        // The continuation is built and then invoked with this coroutine scope; it writes its
        // outcome into the result and error states instead of returning it, and the "fr" state
        // gives the "into Français (fr)" wording checked below.
        RenderPageContinuation({ page }, container, "manga_translate", "3", "", mutableStateOf("fr"), result, error, mutableStateOf(true))(this)
        assertEquals(null, error.value)
        assertTrue(result.value!!, result.value!!.startsWith("[gemini-flash-lite-latest] This is a manga or comic page") &&
            "into Français (fr)" in result.value!! && Regex("Image of \\d+ bytes").containsMatchIn(result.value!!))
    }

    @Test
    fun aStreamedReplyGrowsChunkByChunk() = runBlocking {
        container.catalog.saveKey(GeminiServer.KEY)
        val seen = mutableListOf<String>()
        // The callback runs as chunks arrive; every value it gets is kept for the checks below.
        val reply = container.catalog.summarizeConversation(listOf(AiMessage(Role.USER, passage, emptyList())), "en") { seen += it }
        assertTrue(reply, "striking thirteen." in reply)
        // More than five calls, each extending the one before, with the last one trimmed equal to
        // the return value: the callback gets the reply so far, not single pieces.
        assertTrue(seen.size > 5 && seen.zipWithNext().all { (a, b) -> b.startsWith(a) } && seen.last().trim() == reply)
    }

    @Test
    fun anOpenAiCompatibleServerTranslatesTheChunks() = runBlocking {
        val settings = container.localStore
        // Set before the try so the finally block restores the provider and clears the model
        // choice whatever fails inside.
        settings.saveSetting(PrefKeys.aiProviderKey, AiProvider.OPENAI_COMPATIBLE.name)
        try {
            settings.saveSetting(PrefKeys.aiBaseUrlKey, "https://llm.example/v1")
            container.catalog.saveKey(OpenAiServer.KEY)
            // The model list comes from the base URL saved above, sent with the key just saved.
            assertEquals(OpenAiServer.MODELS, container.catalog.listModels())
            // No ML Kit model can be had, so the AI translates.
            val text = container.diskCache.translateText(passage, "en", "fr", true)
            assertTrue(text, text.startsWith("[local-chat] Translate into Français (fr): (14 words: It was a bright"))
            container.catalog.saveKey("sk-wrong")
            // listModels also turns the provider's rejection of the bad key into INVALID_KEY.
            val error = runCatching { container.catalog.listModels() }.exceptionOrNull() as AiException
            assertEquals(ErrorKind.INVALID_KEY, error.kind)
        } finally {
            // The settings store outlives the test in this process.
            settings.saveSetting(PrefKeys.aiProviderKey, AiProvider.GEMINI.name)
            settings.saveSetting(PrefKeys.aiModelKey, "")
        }
    }

    /**
     * As a class rule, StandIns is set up once and serves every test in the class.
     */
    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
