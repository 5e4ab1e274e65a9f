/*
 * Builds the settings screens from shared pieces. SettingsCard wraps any content in a DetailCard
 * in settings layout with a titled SettingsScreen. SectionHeader gives accessible section titles,
 * and SettingsItem draws a list row whose whole surface toggles a switch. PrivacyScreen shows a
 * spinner until the local store's flow emits, then hands its state to PrivacyContent. AboutScreen
 * shows a single text block, and a languages table pairs locale codes with labels.
 */
package app.auth

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator as LoadingIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.actions.appContainer
import app.di.StringResources
import app.progress.DetailCard
import app.progress.DetailLayoutMode
import app.ui.screens.NavActions
import kotlinx.coroutines.launch

@Composable
fun SettingsCard(
    nav: NavActions?,
    title: String,
    content: @Composable () -> Unit,
) {
    // Settings cover drawable shown above the card.
    DetailCard(2131230813, null, 1.15f, DetailLayoutMode.SETTINGS, false) {
        // A null nav gives SettingsScreen a null onBack. Otherwise the goBack function bound to
        // nav is passed.
        SettingsScreen(
            title = title,
            onBack = nav?.let { it::goBack },
        ) {
            content()
        }
    }
}

/**
 * Each pair holds a locale tag and its label written in that language.
 */
val languages = listOf(
    "" to null,
    "ar" to "العربية",
    "en" to "English",
    "fr" to "Français",
    "es" to "Español",
    "de" to "Deutsch",
    "it" to "Italiano",
)

@Composable
fun SectionHeader(titleRes: Int) {
    // The heading semantics lets screen readers treat this text as a section heading for
    // navigation.
    Text(
        StringResources.get(titleRes),
        modifier = Modifier
            .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 4.dp)
            .semantics { heading() },
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleSmall,
    )
}

@Composable
fun PrivacyScreen(nav: NavActions) {
    val container = appContainer()
    val auth = container.readingManager
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // With initial = null, the first composition sees null until the flow emits, which takes the
    // loading branch below.
    val settingsState = container.localStore.searchFlow.collectAsState(initial = null)
    val user = auth.userFlow.collectAsState()
    val profile = auth.userFlow.collectAsState()
    val settings = settingsState.value
    // This returns early with a full-screen spinner, so the state holders below are created only
    // once settings is available.
    if (settings == null) {
        LoadingIndicator(Modifier.fillMaxSize())
        return
    }
    // Both holders are created here and passed to PrivacyContent, so they belong to this screen's
    // composition.
    val showDialog = remember { mutableStateOf(false) }
    val working = remember { mutableStateOf(false) }

    // nav is not forwarded here, so the card's SettingsScreen receives a null onBack.
    SettingsCard(null, StringResources.get(2131755844)) {
        PrivacyContent(settings, scope, container, nav, ctx, working, user, profile, showDialog)
    }
}

@Composable
fun SettingsItem(
    title: String,
    subtitle: String?,
    checked: Boolean,
    enabled: Boolean = true,
    onCheckedChange: (Boolean) -> Unit,
) {
    // A null subtitle gives ListItem no supporting slot at all, rather than an empty Text.
    val supporting: (@Composable () -> Unit)? = if (subtitle == null) null else {
        { Text(subtitle) }
    }
    // The row handles clicks, not the switch. toggleable with Role.Switch reports the negated
    // checked value. The Switch has a null onCheckedChange, so it only displays state.
    ListItem(
        headlineContent = { Text(title) },
        modifier = Modifier.toggleable(
            value = checked,
            enabled = enabled,
            role = Role.Switch,
            onValueChange = { onCheckedChange(!checked) },
        ),
        supportingContent = supporting,
        trailingContent = {
            Switch(
                checked = checked,
                onCheckedChange = null,
                enabled = enabled,
            )
        },
    )
}

@Composable
fun AboutScreen(nav: NavActions) {
    // Passing nav gives this card a back action, unlike the privacy card.
    SettingsCard(nav, StringResources.get(2131755877)) {
        Text(
            StringResources.get(2131755878),
            modifier = Modifier.padding(20.dp),
        )
    }
}
