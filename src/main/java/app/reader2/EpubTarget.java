/*
 * Immutable navigation request naming a section index and a fraction within that section, stamped
 * with System.nanoTime when it is created.
 */
package app.reader2;


public final class EpubTarget {
    public final int section;
    public final float fraction;
    public final long nonce;

    /**
     * Because nonce comes from the clock, two targets built with the same section and fraction
     * normally compare unequal. Observers therefore treat a repeated request for the same position
     * as a new value.
     */
    public EpubTarget(int i, float f) {
        long j = System.nanoTime();
        this.section = i;
        this.fraction = f;
        this.nonce = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpubTarget epubTarget)) {
            return false;
        }
        if (this.section != epubTarget.section) {
            return false;
        }
        // Float.compare counts NaN as equal to NaN and 0.0 as unequal to -0.0, unlike ==.
        if (Float.compare(this.fraction, epubTarget.fraction) != 0) {
            return false;
        }
        return this.nonce == epubTarget.nonce;
    }

    @Override
    public final int hashCode() {
        return (Integer.hashCode(this.section) * 31 + Float.hashCode(this.fraction)) * 31 + Long.hashCode(this.nonce);
    }

    @Override
    public final String toString() {
        return "EpubTarget(section=" + this.section + ", fraction=" + this.fraction + ", nonce=" + this.nonce + ")";
    }
}
