/*
 * Lists the five states a reader screen's cache load reports.
 */
package app.catalog2

enum class ReaderState {
    LOADING,
    READY,
    OFFLINE_CACHED,
    OFFLINE_EMPTY,
    UNAVAILABLE
}
