package app.reader2

/** Read the best text target for TTS: selection first, else visible page text. */
internal suspend fun SelectedTextReader(bridge: JsSpeechBridge): String {
    // Returns empty text where getSelection is missing.
    val selected = bridge.evaluateScript("window.getSelection ? window.getSelection().toString() : ''").orEmpty()
    // A whitespace-only selection falls through to the page text.
    if (selected.isNotBlank()) return selected
    // Leaf blocks crossing the viewport; DIVs with children are skipped so nested text is not read
    // twice.
    return bridge.evaluateScript(
        "(function(){var out=[];var h=window.innerHeight;document.querySelectorAll('p,h1,h2,h3,h4,li,blockquote,pre,div').forEach(function(e){\n            if(e.children.length&&e.tagName==='DIV')return;var r=e.getBoundingClientRect();if(r.bottom>0&&r.top<h){var t=e.innerText.trim();if(t)out.push(t);}});\n            return out.join('\\n\\n');})()"
    ).orEmpty()
}

/** True when the page has a non-blank text selection. */
internal suspend fun hasSelection(bridge: JsSpeechBridge): Boolean =
    bridge.evaluateScript("window.getSelection ? window.getSelection().toString() : ''").orEmpty().isNotBlank()
