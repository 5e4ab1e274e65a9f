/*
 * A value type that pairs a NumberScale with a low and a high bound, and compares, hashes and
 * prints them field by field.
 */
package app.catalog;

public final class FollowerRange {
    public final NumberScale scale;
    public final double low;
    public final double high;

    public FollowerRange(NumberScale numberScale, double d, double d2) {
        this.scale = numberScale;
        this.low = d;
        this.high = d2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FollowerRange)) {
            return false;
        }
        FollowerRange followerRange = (FollowerRange) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with Double.hashCode below.
        if (this.scale != followerRange.scale || Double.compare(this.low, followerRange.low) != 0 || Double.compare(this.high, followerRange.high) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash folds scale, low and high with multiplier 31 in that order, so objects that are
        // equal always hash alike.
        int hashCode = (Double.hashCode(this.low) + (this.scale.hashCode() * 31)) * 31;
        return Double.hashCode(this.high) + hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("FollowerRange(scale=");
        sb.append(this.scale);
        sb.append("");
        sb.append(this.low);
        sb.append(", high=");
        sb.append(this.high);
        sb.append(")");
        return sb.toString();
    }
}
