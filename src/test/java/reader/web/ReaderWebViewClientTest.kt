/*
 * Builds a ReaderWebViewClient over an AssetHandlerList that mounts filesDir at /books/ on
 * appassets.androidplatform.net. Its base URL points into one book's epub directory, and it gets
 * two sections, a jump callback that records into `jumps`, and a stylesheet. The requests are
 * hand-made WebResourceRequests from request(). A WebView on a Robolectric activity gives the
 * context for the links it opens, and shadowOf(activity) reads those started intents back in
 * order.
 */
package reader.web

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.runtime.mutableStateOf
import app.epub.EpubSection
import app.webview.assets.AssetDirectory
import app.webview.assets.AssetHandlerList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.GZIPOutputStream

/** Mode 1: what the reader's WebView may load, and where its links go. */
@RunWith(RobolectricTestRunner::class)
class ReaderWebViewClientTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * With the /books/ mount on filesDir, base + "OEBPS/c1.xhtml" maps to
     * filesDir/books/b/epub/OEBPS/c1.xhtml; mkdirs makes OEBPS so the tests can write files into
     * it.
     */
    private val root = File(context.filesDir, "books/b/epub").apply { File(this, "OEBPS").mkdirs() }
    private val base = "https://appassets.androidplatform.net/books/books/b/epub/"
    /**
     * Each jump is recorded as (section index, fraction).
     */
    private val jumps = mutableListOf<Pair<Int, Float>>()
    private val client = ReaderWebViewClient(
        AssetHandlerList(listOf(AssetHandlerList.Route("appassets.androidplatform.net", "/books/", AssetDirectory(context.filesDir)))),
        base,
        mutableStateOf(listOf(EpubSection("OEBPS/c1.xhtml", "One"), EpubSection("OEBPS/c2.xhtml", "Two"))),
        mutableStateOf({ i: Int, f: Float -> jumps += i to f }),
        mutableStateOf("body{}"),
        floatArrayOf(0f),
    )
    // Links open from the reader's activity, as the WebView's context.
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Built on the activity so the links the client opens are started from it and show up on its
     * shadow.
     */
    private val view = WebView(activity)

    /**
     * Every request is a main-frame GET with a gesture; only the URL changes.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun servesTheBooksFilesAndNothingElse() {
        File(root, "OEBPS/c1.xhtml").writeText("<p>One</p>")
        GZIPOutputStream(File(root, "OEBPS/a.svgz").outputStream()).use { it.write("<svg/>".toByteArray()) }
        // The !! holds because the client answers every request the tests send, including refused
        // ones.
        val page = client.shouldInterceptRequest(view, request(base + "OEBPS/c1.xhtml"))!!
        assertEquals("application/xhtml+xml", page.mimeType)
        assertEquals("<p>One</p>", page.data.reader().readText())
        // A .svgz file is served unzipped.
        assertEquals("<svg/>", client.shouldInterceptRequest(view, request(base + "OEBPS/a.svgz"))!!.data.reader().readText())
        // A path that leaves the mounted directory gets an empty answer.
        File(context.filesDir.parentFile, "secret").writeText("x")
        // "../secret" resolves outside the mounted filesDir, into its parent, where the file was
        // just written; a response comes back, but with no data.
        assertNull(client.shouldInterceptRequest(view, request("https://appassets.androidplatform.net/books/../secret"))!!.data)
        // Other hosts, plain http and other paths are refused.
        for (url in listOf("https://example.org/x.css", "http://appassets.androidplatform.net/books/books/b/epub/OEBPS/c1.xhtml", "https://appassets.androidplatform.net/other/c1.xhtml")) {
            // The URL is the assertion message, so a failure names the refused URL.
            assertEquals(url, 403, client.shouldInterceptRequest(view, request(url))!!.statusCode)
        }
    }

    @Test
    fun linksToSectionsJumpAndOtherLinksLeaveTheBook() {
        // c2.xhtml is the second section, so the jump goes to index 1 at fraction 0; the #note
        // fragment leaves the fraction at 0 here.
        assertTrue(client.shouldOverrideUrlLoading(view, request(base + "OEBPS/c2.xhtml#note")))
        assertEquals(listOf(1 to 0f), jumps)
        // A page of the book that is not a section loads in place.
        assertFalse(client.shouldOverrideUrlLoading(view, request(base + "OEBPS/notes.xhtml")))
        // Web and mail links open outside the reader; any other scheme is swallowed.
        assertTrue(client.shouldOverrideUrlLoading(view, request("https://example.org/")))
        // nextStartedActivity takes the intent off the queue, so the next read gets the following
        // one.
        assertEquals("https://example.org/", shadowOf(activity).nextStartedActivity.data.toString())
        assertTrue(client.shouldOverrideUrlLoading(view, request("mailto:a@b.org")))
        assertEquals("mailto:a@b.org", shadowOf(activity).nextStartedActivity.data.toString())
        assertTrue(client.shouldOverrideUrlLoading(view, request("intent://x")))
        assertNull(shadowOf(activity).nextStartedActivity)
        // Only the section link jumped; none of the other links added to the list.
        assertEquals(1, jumps.size)
    }
}
