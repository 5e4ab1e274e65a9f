package app.catalog;

import java.util.List;

public final class TopMangaSeries {
    public final String key;
    public final String title;
    public final int match;
    public final List genres;
    public final OfficialReader reader;

    public TopMangaSeries(String str, String str2, int i, List list, OfficialReader officialReader) {
        this.key = str;
        this.title = str2;
        this.match = i;
        this.genres = list;
        this.reader = officialReader;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TopMangaSeries)) {
            return false;
        }
        TopMangaSeries topMangaSeries = (TopMangaSeries) obj;
        if (!this.key.equals(topMangaSeries.key) || !this.title.equals(topMangaSeries.title) || this.match != topMangaSeries.match || !this.genres.equals(topMangaSeries.genres) || !this.reader.equals(topMangaSeries.reader)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.reader.hashCode() + ((((((this.key.hashCode() * 31) + this.title.hashCode()) * 31) + this.match) * 31) + this.genres.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TopMangaSeries(key=");
        sb.append(this.key);
        sb.append(", title=");
        sb.append(this.title);
        sb.append("");
        sb.append(this.match);
        sb.append(", match=");
        sb.append(this.genres);
        sb.append(", reader=");
        sb.append(this.reader);
        sb.append(")");
        return sb.toString();
    }
}
