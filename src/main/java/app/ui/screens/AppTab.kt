/*
 * Declares the bottom tabs, each pairing a route string with a filled icon shown when the tab is
 * selected and an outlined icon otherwise.
 */
package app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LibraryBooks
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.LibraryBooks
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/** The app's bottom tabs (also read as Screen and Destination): route and the icons of the selected and the other state. */
enum class AppTab(val route: String, val selectedIcon: ImageVector, val icon: ImageVector) {
    /**
     * RouteGuard navigates to this route whenever the current route's feature is switched off.
     */
    HOME("home", Icons.Filled.Home, Icons.Outlined.Home),
    SEARCH("search", Icons.Filled.Search, Icons.Outlined.Search),
    LIBRARY("library", Icons.Filled.LibraryBooks, Icons.Outlined.LibraryBooks),
    /**
     * HomeRedirect navigates to this route once its list has entries, unless this tab is already
     * the start route.
     */
    ASSISTANT("assistant", Icons.Filled.AutoAwesome, Icons.Outlined.AutoAwesome),
    SETTINGS("settings", Icons.Filled.Settings, Icons.Outlined.Settings),
}
