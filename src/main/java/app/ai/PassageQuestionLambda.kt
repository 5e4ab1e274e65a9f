/*
 * Acts as a two-argument function whose behaviour is set by index. Index 0 returns a prompt string
 * built from a language name and a passage. Every other index draws text in composition and
 * returns Unit. For index 0 callers must pass two Strings, and for the others the current Composer
 * and an Int, or the casts throw.
 */
package app.ai

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import app.catalog.LanguageCodes
import app.catalog2.SectionTitle
import app.catalog2.SubtitleText
import app.reader.BodyText
import java.util.Locale

/**
 * Index 0 builds the passage question prompt from (language, passage);
 * every other index renders [text] as composable content.
 */
class PassageQuestionLambda(val text: String, val index: Int) : (Any?, Any?) -> Any? {

    // The middle argument is not used.
    constructor(text: String, flags: Int, index: Int) : this(text, index)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        if (index == 0) {
            val language = p1 as String
            val itemText = p2 as String
            // The question is cut to its first 500 characters, so a 620-character text keeps
            // characters 0 to 499, while the language and passage go in whole.
            return "Using the passage below (and general knowledge about the book if relevant), answer the question. Answer in $language.\n\nPassage:\n\"\"\"$itemText\"\"\"\n\nQuestion: ${text.take(500)}"
        }
        val content: @Composable () -> Unit = {
            when (index) {
                2 -> SectionTitle(text)
                3 -> SubtitleText(text)
                4 -> BodyText(text)
                5 -> Text(text, style = MaterialTheme.typography.bodyLarge)
                // Index 6 reads text as a language tag and keeps only its base code, so "pt-BR"
                // gives "pt". It then formats that language's display name into the string
                // resource.
                6 -> Text(
                    stringResource(
                        2131755555,
                        LanguageCodes.displayName(Locale.forLanguageTag(text).language),
                    ),
                )
                else -> Text(text)
            }
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(p1 as Composer, p2 as Int)
        return Unit
    }
}
