package app.ui.screens

import android.net.Uri
import androidx.navigation.NavHostController

/** Navigation actions of the app on top of its nav controller. */
class NavActions(val navController: NavHostController) {
    fun goBack() { navController.popBackStack() }

    /** Navigates to the route as given. */
    fun navigateTo(route: String) { navController.navigate(route) }

    /** The account screen, from the settings. */
    fun openOverview() = navigateTo("settings/account")

    /** The cloud account, which is the same account screen. */
    fun openCloudAccount() = navigateTo("settings/account")

    /** The sources and licences of the app. */
    fun openLicenses() = navigateTo("sources")

    /** The app's privacy page. */
    fun openChangelog() = navigateTo("privacy")

    /** Opens the search screen with an optional category and query. */
    fun search(cat: String? = null, q: String? = null) {
        // A null query becomes "". For example, q "a b" gives "search?cat=&q=a%20b".
        val query = Uri.encode(q ?: "")
        val search = "search?cat=" + (cat ?: "") + "&q=" + query
        navigate(search, false)
    }

    /** Returns to the home tab, restoring its saved state when there is one. */
    fun goHome() {
        val tab = AppTab.HOME
        val route = tab.route
        // Home on the back stack is popped back to; otherwise it is navigated to with its saved state.
        if (!navController.popBackStack(route, false)) {
            navController.navigate(route) { launchSingleTop = true; restoreState = true }
        }
    }

    fun openDetail(id: String) {
        // The id is percent-encoded, so "x/y" becomes "detail/x%2Fy" and stays a single route
        // argument.
        navController.navigate("detail/" + Uri.encode(id))
    }

    /** Opens the reader, optionally in listening mode. */
    fun openPlayer(id: String, voiceoverOn: Boolean) {
        val query = Uri.encode(id)
        val attribute = "reader/$query"
        val encoded = if (voiceoverOn) {
            "$attribute?listen=true"
        } else {
            ""
        }
        // When voiceoverOn is set, removing the prefix leaves "?listen=true"; otherwise it leaves
        // "". For example, id "a b" with voiceover on gives "reader/a%20b?listen=true".
        navController.navigate(attribute + encoded.removePrefix(attribute))
    }

    fun navigate(route: String, lingua: Boolean) {
        val screen = AppTab.HOME.route
        // Home goes through goHome so its saved state is restored rather than a fresh entry being
        // pushed.
        if (route == screen) { goHome() } else {
            // A top-level route replaces the tabs' back stack, keeping and restoring each tab's state.
            navController.navigate(route) {
                if (lingua) {
                    popUpTo(screen) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }
    }
}
