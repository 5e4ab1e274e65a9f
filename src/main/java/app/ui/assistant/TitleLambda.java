/*
 * Shows a title and subtitle in one of two ways. Mode 0 draws a single text through `A4_2.b`,
 * built from the subtitle and, when `v6.n_2.G` reports the title as not blank, the title after a "
 * · " separator. Mode 1 hands both strings to `AuthorsScreen.titledRow`.
 */
package app.ui.assistant;

import S.A4_2;
import app.sound.AuthorsScreen;

public final class TitleLambda implements n6.e_2 {
    public final int mode;
    public final String title;
    public final String subtitle;

    /**
     * The int is ignored, and this constructor always selects mode 1, the `titledRow` branch.
     */
    public TitleLambda(int unused, String title, String subtitle) {
        mode = 1;
        this.title = title;
        this.subtitle = subtitle;
    }

    public TitleLambda(String title, String subtitle) {
        mode = 0;
        this.title = title;
        this.subtitle = subtitle;
    }

	@Override
	    public final Object invoke(Object obj, Object obj2) {
	        X.o_2 composer;
	        switch (mode) {case 0:
	                composer = (X.o_2) obj;
	                int changed = (Integer) obj2;
	                // Drawing happens only when `O` returns true; otherwise `R` runs instead.
	                if (composer.O(changed & 1, (changed & 3) != 2)) {
	                    String titleValue = this.title;
	                    boolean blank = v6.n_2.G(titleValue);
	                    String subtitleValue = this.subtitle;
	                    // the title is appended only when it has visible text
	                    A4_2.b(!blank ? e0.c_2.m(subtitleValue, " \u00b7 ", titleValue) : subtitleValue, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, composer, 0, 3072, 122878);
	                } else {
	                    composer.R();
	                }
	                return Y5.C_2.a;
	            default:
	                composer = (X.o_2) obj;
	                ((Integer) obj2).getClass();
	                // The Integer argument is only type-checked, and the flags come from
	                // `X.b_2.G(1)`.
	                int changedFlags = X.b_2.G(1);
	                AuthorsScreen.titledRow(this.title, this.subtitle, composer, changedFlags);
	                return Y5.C_2.a;}
	    }
}
