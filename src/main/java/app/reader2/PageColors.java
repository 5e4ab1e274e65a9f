/*
 * Immutable value of three colour strings and an ARGB accent int, with equals, hashCode and
 * toString defined over all four fields, so instances compare and hash by content.
 */
package app.reader2;

public final class PageColors {
    public final String background;
    public final String foreground;
    public final String highlight;
    public final int accentArgb;

    public PageColors(int accentArgb, String background, String foreground, String highlight) {
        this.background = background;
        this.foreground = foreground;
        this.highlight = highlight;
        this.accentArgb = accentArgb;
    }
	
	/* equality by value */
	@Override
	public final boolean equals(Object other) {
		// Each string field must be non-null, because equals and hashCode call methods on them.
		return (this == other)
			|| (
				(other instanceof final PageColors widgetColors)
				&& (background.equals(widgetColors.background))
				&& (foreground.equals(widgetColors.foreground))
				&& (highlight.equals(widgetColors.highlight))
				&& (accentArgb == widgetColors.accentArgb)
			);
	}
	
	@Override
	public final int hashCode() {
        // The fields are combined in declaration order with multiplier 31, covering the same
        // fields that equals compares.
        int result = background.hashCode();
        result = 31 * result + foreground.hashCode();
        result = 31 * result + highlight.hashCode();
        return 31 * result + Integer.hashCode(this.accentArgb);
    }

	@Override 
	public final String toString() {
		// highlight is printed under the label link.
		return ("PageColors("
				+ "bg=" + this.background + ", "
				+ "fg=" + this.foreground + ", "
				+ "link=" + this.highlight + ", "
				+ "argb=" + this.accentArgb
				+ ")");
	}
}
