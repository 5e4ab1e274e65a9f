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
        switch (variant) {
            case 0: {
                navigator.navigate("call");
                break;
            }
            case 1: {
                navigator.navigate("voice");
                break;
            }
            case 2: {
                navigator.navigate("settings/ai");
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
                navigator.navigate("settings/ai");
                break;
            }
            case 8: {
                NavActions.openDefault(navigator, null, null, 3);
                break;
            }
            case 9: {
                navigator.navigate("world");
                break;
            }
            case 10: {
                navigator.navigate("manga");
                break;
            }
            case 11: {
                navigator.navigate("authors");
                break;
            }
            case 12: {
                navigator.navigate("faith");
                break;
            }
            case 13: {
                navigator.navigateTopLevel("library", true);
                break;
            }
            case 14: {
                navigator.navigateTopLevel("library", true);
                break;
            }
            case 15: {
                navigator.navigate("world");
                break;
            }
            case 16: {
                navigator.navigate("settings/ai");
                break;
            }
            case 17: {
                navigator.navigate("privacy");
                break;
            }
            case 18: {
                navigator.navigate("sources");
                break;
            }
            case 19: {
                navigator.navigate("settings/ai");
                break;
            }
            case 20: {
                navigator.navigate("settings/account");
                break;
            }
            default: {
                navigator.navigate("settings/ai");
                break;
            }

        }

        return Y5.C_2.a;
    }

}
