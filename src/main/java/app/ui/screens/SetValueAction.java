/*
 * A no-argument action. Kind 0 stores value in state. Any other kind sets state to false, then
 * applies locales parsed from value.
 */
package app.ui.screens;

import X.X_2;

public final class SetValueAction implements n6.a_2 {
    public final int kind;
    public final String value;
    public final X_2 state;

    public SetValueAction(String value, X_2 state, int kind) {
        this.kind = kind;
        this.value = value;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    String value = this.value;
                    state.setValue(value);
                    break;
                }
            default:
                {
                    // The flag is cleared before the locale change is applied.
                    state.setValue(Boolean.FALSE);
                    String value = this.value;
                    // An empty tag list resets the locales to the system default.
                    i.n_2.l(value.length() == 0 ? s1.d_2.b : s1.d_2.a(value));
                    break;
                }
        }
        return Y5.C_2.a;
    }
}
