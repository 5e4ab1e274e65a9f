package app.ai

/** The user's own Gemini API key and model. */
data class GeminiConfig(val apiKey: String, val model: String) : CacheMarker {
    /**
     * Names the backend kind in place of the default class name.
     */
    override fun toString() = "Gemini(apiKey=***, model=$model)"
}
