/*
 * Fixed set of four availability states for a book.
 */
package app.catalog;

public enum BookAvailability {
    DOWNLOAD,
    ONLINE,
    METADATA,
    IMPORTED
}
