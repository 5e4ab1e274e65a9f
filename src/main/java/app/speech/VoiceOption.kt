/*
 * Holds one voice's name, locale, quality number and network flag.
 */
package app.speech

import java.util.Locale

data class VoiceOption(
    val name: String,
    val locale: Locale,
    val quality: Int,
    val network: Boolean,
)
