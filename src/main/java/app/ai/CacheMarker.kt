/*
 * Sealed marker interface without members; implementers must share its package and module.
 */
package app.ai

sealed interface CacheMarker {
}
