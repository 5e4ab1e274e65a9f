package app.speech

import java.util.Locale

/** A text-to-speech voice. */
data class VoiceInfo(
    val name: String,
    val locale: Locale,
    val quality: Int,
    val network: Boolean,
    val installed: Boolean,
    val legacy: Boolean,
)
