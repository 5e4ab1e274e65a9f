/*
 * Fixed set of seventeen error categories with no fields or methods; declaration order gives each
 * its ordinal.
 */
package app.ai;

public enum ErrorKind {
    NOT_CONFIGURED,
    QUOTA,
    RATE_LIMIT,
    INVALID_KEY,
    MODEL_UNAVAILABLE,
    NETWORK,
    BLOCKED,
    UNSUPPORTED_MEDIA,
    OTHER,
    OFFLINE,
    SHARED_DAILY_LIMIT,
    SHARED_BUSY,
    SHARED_REGION,
    SHARED_OFF,
    SHARED_UPDATE,
    SHARED_BANNED,
    TOO_LARGE
}
