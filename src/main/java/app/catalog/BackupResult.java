/*
 * Immutable value pairing a book count with a bookmark count, whose equality, hashing and text
 * form are all built from both counts, so two results with the same counts compare equal.
 */
package app.catalog;

public final class BackupResult {
    public final int bookmarks;
    public final int books;

    public BackupResult(int books, int bookmarks) {
        this.books = books;
        this.bookmarks = bookmarks;
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof BackupResult)) {
            return false;
        }
        BackupResult other = (BackupResult) object;
        if (this.books != other.books) {
            return false;
        }
        return this.bookmarks == other.bookmarks;
    }

    public final int hashCode() {
        // Combines the counts as books*31 + bookmarks; for example 2 books and 5 bookmarks hash to
        // 67.
        return Integer.hashCode(this.books) * 31 + Integer.hashCode(this.bookmarks);
    }

    public final String toString() {
        return "BackupResult(books=" + this.books + ", bookmarks=" + this.bookmarks + ")";
    }
}
