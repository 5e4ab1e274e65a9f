/*
 * Value type pairing a name and a url with an integer note; equality, hashing and the text form
 * are all built from those three fields, so equal instances hash alike.
 */
package app.catalog2;

import common.HashUtils;
import text.StringBuilders;

public final class LegalSource {
    public final String name;
    public final String url;
    public final int note;

    public LegalSource(int note, String name, String url) {
        this.name = name;
        this.url = url;
        this.note = note;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LegalSource)) {
            return false;
        }
        LegalSource other = (LegalSource) obj;
        return this.name.equals(other.name)
                && this.url.equals(other.url)
                && this.note == other.note;
    }

    public final int hashCode() {
        // The name hash is scaled by 31 and mixed with url through HashUtils.combine, then the
        // note hash is added; a null name throws here.
        int hashCode = HashUtils.combine(name.hashCode() * 31, url, 31);
        return Integer.hashCode(note) + hashCode;
    }

    public final String toString() {
        StringBuilder sb = StringBuilders.of("LegalSource(name=", name, ", url=", url, ", note=");
        return HashUtils.finish(sb, note, ")");
    }
}
