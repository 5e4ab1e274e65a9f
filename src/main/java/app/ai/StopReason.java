/*
 * Ten reasons a session can stop; AudioWorker passes MIC and FAILED to close.
 */
package app.ai;

public enum StopReason {
    REGION,
    LIMIT,
    LIMIT_REACHED,
    DISABLED,
    UPDATE,
    OFFLINE,
    DROPPED,
    PERMISSION,
    MIC,
    FAILED
}
