package app.catalog2

/**
 * Set by CacheLoadJob. The offline pair differ only by whether the cache holds entries.
 */
enum class ReaderState {
    READY,
    LOADING,
    OFFLINE_EMPTY,
    OFFLINE_CACHED,
    UNAVAILABLE
}
