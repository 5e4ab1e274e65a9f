/*
 * Maps a mode number to one screen-level composable, always handing it the captured navigator and
 * the composer. Most modes forward to a route function with flags from `X.b_2.G`. Modes 6 and 10
 * draw a control themselves, keeping an action built from the navigator in the composer (read with
 * `L`, written with `i0`). That action is reused across recompositions. Several modes share a
 * target: 4 and 5, 8 and 9, 14 and 15, 19 and 20, 21 and 22, and 23 and the default.
 */
package app.ui.assistant;

import S.L2_2;
import app.ui.screens.NavActions;
import app.sound.AuthorsScreen;
import app.bookdetail.BookDetailRoute;
import app.ai.sheet.ComposeScreens;
import app.home.HomeScreenKt;
import app.ui.importing.ImportScreensKt;
import app.auth.PrivacyScreen;
import app.auth.SignInScreen;
import app.auth.SettingsScreensKt;
import app.books.ui.ReaderScreensKt;

public final class NavigationLambda implements n6.e_2 {
    /**
     * Fixed at construction; `invoke` switches on it each time it runs.
     */
    public final int mode;
    public final NavActions navigator;

    public NavigationLambda(NavActions navigator, int mode) {
        this.mode = mode;
        this.navigator = navigator;
    }

    /**
     * The middle int is ignored, so this behaves exactly like the two-argument constructor.
     */
    public NavigationLambda(NavActions navigator, int unused, int mode) {
        this.mode = mode;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Shared by the forwarding cases, which break to the common return. Cases 6 and 10 return
        // directly.
        X.o_2 composer;
        int flags;
        switch (mode) {
            case 0:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                // The Integer argument is only type-checked; each forwarding case builds its own
                // flags instead.
                flags = X.b_2.G(1);
                AssistantChatKt.AssistantScreen(navigator, composer, flags);
                break;
            case 1:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                CallScreenKt.LiveCallScreen(navigator, composer, flags);
                break;
            case 2:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                VoiceAssistantUi.AssistantScreen(navigator, composer, flags);
                break;
            case 3:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                AuthorsScreen.authorList(navigator, composer, flags);
                break;
            case 4:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                // Modes 4 and 5 make the same call.
                AuthorsScreen.authorsRoute(navigator, composer, flags);
                break;
            case 5:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                AuthorsScreen.authorsRoute(navigator, composer, flags);
                break;
            case 6:
                X.o_2 composerRecomposer = (X.o_2) composerArg;
                int changedMask = ((Integer) changedArg).intValue();
                // Same skip test as elsewhere. Bit 0 and whether the low two bits differ from 2 go
                // to `O`; if it returns false, `R` runs and nothing is drawn.
                if (composerRecomposer.O(changedMask & 1, (changedMask & 3) != 2)) {
                    NavActions navigatorCaptured = navigator;
                    boolean navChanged = composerRecomposer.i(navigatorCaptured);
                    // `L` returns the value stored at this point by an earlier composition, or the
                    // `X.k_2.a` marker when none exists yet.
                    Object nextValue = composerRecomposer.L();
                    // remembers a reference to navigator.goBack() until the navigator changes
                    if (navChanged || nextValue == X.k_2.a) {
                        // Points at `NavActions.goBack` on the captured navigator. Storing it with
                        // `i0` lets later compositions skip this allocation.
                        nextValue = new J0.p_2(0, navigatorCaptured, NavActions.class, "goBack", "goBack()V", 0, 5);
                        composerRecomposer.i0(nextValue);
                    }
                    // The stored slot is typed Object, so the value is cast back to the callback
                    // type before use.
                    n6.a_2 navigateAction = (n6.a_2) ((t6.e_2) nextValue);
                    // `BookDetailRoute.bodySlot` is passed as the content of the control built by
                    // `L2_2.g`.
                    L2_2.g(navigateAction, null, false, null, BookDetailRoute.bodySlot, composerRecomposer, 196608, 30);
                } else {
                    composerRecomposer.R();
                }
                return Y5.C_2.a;
            case 7:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                // Unlike the other forwarding modes, mode 7 builds its flags from 9 rather than 1.
                flags = X.b_2.G(9);
                ComposeScreens.AppContent(navigator, composer, flags);
                break;
            case 8:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                // Modes 8 and 9 both open `AppNavHost`.
                ComposeScreens.AppNavHost(navigator, composer, flags);
                break;
            case 9:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                ComposeScreens.AppNavHost(navigator, composer, flags);
                break;
            case 10:
                X.o_2 composerRecomposer2 = (X.o_2) composerArg;
                int changedMask2 = ((Integer) changedArg).intValue();
                if (composerRecomposer2.O(changedMask2 & 1, (changedMask2 & 3) != 2)) {
                    NavActions navigatorCaptured2 = navigator;
                    boolean navChanged2 = composerRecomposer2.i(navigatorCaptured2);
                    Object actionValue = composerRecomposer2.L();
                    // Rebuilds the action when the navigator check reports a change or when no
                    // value has been stored yet.
                    if (navChanged2 || actionValue == X.k_2.a) {
                        actionValue = new NavigationAction(navigatorCaptured2, 15);
                        composerRecomposer2.i0(actionValue);
                    }
                    n6.a_2 finalAction = (n6.a_2) actionValue;
                    // This `HomeScreenKt` is the imported `app.home` one, unlike the fully
                    // qualified `app.catalog2` class used in modes 13 to 15.
                    L2_2.k(finalAction, null, false, null, null, null, HomeScreenKt.cachedLambda12, composerRecomposer2, 805306368, 510);
                } else {
                    composerRecomposer2.R();
                }
                return Y5.C_2.a;
            case 11:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                HomeScreenKt.HomeScreen(navigator, composer, flags);
                break;
            case 12:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                ImportScreensKt.importRoute(navigator, composer, flags);
                break;
            case 13:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                // Written out in full because the short name `HomeScreenKt` refers to
                // `app.home.HomeScreenKt` in this file.
                app.catalog2.HomeScreenKt.HomeScreen(navigator, composer, flags);
                break;
            case 14:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                // Modes 14 and 15 both call `AppEntry`.
                app.catalog2.HomeScreenKt.AppEntry(navigator, composer, flags);
                break;
            case 15:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                app.catalog2.HomeScreenKt.AppEntry(navigator, composer, flags);
                break;
            case 16:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                SignInScreen.SignInRoute(navigator, composer, flags);
                break;
            case 17:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                PrivacyScreen.PrivacyRoute(navigator, composer, flags);
                break;
            case 18:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                SettingsScreensKt.AboutScreen(navigator, composer, flags);
                break;
            case 19:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                // Modes 19 and 20 both open `AccountScreen`, and 21 and 22 both open
                // `SettingsScreen`.
                SettingsScreensKt.AccountScreen(navigator, composer, flags);
                break;
            case 20:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                SettingsScreensKt.AccountScreen(navigator, composer, flags);
                break;
            case 21:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                SettingsScreensKt.SettingsScreen(navigator, composer, flags);
                break;
            case 22:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                SettingsScreensKt.SettingsScreen(navigator, composer, flags);
                break;
            case 23:
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                ReaderScreensKt.drawRoot(navigator, composer, flags);
                break;
            default:
                // Catches 24 and every other unlisted value, negatives included, and draws the
                // same root as mode 23.
                composer = (X.o_2) composerArg;
                ((Integer) changedArg).getClass();
                flags = X.b_2.G(1);
                ReaderScreensKt.drawRoot(navigator, composer, flags);
                break;
        }
        return Y5.C_2.a;
    }
}
