package app.catalog;

public enum BookCategory {
    CHILDREN,
    ADVENTURE,
    MYSTERY,
    PHILOSOPHY,
    POETRY,
    ARAB_HERITAGE;

    BookCategory() {
    }

    /** The category's flag in the gutenberg table's cats mask, e.g. ordinal 3 gives 8. */
    public int getBit() {
        return 1 << ordinal();
    }
}
