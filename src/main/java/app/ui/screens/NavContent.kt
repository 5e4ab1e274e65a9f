package app.ui.screens

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import app.ui.assistant.AssistantImagesScreen
import app.ui.assistant.AssistantScreen
import app.ui.assistant.LiveCallScreen
import app.ui.importing.EmptyStateContent
import app.home.HomeScreen
import app.auth.AboutScreen
import app.auth.AccountScreen
import app.auth.PrivacyScreen
import app.auth.PrivacyRoute
import app.auth.SignInRoute
import app.books.ui.drawRoot
import app.books.ui.showSearchScreen
import app.bookdetail.bookDetailScreen
import app.entry.AppEntry
import app.nav.AppNavHost
import app.sound.authorsRoute
import app.sound.authorDetailScreen
import app.reader2.DownloadScreen
import app.search.SearchScreen

/**
 * Content of a navigation graph route: [index] selects the screen that is shown,
 * route arguments are read from the back stack entry.
 */
class NavContent(
    val controller: NavActions,
    val index: Int,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    /**
     * Indices 0 to 17 each select one screen. Any other index falls through to PrivacyRoute, so an
     * unknown index still shows a screen instead of failing.
     */
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry, composer: Composer, changed: Int) {
        when (index) {
            0 -> HomeScreen(controller)
            1 -> AboutScreen(controller)
            2 -> drawRoot(controller)
            // A missing argument bundle or key becomes an empty string, so code and author are
            // never null.
            3 -> showSearchScreen(
                controller,
                backStackEntry.t.a()?.getString("code") ?: "",
                backStackEntry.t.a()?.getString("author") ?: "",
            )
            4 -> AppEntry(controller)
            5 -> AppNavHost(controller)
            6 -> LiveCallScreen(controller)
            7 -> AssistantScreen(controller)
            8 -> authorsRoute(controller)
            9 -> authorDetailScreen(backStackEntry.t.a()?.getString("id") ?: "", controller)
            // The id is URL-decoded here, so the route must carry it encoded. A missing id decodes
            // to an empty string.
            10 -> bookDetailScreen(
                Uri.decode(backStackEntry.t.a()?.getString("id") ?: ""),
                controller,
            )
            // listen is false when the bundle or the key is absent.
            11 -> DownloadScreen(
                controller,
                Uri.decode(backStackEntry.t.a()?.getString("id") ?: ""),
                backStackEntry.t.a()?.getBoolean("listen") ?: false,
            )
            12 -> SearchScreen(
                controller,
                backStackEntry.t.a()?.getString("cat") ?: "",
                backStackEntry.t.a()?.getString("q") ?: "",
            )
            13 -> EmptyStateContent(controller)
            14 -> AssistantImagesScreen(controller)
            15 -> PrivacyScreen(controller)
            16 -> AccountScreen(controller)
            17 -> SignInRoute(controller)
            else -> PrivacyRoute(controller)
        }
    }
}
