/*
 * Server event wrapping a StopReason. Two instances are equal when they hold the same constant,
 * and hashCode and toString depend on that constant alone.
 */
package app.ai;

public final class ErrorResult implements ServerEvent {

    public final StopReason error;

    public ErrorResult(StopReason stopReason) {
        this.error = stopReason;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof ErrorResult) && this.error == ((ErrorResult) obj).error;
    }

    @Override
    public final int hashCode() {
        // Throws if error is null, because hashCode is called on it directly.
        return this.error.hashCode();
    }

    @Override
    public final String toString() {
        return "Error(error=" + this.error + ")";
    }
}
