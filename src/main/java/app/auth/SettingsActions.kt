package app.auth

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.actions.AppContainer
import app.actions.appContainer
import app.di.StringResources
import app.progress.LoadingIndicator
import app.progress.MessageHost
import app.progress.rememberMessageState
import app.ui.screens.NavActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

val languages = listOf(
    "" to null,
    "ar" to "العربية",
    "en" to "English",
    "fr" to "Français",
    "es" to "Español",
    "de" to "Deutsch",
    "it" to "Italiano",
)

/**
 * Clears the previous error and message and sets working before launching, so stale feedback
 * disappears and the busy state shows at once.
 */
fun resetAndSubmit(
    scope: CoroutineScope,
    working: MutableState<Boolean>,
    authError: MutableState<String?>,
    authMessage: MutableState<String?>,
    container: AppContainer,
    email: String,
    results: MutableState<List<String>>,
) {
    working.value = true
    authError.value = null
    authMessage.value = null
    scope.launch {
        try {
            // Results are replaced only on success. A failed lookup keeps the earlier list.
            results.value = container.readingManager.lookup(email)
        } catch (e: Exception) {
            // If the exception has no message, authError stays null.
            authError.value = e.message
        } finally {
            // Runs on both success and failure, so the busy state is always cleared.
            working.value = false
        }
    }
}

@Composable
fun SectionHeader(titleRes: Int) {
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
    val settingsState = container.localStore.searchFlow.collectAsState(initial = null)
    val user = auth.user.collectAsState()
    val profile = auth.profile.collectAsState()
    val settings = settingsState.value
    if (settings == null) {
        LoadingIndicator(Modifier.fillMaxSize())
        return
    }
    val showDialog = remember { mutableStateOf(false) }
    val working = remember { mutableStateOf(false) }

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
    val supporting: (@Composable () -> Unit)? = if (subtitle == null) null else {
        { Text(subtitle) }
    }
    // The whole row is the toggle target with a Switch role. The Switch gets a null handler so it
    // only displays state and does not take clicks itself.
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
    SettingsCard(nav, StringResources.get(2131755877)) {
        Text(
            StringResources.get(2131755878),
            modifier = Modifier.padding(20.dp),
        )
    }
}
