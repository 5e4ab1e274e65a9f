/*
 * Runs a background email lookup with shared progress and error state, and renders the
 * new-releases notification toggle for the settings screens. resetAndSubmit clears the caller's
 * error and message holders and raises the working flag. It then fills results from the reading
 * manager inside a coroutine and lowers the flag in finally. NotificationToggles reads the
 * new-releases and permission flows from the app container. Turning the switch on without
 * permission opens a dialog whose confirm button requests permission; any other change writes the
 * preference through the reading manager.
 */
package app.auth

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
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

/**
 * The caller owns every MutableState holder and observes it. The function returns at once, while
 * the lookup runs on scope.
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
    // These are set before launching, so the UI shows progress and stale error or message text is
    // gone before any result arrives.
    working.value = true
    authError.value = null
    authMessage.value = null
    scope.launch {
        try {
            // On success the whole list is replaced. On failure results keeps its previous value.
            results.value = container.readingManager.lookup(email)
        } catch (e: Exception) {
            // The exception message may itself be null, which leaves authError cleared.
            authError.value = e.message
        } finally {
            // finally runs on success, failure and cancellation, so working does not stay true
            // after the coroutine ends.
            working.value = false
        }
    }
}

// ---------- NOTIFICATION TOGGLES ----------

@Composable
fun NotificationToggles(
    pushAvailable: Boolean,
    isSignedIn: Boolean,
) {
    val container = appContainer()
    val scope = rememberCoroutineScope()
    // collectAsState with no initial value reads each StateFlow's current value synchronously on
    // every recomposition.
    val newReleases = container.readingManager.notifyNewReleases.collectAsState()
    val permissionGranted = container.notifications.permissionGranted.collectAsState()
    // remember keeps this across recompositions but not across configuration changes.
    var showPermissionDialog by remember { mutableStateOf(false) }
    val messages = rememberMessageState()
    MessageHost(messages)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHigh.copy(alpha = 0.9f),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)),
    ) {
        Column {
            // The row stays disabled unless push is available and the user is signed in.
            SettingsItem(
                title = StringResources.get(R.string.ne_new_releases),
                subtitle = StringResources.get(R.string.ne_new_releases_hint),
                checked = newReleases.value,
                enabled = pushAvailable && isSignedIn,
                onCheckedChange = { checked ->
                    if (checked && !permissionGranted.value) {
                        // Enabling without permission only opens the dialog and writes nothing.
                        // Because checked is bound to the stored value, the switch keeps showing
                        // off.
                        showPermissionDialog = true
                    } else {
                        // Disabling is written directly, and so is enabling when permission is
                        // already granted.
                        scope.launch { container.readingManager.setNotifyNewReleases(checked) }
                    }
                },
            )
        }
    }
    if (showPermissionDialog) {
        // Each button and the dismiss request close the dialog first. Confirm then requests
        // permission through the message state, but it does not set the preference itself.
        AlertDialog(
            onDismissRequest = { showPermissionDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showPermissionDialog = false
                    container.notifications.requestPermission(messages)
                }) {
                    Text(StringResources.get(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { showPermissionDialog = false }) {
                    Text(StringResources.get(android.R.string.cancel))
                }
            },
            title = { Text(StringResources.get(R.string.ne_new_releases)) },
            text = { Text(StringResources.get(R.string.ne_new_releases_hint)) },
        )
    }
}
