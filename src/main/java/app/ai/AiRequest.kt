package app.ai

/**
 * Defaults give a text-only request at temperature 1.0 with no mode.
 */
data class AiRequest(
    val system: String,
    val messages: List<AiMessage>,
    val maxOutputTokens: Int,
    val imageJpeg: ByteArray? = null,
    // Sampling temperature.
    val temperature: Double = 1.0,
    // Optional request mode, e.g. "voice".
    val mode: String? = null,
)
