package app.ai

import java.text.Normalizer
import java.util.Locale

/** Commands and names in assistant replies: the link pattern, the routes it may open, text folded for matching. */
object TextNormalizer {
    /** A command in a reply, "[[open:world/fr]]" or "[[search:Don Quixote]]": group 1 the kind, group 2 the argument. */
    val commandPattern = Regex("\\[\\[(open|search):([^\\]]*)]]", RegexOption.IGNORE_CASE)

    /** Routes of the app's screens that an "open" command may name as they are. */
    val knownRoutes = setOf("home", "search", "library", "assistant", "settings", "world", "manga", "faith", "authors", "voice", "call")

    /** Routes of the navigation tabs. */
    val tabRoutes = setOf("home", "search", "library", "assistant", "settings")

    /** Lower case without accents, each run of other characters than letters and digits one space. */
    fun normalize(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")
            .lowercase(Locale.ROOT).replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()
}
