package app.ai

class MarkdownCleaner {
    companion object {
        @JvmStatic
        fun stripMarkdown(text: String): String {
            var t = text
            // Order matters: [[...]] goes first, so the link pattern does not match it, and links
            // keep their text before their brackets would be lost.
            t = t.replace(Regex("\\[\\[[^\\]]*]]"), " ") // [[...]]
            t = t.replace(Regex("\\[([^\\]]+)]\\([^)]*\\)"), "$1") // [text](url) -> text
            t = t.replace(Regex("https?://\\S+"), " ") // bare URLs
            t = t.replace(Regex("[*_#`>|~]+"), " ") // markdown punctuation
            t = t.replace(Regex("(?m)^\\s*[-•]\\s+"), "") // list bullets
            t = t.replace(Regex("[ \\t]+"), " ") // collapse spaces
            // This also swallows runs of blank lines, leaving single breaks.
            t = t.replace(Regex("\\s*\\n\\s*"), "\n") // tidy line breaks
            return t.trim()
        }
    }
}
