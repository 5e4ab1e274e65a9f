/*
 * Lists the three sources a book can come from: Gutenberg, Open Library or local.
 */
package app.catalog;

public enum BookSource {
    GUTENBERG,
    OPEN_LIBRARY,
    LOCAL;

    BookSource() {
    }
}
