/*
 * Acts as one function object whose job is picked by switchField, with the two strings meaning
 * different things in each case. Case 0 fills a JSON builder with generation, system-instruction
 * and realtime-input objects plus empty transcription objects. Case 1 writes a data/updatedAt
 * pair, each wrapped in a typed value object. Any other value ranks a VoiceInfo against a language
 * and a locale tag and returns that rank; the builder cases return Unit.
 */
package app.ai

import L6.JsonObjectBuilder
import app.di.JsonBuilderExt
import app.speech.SpeechText
import app.speech.VoiceInfo
import java.util.Locale

class ConfigLambda(
    private val switchField: Int,
    private val firstValue: String?,
    private val secondValue: String?
) : (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        when (switchField) {
            0 -> {
                val objectBuilder = obj as JsonObjectBuilder
                // RequestLambda builds each nested object, with codes 4 and 5, from firstValue and
                // secondValue respectively.
                JsonBuilderExt.putJsonObject(objectBuilder, "generationConfig", RequestLambda(firstValue, 4))
                JsonBuilderExt.putJsonObject(objectBuilder, "systemInstruction", RequestLambda(secondValue, 5))
                JsonBuilderExt.putJsonObject(objectBuilder, "realtimeInputConfig", DispatchFunction(6))
                // Empty objects are put rather than left out, so both transcription keys appear
                // with {} values.
                objectBuilder.put("inputAudioTranscription", JsonObjectBuilder().build())
                objectBuilder.put("outputAudioTranscription", JsonObjectBuilder().build())
            }
            1 -> {
                val objectBuilder = obj as JsonObjectBuilder
                val dataBuilder = JsonObjectBuilder()
                JsonBuilderExt.put(dataBuilder, "stringValue", firstValue)
                objectBuilder.put("data", dataBuilder.build())
                val updatedAtBuilder = JsonObjectBuilder()
                // The integer is carried as the string secondValue under the integerValue key.
                JsonBuilderExt.put(updatedAtBuilder, "integerValue", secondValue)
                objectBuilder.put("updatedAt", updatedAtBuilder.build())
            }
            else -> {
                // Ranks a voice: 0 when its country matches the requested one,
                // otherwise its position in the language's region list (unlisted last)
                val voiceInfo = obj as VoiceInfo
                // The ranking case needs firstValue as the language; a null here throws.
                val language = firstValue!!
                val country = voiceInfo.locale.country
                // A tag with no region, such as "en", yields a blank country, so no voice matches
                // and every voice falls through to the list lookup.
                val requestedCountry = Locale.forLanguageTag(secondValue).country
                val rank: Int
                if (requestedCountry.isBlank() || !country.equals(requestedCountry, ignoreCase = true)) {
                    val regionCodes = SpeechText.REGION_CODES[language]
                    if (regionCodes != null) {
                        val iterator = regionCodes.iterator()
                        var index = 0
                        while (true) {
                            if (!iterator.hasNext()) {
                                index = -1
                                break
                            }
                            if (iterator.next().equals(country, ignoreCase = true)) {
                                break
                            }
                            index++
                        }
                        // Lower rank is better; with a list ["US", "GB"], country "GB" is at index
                        // 1 and ranks 2, while "AU" is unlisted and ranks size + 1 = 3.
                        rank = if (index >= 0) index + 1 else regionCodes.size + 1
                    } else {
                        // Without a region list for the language, every non-matching voice ties at
                        // rank 1.
                        rank = 1
                    }
                } else {
                    rank = 0
                }
                return rank
            }
        }
        // Reached only by cases 0 and 1, which build into the passed object.
        return Unit
    }
}
