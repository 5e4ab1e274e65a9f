package app.catalog;

/**
 * Four constants. Their ordinals follow declaration order.
 */
public enum BookSource2 {
    DOWNLOAD,
    ONLINE,
    METADATA,
    IMPORTED
}
