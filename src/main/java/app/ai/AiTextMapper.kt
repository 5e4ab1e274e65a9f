package app.ai

/**
 * The reader's prompts for AiClient.askWithPrompt, which passes the text first and then the answer
 * language: kind 3 explains a passage, any other kind summarizes a text. The text is wrapped in
 * triple quotes so the model can tell it apart from the instructions.
 */
class AiTextMapper(private val kind: Int) : (String, String) -> String {
    override fun invoke(text: String, language: String): String = when (kind) {
        3 -> "Explain this passage clearly for a reader. Cover meaning, context, " +
            "difficult words and literary devices. Answer in $language.\n\n" +
            "Passage:\n\"\"\"$text\"\"\""
        else -> "Summarize this text in a few short bullet points, faithfully, " +
            "without adding facts. Answer in $language.\n\n" +
            "Text:\n\"\"\"$text\"\"\""
    }
}
