/*
 * Click callback holding a navigator and a variant number. invoke maps the number to exactly one
 * navigator call: navigateTo with a fixed route, goBack, a search with two null arguments, or
 * navigate to library with true.
 */
package app.ui.assistant;

import app.ui.screens.NavActions;

public final class NavigationAction implements n6.a_2 {
    public final int variant;
    public final NavActions navigator;

    public NavigationAction(NavActions navigator, int variant) {
        this.variant = variant;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke() {
        // Several numbers share an action. 3 to 6 all go back; 13 and 14 both open library; 9 and
        // 15 both open world. 2, 7, 16 and 19 open settings/ai, and so does every number above 20
        // or below 0.
        switch (variant) {
            case 0: {
                navigator.navigateTo("call");
                break;
            }
            case 1: {
                navigator.navigateTo("voice");
                break;
            }
            case 2: {
                navigator.navigateTo("settings/ai");
                break;
            }
            case 3: {
                navigator.goBack();
                break;
            }
            case 4: {
                navigator.goBack();
                break;
            }
            case 5: {
                navigator.goBack();
                break;
            }
            case 6: {
                navigator.goBack();
                break;
            }
            case 7: {
                navigator.navigateTo("settings/ai");
                break;
            }
            case 8: {
                // This is the only variant that calls search, and it passes null for both
                // arguments.
                navigator.search(null, null);
                break;
            }
            case 9: {
                navigator.navigateTo("world");
                break;
            }
            case 10: {
                navigator.navigateTo("manga");
                break;
            }
            case 11: {
                navigator.navigateTo("authors");
                break;
            }
            case 12: {
                navigator.navigateTo("faith");
                break;
            }
            case 13: {
                // Only the two library variants use navigate with a true flag instead of
                // navigateTo.
                navigator.navigate("library", true);
                break;
            }
            case 14: {
                navigator.navigate("library", true);
                break;
            }
            case 15: {
                navigator.navigateTo("world");
                break;
            }
            case 16: {
                navigator.navigateTo("settings/ai");
                break;
            }
            case 17: {
                navigator.navigateTo("privacy");
                break;
            }
            case 18: {
                navigator.navigateTo("sources");
                break;
            }
            case 19: {
                navigator.navigateTo("settings/ai");
                break;
            }
            case 20: {
                navigator.navigateTo("settings/account");
                break;
            }
            default: {
                navigator.navigateTo("settings/ai");
                break;
            }

        }

        return Y5.C_2.a;
    }

}
