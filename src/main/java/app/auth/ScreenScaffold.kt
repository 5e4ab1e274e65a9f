package app.auth

import androidx.compose.runtime.Composable
import app.ui.screens.NavActions

/** A titled screen with a back button and a scrolling body. */
@Composable
fun ScreenScaffold(nav: NavActions, title: String, content: @Composable () -> Unit) = SettingsScreen(title, nav::goBack, content)
