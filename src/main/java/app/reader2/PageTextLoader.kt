/*
 * load must run in a coroutine; it reads the section file on the IO dispatcher and then queries
 * the web view through evaluateScript. Both texts are handed to loadVoices together. jobState is
 * shared across calls, and each prefetch cancels the one recorded before it.
 */
package app.reader2

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.ai.ModelType
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads the page file's text and, when useWebExtraction is true, the text visible in the web view.
 * Falls back to the rendered page text when the file text is blank, passes both to loadVoices and,
 * for on-device models, starts preparing the next section.
 */
internal class PageTextLoader(
    private val useWebExtraction: Boolean,
    private val bookState: AppContainer,
    private val bookTitle: String,
    private val settings: LanguageState,
    private val mode: ModelType,
    private val index: Int,
    private val pageList: Epub,
    private val coroutineScope: CoroutineScope,
    private val file: File,
    private val webView: JsSpeechBridge,
    private val jobState: MutableState<Job?>,
    private val pageKey: String
) {
    suspend fun load() {
        // The cast lets SafeFileReader serve as the withContext block, so the section text is read
        // on the IO dispatcher.
        @Suppress("UNCHECKED_CAST")
        var text = withContext(Dispatchers.IO, SafeFileReader(file, null) as suspend CoroutineScope.() -> String)
        var viewportText: String? = null
        if (useWebExtraction) {
            // runCatching turns any script or bridge failure into a null viewportText, so the load
            // still goes on.
            viewportText = runCatching {
                // An element counts as visible when its box overlaps the window (bottom above 0,
                // top below innerHeight). DIVs with child elements are skipped so nested text is
                // not collected twice.
                val script = """(function(){var out=[];var h=window.innerHeight;document.querySelectorAll('p,h1,h2,h3,h4,li,blockquote,pre,div').forEach(function(e){
            if(e.children.length&&e.tagName==='DIV')return;var r=e.getBoundingClientRect();if(r.bottom>0&&r.top<h){var t=e.innerText.trim();if(t)out.push(t);}});
            return out.join('\n\n');})()"""
                // First visible paragraph, at most 200 characters
                webView.evaluateScript(script).orEmpty()
                    .substringBefore("\n\n")
                    .take(200)
            }.getOrNull()
        }
        val audioKey = bookState.diskCache
        // Only empty or whitespace-only file text triggers this. The fallback collects every
        // heading, paragraph and list item whatever its position, or the whole body text when none
        // match.
        if (text.isBlank()) {
            val fallbackScript =
                """(function(){var out=[];document.querySelectorAll('h1,h2,h3,h4,p,li,blockquote,pre').forEach(function(e){var t=e.innerText.trim();if(t)out.push(t);});
            return out.length?out.join('\n\n'):document.body.innerText;})()"""
            text = webView.evaluateScript(fallbackScript).orEmpty()
        }
        loadVoices(audioKey, text, bookTitle, viewportText, settings)
        // Prefetching needs both settings.isDone and an on-device model; otherwise load ends after
        // loadVoices.
        val isDone = settings.isDone.value
        if (isDone && mode == ModelType.ON_DEVICE) {
            val nextIdx = index + 1
            // With 5 sections and index 4, nextIdx is 5, which is not below 5, so no prefetch
            // starts at the last section.
            if (nextIdx < pageList.info.sections.size) {
                jobState.value?.cancel()
                val bookDir = pageList.root
                val section = pageList.info.sections[nextIdx]
                // Section paths are resolved against the book's root directory.
                val nextFile = File(bookDir, section.path)
                // The job is launched in coroutineScope and not awaited, so load returns while the
                // next section is still being prepared.
                jobState.value = coroutineScope.launch {
                    ZipEntryScanner(bookState, mode, nextFile, bookTitle, pageKey).create(this)
                }
            }
        }
    }
}
