/*
 * Enumerates five reader states: loading, ready, two offline cases and unavailable.
 */
package app.catalog2;

public enum ReaderState {
    LOADING,
    READY,
    OFFLINE_CACHED,
    OFFLINE_EMPTY,
    UNAVAILABLE;
}
