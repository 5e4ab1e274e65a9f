/*
 * Starts speech for the current page through the content manager, choosing the page index, rate
 * and text by whether an EPUB object is given.
 */
package app.reader2

import androidx.compose.runtime.State
import app.books.db.BookEntity
import app.actions.AppContainer

/** Hands the current page to the speech session; without override text the visible page text is scraped. */
internal suspend fun PageTextExtractor(
    epub: Any?,
    override: String?,
    bridge: JsSpeechBridge,
    container: AppContainer,
    book: BookEntity,
    speechEngine: State<String>,
    page: State<Int>,
    selection: State<*>,
    pageIndex: State<Int>,
    target: String?,
) {
    // Without an EPUB, the page number comes from pageIndex, with zero rate and no scraped text.
    if (epub == null) {
        container.contentManager.speak(book, pageIndex.value, 0f, null, override, target)
        return
    }
    val text = if (override != null) {
        null
    } else {
        // The script collects the text of visible blocks and skips DIVs that have children; only
        // the first paragraph, cut to 200 characters, is passed on.
        bridge.evaluateScript(
            "(function(){var out=[];var h=window.innerHeight;document.querySelectorAll('p,h1,h2,h3,h4,li,blockquote,pre,div').forEach(function(e){\n            if(e.children.length&&e.tagName==='DIV')return;var r=e.getBoundingClientRect();if(r.bottom>0&&r.top<h){var t=e.innerText.trim();if(t)out.push(t);}});\n            return out.join('\\n\\n');})()"
        ).orEmpty().substringBefore("\n\n").take(200)
    }
    val (engine, voiceRate) = parseEngineSetting(speechEngine.value)
    val effectiveRate = if (engine == page.value) voiceRate else 0f
    container.contentManager.speak(book, page.value, if (selection.value != null) 0f else effectiveRate, text, override, target)
}
