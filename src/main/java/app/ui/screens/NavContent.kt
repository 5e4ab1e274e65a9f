/*
 * Maps a numeric route index to the composable shown for it, passing the shared NavActions to
 * every screen and reading route arguments from the NavBackStackEntry. Missing arguments never
 * fail: string arguments default to an empty string and the listen flag to false, so a screen
 * opened without them still composes.
 */
package app.ui.screens

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.ai.sheet.AppNavHost
import app.books.ui.drawRoot
import app.books.ui.showSearchScreen
import app.auth.AccountScreen
import app.auth.AboutScreen
import app.auth.PrivacyScreen
import app.auth.SignInScreen.SignInRoute
import app.home.HomeScreen
import app.sound.authorDetailScreen
import app.sound.authorsRoute
import app.bookdetail.bookDetailScreen
import app.ui.importing.ImportSupport
import app.reader2.DownloadScreen
import app.ui.assistant.AssistantImagesScreen
import app.ui.assistant.AssistantScreen
import app.ui.assistant.LiveCallScreen
import app.search.SearchScreen
import app.catalog2.AppEntry
import app.auth.PrivacyRoute

/**
 * Content of a navigation graph route: [index] selects the screen that is shown,
 * route arguments are read from the back stack entry.
 * Indices 0 to 17 each select one screen. Any other index falls through to PrivacyRoute, so an
 * unknown index still shows a screen instead of failing.
 */
@Composable
fun NavContent(controller: NavActions, index: Int, backStackEntry: NavBackStackEntry) {
        when (index) {
            0 -> HomeScreen(controller)
            1 -> AboutScreen(controller)
            2 -> drawRoot(controller)
            // Code and author are separate arguments, so either may be absent; the screen then
            // receives an empty string for that one.
            3 -> showSearchScreen(
                controller,
                backStackEntry.arguments?.getString("code") ?: "",
                backStackEntry.arguments?.getString("author") ?: "",
            )
            4 -> AppEntry(controller)
            5 -> AppNavHost(controller)
            6 -> LiveCallScreen(controller)
            7 -> AssistantScreen(controller)
            8 -> authorsRoute(controller)
            // Unlike indices 10 and 11, this id is passed without Uri.decode, and it comes before
            // the controller in the call.
            9 -> authorDetailScreen(backStackEntry.arguments?.getString("id") ?: "", controller)
            // The id is percent-decoded with Uri.decode before use, so an id sent as a%2Fb arrives
            // as a/b; an absent id decodes to an empty string.
            10 -> bookDetailScreen(
                controller,
                Uri.decode(backStackEntry.arguments?.getString("id") ?: ""),
            )
            // Uses the same decoded id as index 10 plus a boolean listen argument; getBoolean
            // gives false for a missing key, and the elvis covers a null arguments bundle.
            11 -> DownloadScreen(
                controller,
                Uri.decode(backStackEntry.arguments?.getString("id") ?: ""),
                backStackEntry.arguments?.getBoolean("listen") ?: false,
            )
            // Category and query are read independently, so a category can arrive without a query
            // and the reverse.
            12 -> SearchScreen(
                controller,
                backStackEntry.arguments?.getString("cat") ?: "",
                backStackEntry.arguments?.getString("q") ?: "",
            )
            13 -> ImportSupport(controller)
            14 -> AssistantImagesScreen(controller)
            15 -> PrivacyScreen(controller)
            16 -> AccountScreen(controller)
            17 -> SignInRoute(controller)
            else -> PrivacyRoute(controller)
        }
    }
