package app.ai

/** A user-chosen OpenAI-compatible endpoint with an optional API key and a model. */
data class OpenAiCompatibleConfig(val baseUrl: String, val apiKey: String?, val model: String) : CacheMarker {
    /**
     * Names the backend kind; a missing key prints as null.
     */
    override fun toString() = "OpenAiCompatible(baseUrl=$baseUrl, apiKey=${apiKey?.let { "***" }}, model=$model)"
}
