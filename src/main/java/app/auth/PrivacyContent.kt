/*
 * Builds the settings tab's body by passing its inputs to SettingsScaffold, adding one saved flag
 * for whether the language list is open.
 */
package app.auth

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import app.actions.AppContainer
import app.auth.account.CloudUser
import app.catalog.ReaderSettings
import app.reader2.SettingsScaffold
import app.ui.screens.NavActions
import kotlinx.coroutines.CoroutineScope

/** The settings tab's body: the account row shows [user], the maintenance row runs under [working]. */
@Composable
fun PrivacyContent(
    settings: ReaderSettings,
    scope: CoroutineScope,
    container: AppContainer,
    nav: NavActions,
    ctx: Context,
    working: MutableState<Boolean>,
    user: State<CloudUser?>,
    profile: State<CloudUser?>,
    showDialog: MutableState<Boolean>,
) {
    // rememberSaveable keeps the list open or closed across configuration changes; it starts
    // closed, and SettingsScaffold gets the holder so it can toggle it.
    val languagesExpanded = rememberSaveable { mutableStateOf(false) }
    SettingsScaffold(settings, scope, container, nav, ctx, languagesExpanded, user, profile, working)
}
