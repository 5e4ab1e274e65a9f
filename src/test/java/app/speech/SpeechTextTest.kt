package app.speech

import org.junit.Assert.assertEquals
import org.junit.Test

/** The language runs that Listen speaks a sentence in, each with its own voice. */
class SpeechTextTest {
    private val text = "The cat is on the table and the dog is in the house. It was late. " +
        "Le chat est sur la table et le chien est dans la maison."

    @Test
    fun sentencesOfOneLanguageJoinWithinTheLimitAndAnotherLanguageStartsARun() {
        // "It was late." is too short to tell, so it stays in the reading language and joins the run before it.
        assertEquals(
            listOf("The cat is on the table and the dog is in the house. It was late." to "en", "Le chat est sur la table et le chien est dans la maison." to "fr"),
            SpeechText.chunkText(80, text, "en"),
        )
        // Past the limit (with the joining space) a sentence of the same language starts a run of its own.
        assertEquals(listOf("en", "en", "fr"), SpeechText.chunkText(64, text, "en").map { it.second })
    }

    @Test
    fun aLongSentenceIsCutAtItsLastSpaceAndAnEntityPastSixteenBitsIsKept() {
        assertEquals(listOf("The quick", "brown fox."), SpeechText2.splitSentences("The quick brown fox.", 12))
        assertEquals("a \uD83D\uDE00 b", SpeechText2.toPlainText("<p>a &#x1F600; b</p>"))
    }
}
