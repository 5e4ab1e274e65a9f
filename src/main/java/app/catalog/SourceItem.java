/*
 * An immutable value of a key, title, match number, id parts and OfficialReader, compared field by
 * field.
 */
package app.catalog;

import java.util.List;

public final class SourceItem {
    public final String key;
    public final String title;
    public final int match;
    public final List<String> idParts;
    public final OfficialReader reader;

    /**
     * Stores the given references as they are, so idParts is the caller's list and not a copy.
     */
    public SourceItem(String str, String str2, int i, List<String> list, OfficialReader officialReader) {
        this.key = str;
        this.title = str2;
        this.match = i;
        this.idParts = list;
        this.reader = officialReader;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SourceItem)) {
            return false;
        }
        SourceItem topMangaSeries = (SourceItem) obj;
        // Two items are equal only when all five fields match: match is compared by value and the
        // rest with equals, so a null field on this item throws.
        if (!this.key.equals(topMangaSeries.key) || !this.title.equals(topMangaSeries.title) || this.match != topMangaSeries.match || !this.idParts.equals(topMangaSeries.idParts) || !this.reader.equals(topMangaSeries.reader)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes all five field hashes, so items that are equal under equals hash alike; a null
        // field throws here too.
        return this.reader.hashCode() + ((((((this.key.hashCode() * 31) + this.title.hashCode()) * 31) + this.match) * 31) + this.idParts.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SourceItem(key=");
        sb.append(this.key);
        sb.append(", title=");
        sb.append(this.title);
        sb.append("");
        sb.append(this.match);
        sb.append(", match=");
        sb.append(this.idParts);
        sb.append(", reader=");
        sb.append(this.reader);
        sb.append(")");
        return sb.toString();
    }
}
