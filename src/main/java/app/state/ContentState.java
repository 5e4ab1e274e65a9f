/*
 * Provides nine shared ContentState instances, from idle through unknown. Each is a separate
 * object with no fields of its own, so the constants can be told apart only by which instance they
 * are.
 */
package app.state;

/**
 * Final, so these nine constants are the only kinds of ContentState.
 */
public final class ContentState extends ContentStateBase {
    public static final ContentState idle = new ContentState();
    public static final ContentState empty = new ContentState();
    public static final ContentState partial = new ContentState();
    public static final ContentState full = new ContentState();
    public static final ContentState error = new ContentState();
    public static final ContentState retrying = new ContentState();
    public static final ContentState paused = new ContentState();
    public static final ContentState cancelled = new ContentState();
    public static final ContentState unknown = new ContentState();
}
