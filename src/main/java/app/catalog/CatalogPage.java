/*
 * Value holding one page of catalog books together with a hasMore flag and a total count;
 * equality, hashing and text form cover all three fields.
 */
package app.catalog;

import java.util.ArrayList;

public final class CatalogPage {
    public final ArrayList<CatalogBook> books;
    public final boolean hasMore;
    public final int total;

    public CatalogPage(int total, ArrayList<CatalogBook> books, boolean hasMore) {
        this.books = books;
        this.hasMore = hasMore;
        this.total = total;
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof CatalogPage) {
            CatalogPage other = (CatalogPage) object;
            // The book lists are compared with ArrayList.equals, so two pages match only when
            // their lists hold equal elements in the same order.
            if (this.books.equals(other.books) && this.hasMore == other.hasMore && this.total == other.total) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Folds the fields in the order books, hasMore, total; for example an empty list (hash 1),
        // hasMore false (hash 1237) and total 10 give (1*31 + 1237)*31 + 10 = 39318.
        return Integer.hashCode(this.total) + (this.books.hashCode() * 31 + Boolean.hashCode(this.hasMore)) * 31;
    }

    public final String toString() {
        return new StringBuilder("CatalogPage(books=").append(this.books).append(", hasMore=").append(this.hasMore)
                .append(", total=").append(this.total).append(")").toString();
    }
}
