/*
 * Runs as a two-argument function that takes a composer and an Integer and picks its branch from
 * `mode`. Modes 0 to 4 forward the captured `enabled` flag and `onAction` callback to one of five
 * composable functions. Any other mode, including the 5 set by the two-argument constructor, draws
 * through `L2_2.b` itself. Every branch returns `Y5.C_2.a`.
 */
package app.ui.assistant;

import S.L2_2;
import app.ui.assistant.ChatComposables;
import app.sound.AuthorsScreen;
import app.ai.sheet.FaithResultsScreen;
import app.di.AppDependencies;
import app.catalog2.HomeScreenKt;
import app.auth.SignInScreen;

public final class ActionLambda implements n6.e_2 {
    public final int mode;
    public final boolean enabled;
    public final n6.a_2 onAction;

    /**
     * The first int is ignored, and `mode` alone selects the branch in `invoke`.
     */
    public ActionLambda(int unused, int mode, n6.a_2 onAction, boolean enabled) {
        this.mode = mode;
        this.enabled = enabled;
        this.onAction = onAction;
    }

    /**
     * The fixed mode 5 matches no case label, so this instance always takes the default branch.
     */
    public ActionLambda(boolean enabled, n6.a_2 onAction) {
        mode = 5;
        this.enabled = enabled;
        this.onAction = onAction;
    }

	@Override
	    public final Object invoke(Object obj, Object obj2) {
	        X.o_2 composer;
	        switch (mode) {
	            case 0:
	                X.o_2 composer2 = (X.o_2) obj;
	                ((Integer) obj2).getClass();
	                int flags = X.b_2.G(1);
	                ChatComposables.toggleRow(this.enabled, this.onAction, composer2, flags);
	                return Y5.C_2.a;
	            case 1:
	                X.o_2 composer3 = (X.o_2) obj;
	                ((Integer) obj2).getClass();
	                int flags2 = X.b_2.G(1);
	                AuthorsScreen.introAnimation(this.enabled, this.onAction, composer3, flags2);
	                return Y5.C_2.a;
	            case 2:
	                X.o_2 composer4 = (X.o_2) obj;
	                ((Integer) obj2).getClass();
	                int flags3 = X.b_2.G(1);
	                FaithResultsScreen.ResultsContent(this.enabled, this.onAction, composer4, flags3);
	                return Y5.C_2.a;
	            case 3:
	                X.o_2 composer5 = (X.o_2) obj;
	                ((Integer) obj2).getClass();
	                int flags4 = X.b_2.G(1);
	                AppDependencies.content(this.enabled, this.onAction, composer5, flags4);
	                return Y5.C_2.a;
	            case 4:
	                X.o_2 composer6 = (X.o_2) obj;
	                ((Integer) obj2).getClass();
	                int flags5 = X.b_2.G(1);
	                HomeScreenKt.SplashIntro(this.enabled, this.onAction, composer6, flags5);
	                return Y5.C_2.a;
	            default:
	                composer = (X.o_2) obj;
	                int changed = (Integer) obj2;
	                // `O` gets bit 0 of `changed` and whether the low two bits differ from 2. For
	                // example, changed=2 gives (0, false) and changed=3 gives (1, true). When `O`
	                // returns false, nothing is drawn and `composer.R()` runs instead.
	                if (composer.O(changed & 1, (changed & 3) != 2)) {
	                    boolean disabled = !this.enabled;
	                    f0.d_2 lambda = SignInScreen.composableLambda27;
	                    // `enabled` is inverted here, so an enabled action is passed as not
	                    // disabled. `SignInScreen.composableLambda27` is passed as the content
	                    // lambda.
	                    L2_2.b(this.onAction, null, disabled, null, null, null, null, null, lambda, composer, 805306368, 506);
	                } else {
	                    composer.R();
	                }
	                return Y5.C_2.a;
	        }
	    }
}
