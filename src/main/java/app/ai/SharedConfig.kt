package app.ai

/**
 * The free tier: requests go through the shared service, identified by the
 * device id.
 */
data class SharedConfig(val deviceId: String) : CacheMarker {
    // Seeded with the fixed base URL and app version, which are not stored per instance.
    override fun hashCode() = (-2050016755 + deviceId.hashCode()) * 31 + 13

    /**
     * Also prints the fixed base URL and app version; equality still compares only deviceId.
     */
    override fun toString() = "Shared(baseUrl=https://ai-worker.example, deviceId=$deviceId, appVersion=13)"
}
