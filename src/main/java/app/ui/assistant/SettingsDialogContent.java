/*
 * Composable content lambdas for settings and call controls, picked by variant and all reading one
 * state holder. Variants 0 and 1 draw an icon, with a modifier built from 28, that switches
 * between two icons and two string resources with a boolean state. Variant 2 draws an icon only
 * while that boolean is true. Variant 3 shows the account's email or a fallback string, and any
 * other variant shows one of two labels depending on whether an account exists. In every branch,
 * composer.O decides whether to draw, and composer.R() runs instead when it returns false.
 */
package app.ui.assistant;

import S.A4_2;
import S.X0_2;

import V4.J5_2;
import V4.K4_2;
import V4.s6_2;
import V4.t6_2;

import X.W0_2;

import app.auth.account.CloudUser;

public final class SettingsDialogContent implements n6.e_2 {
    public final int variant;
    public final W0_2 state;

    public SettingsDialogContent(W0_2 state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0: {
                X.o_2 composer = (X.o_2) composerArg;
                int changed = (Integer) changedArg;
                // O receives bit 0 of changed and whether the low two bits differ from 2. For
                // example, changed 2 gives O(0, false) and changed 3 gives O(1, true).
                if (composer.O(changed & 1, (changed & 3) != 2)) {
                    W0_2 currentState = this.state;
                    // The icon choice goes through CallScreenKt.unboxBoolean, while the
                    // description unboxes the state value directly. The state must therefore hold
                    // a non-null Boolean, or the unboxing throws.
                    X0_2.b(CallScreenKt.unboxBoolean(currentState) ? t6_2.a() : s6_2.a(),
                            K4_2.a(((Boolean) currentState.getValue()).booleanValue() ? 2131755257 : 2131755244, composer),
                            androidx.compose.foundation.layout.d_2.k(j0.o_2.b, 28), 0L, composer, 384, 8);
                } else {
                    composer.R();
                }

                return Y5.C_2.a;
            }
            case 1: {
                X.o_2 composer = (X.o_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.O(changed & 1, (changed & 3) != 2)) {
                    W0_2 currentState = this.state;
                    // Same as variant 0, except that the icon choice goes through
                    // VoiceAssistantUi.unboxBoolean.
                    X0_2.b(VoiceAssistantUi.unboxBoolean(currentState) ? t6_2.a() : s6_2.a(),
                            K4_2.a(((Boolean) currentState.getValue()).booleanValue() ? 2131755257 : 2131755244, composer),
                            androidx.compose.foundation.layout.d_2.k(j0.o_2.b, 28), 0L, composer, 384, 8);
                } else {
                    composer.R();
                }

                return Y5.C_2.a;
            }
            case 2: {
                X.o_2 composer = (X.o_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.O(changed & 1, (changed & 3) != 2)) {
                    if ((Boolean) this.state.getValue()) {
                        // Each branch calls X with its own key, and both are followed by the
                        // single p(false) below. An edit to either branch must keep that pairing.
                        composer.X(-1067685534);
                        // The tint is the a field of the object composer.k returns for S.X_2.a.
                        X0_2.b(J5_2.a(), null, null, ((S.V_2) composer.k(S.X_2.a)).a, composer, 48, 4);
                    } else {
                        composer.X(1249558512);
                    }

                    composer.p(false);
                } else {
                    composer.R();
                }

                return Y5.C_2.a;
            }
            case 3: {
                X.o_2 composer = (X.o_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.O(changed & 1, (changed & 3) != 2)) {
                    CloudUser account = (CloudUser) this.state.getValue();
                    // A null account and an account whose email is null both lead to the fallback
                    // string.
                    String email = account != null ? account.email : null;
                    if (email == null) {
                        email = A.C_2.i(composer, -38420337, 2131755061, composer, false);
                    } else {
                        // When an email exists, this branch still makes an X and p(false) call
                        // with its own key, keeping both paths' composer calls in step.
                        composer.X(-38420895);
                        composer.p(false);
                    }
                    A4_2.b(email, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                            131070);
                } else {
                    composer.R();
                }

                return Y5.C_2.a;
            }
            default: {
                X.o_2 composer = (X.o_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.O(changed & 1, (changed & 3) != 2)) {
                    // Only whether an account is present matters here; its email is not read.
                    int labelRes = (CloudUser) this.state.getValue() != null ? 2131755064 : 2131755052;
                    A4_2.b(K4_2.a(labelRes, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, composer, 0, 0, 131070);
                } else {
                    composer.R();
                }

                return Y5.C_2.a;
            }

        }

    }

}
