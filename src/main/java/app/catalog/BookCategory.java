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
}
