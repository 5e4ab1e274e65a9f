/*
 * Disposal callback that, when a() runs, turns off the keep-screen-on flag of the stored view. The
 * variant 0 branch and the default branch make the same call.
 */
package app.ui.assistant;

import android.view.View;

import X.E_2;

public final class KeepScreenOnAction implements E_2 {
    public final int variant;
    public final View view;

    public KeepScreenOnAction(View view, int variant) {
        this.variant = variant;
        this.view = view;
    }

    @Override
    public final void a() {
        switch (variant) {
            case 0:
                view.setKeepScreenOn(false);
                return;
            default:
                view.setKeepScreenOn(false);
                return;
        }
    }

}
