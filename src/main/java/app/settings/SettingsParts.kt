/*
 * Backs the settings screen: a menu of intro switches, the account row's text, writers of boolean
 * settings, a cache-clearing task, one-call menu actions and the fixed headline and icon parts of
 * the rows. Each switch is saved by launching a coroutine in a scope the caller passes in, so a
 * write runs only while that scope is active. The maintenance task raises a caller-owned flag
 * before it starts and lowers it once the cache folder has been walked, which lets the screen show
 * the spinner in between. The row parts are built once and then reused, while their strings are
 * still read when they are composed.
 */
package app.settings

import android.content.Context
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.MailOutline
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.Preferences
import app.actions.AppContainer
import app.actions.MenuActions
import app.auth.BoolRequestA
import app.auth.BoolRequestB
import app.auth.BoolRequestC
import app.auth.BoolRequestD
import app.auth.BoolRequestE
import app.auth.BoolRequestF
import app.auth.account.CloudUser
import app.catalog.PrefKeys
import app.catalog.ReaderSettings
import app.home.storeUrl
import app.progress.openUrl
import com.zalmebex.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The intro switches of the app and its tabs, in a menu. */
@Composable
fun ReaderOptionMenu(settings: ReaderSettings, scope: CoroutineScope, container: AppContainer) {
    // Remembered across recompositions; only a dismiss of the menu sets it back to false, so a tap
    // on a row leaves the menu open.
    var open by remember { mutableStateOf(false) }
    IconButton(onClick = { open = true }) { Icon(Icons.Outlined.MoreVert, contentDescription = null) }
    // Rebuilt on every composition from the current settings, so each row shows the value passed
    // in. Each entry holds a string resource, the current value and a suspend saver that takes the
    // container and the new value.
    val switches: List<Triple<Int, Boolean, suspend (AppContainer, Boolean) -> Unit>> = listOf(
        Triple(R.string.settings_intro_enabled, settings.introEnabled, ::BoolRequestC),
        Triple(R.string.settings_intro_sound, settings.introSound, ::BoolRequestD),
        Triple(R.string.settings_manga_intro, settings.mangaIntro, ::BoolRequestE),
        Triple(R.string.settings_world_intro, settings.worldIntro, ::BoolRequestF),
        Triple(R.string.settings_authors_intro, settings.authorsIntro, ::BoolRequestA),
        Triple(R.string.settings_faith_intro, settings.faithIntro, ::BoolRequestB),
    )
    DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
        for ((label, checked, save) in switches) {
            DropdownMenuItem(
                text = { Text(stringResource(label)) },
                onClick = { scope.launch { save(container, !checked) } },
                trailingIcon = { Checkbox(checked = checked, onCheckedChange = null) },
            )
        }
    }
}

/** The account row's text: the signed-in address, or that nobody is signed in. */
@Composable
fun SummaryText(summary: State<*>, detail: State<*>) {
    // A null value shows the signed-out string. A non-null value that is not a CloudUser makes the
    // cast throw.
    val user = summary.value as CloudUser?
    Text(user?.email ?: stringResource(R.string.settings_account_signed_out))
}

/** Whether the signed-in address is verified; nothing while signed out. */
@Composable
fun DetailText(detail: State<*>) {
    // While signed out the value is null, so the function returns before anything is drawn.
    val user = detail.value as CloudUser? ?: return
    Text(stringResource(if (user.verified) R.string.settings_account_verified else R.string.settings_account_unverified))
}

/**
 * Both parameters of SummaryText get the same account state, and the text comes only from the
 * first.
 */
@Composable
fun CloudAccountTitle(account: State<CloudUser?>) = SummaryText(account, account)

@Composable
fun CloudAccountStatus(account: State<CloudUser?>) = DetailText(account)

/** Saves a switch of the settings screen under [key]. */
private fun AppContainer.save(scope: CoroutineScope, key: Preferences.Key<Boolean>, value: Boolean) {
    // The key-value write runs in the caller's scope, so cancelling that scope before the
    // coroutine runs drops the write.
    scope.launch { localStore.saveSetting(key, value) }
}

/**
 * Each of these setters pairs one switch with its PrefKeys key and passes the value straight to
 * save.
 */
fun AppContainer.setPageTurnWithVolumeKeys(scope: CoroutineScope, value: Boolean) = save(scope, PrefKeys.volumeKeysKey, value)
fun AppContainer.setInvertVolumeKeys(scope: CoroutineScope, value: Boolean) = save(scope, PrefKeys.invertVolumeKeysKey, value)
fun AppContainer.setKeepScreenOn(scope: CoroutineScope, value: Boolean) = save(scope, PrefKeys.keepScreenOnKey, value)
fun AppContainer.setShowStatusBar(scope: CoroutineScope, value: Boolean) = save(scope, PrefKeys.showStatusBarKey, value)
fun AppContainer.setAnimatePageTurns(scope: CoroutineScope, value: Boolean) = save(scope, PrefKeys.animatePageTurnsKey, value)
fun AppContainer.setHapticFeedback(scope: CoroutineScope, value: Boolean) = save(scope, PrefKeys.hapticFeedbackKey, value)

/** Empties the app's cache folder, with [inProgress] set meanwhile. */
fun AppContainer.runMaintenance(scope: CoroutineScope, inProgress: MutableState<Boolean>) {
    // Set before the launch so that the spinner shows on the very next frame, not only once the
    // coroutine has started.
    inProgress.value = true
    scope.launch {
        // The deletion runs on the IO threads. listFiles returns null when the folder cannot be
        // listed, and then nothing is deleted. deleteRecursively gives back false when it fails
        // rather than throwing, so a file that cannot be removed is left in place.
        withContext(Dispatchers.IO) { localStore.app.cacheDir.listFiles()?.forEach { it.deleteRecursively() } }
        // Runs back on the scope's own dispatcher after withContext returns, which clears the
        // flag.
        inProgress.value = false
    }
}

/**
 * Each action builds a MenuActions for the context with its own number and invokes it at once.
 */
fun AppContainer.openAppInfo(context: Context) { MenuActions(context, 2)() }
fun openDonationPage(context: Context) { MenuActions(context, 12)() }
fun shareApp(context: Context) { MenuActions(context, 13)() }
/**
 * Opens the link that storeUrl builds for this app.
 */
fun rateApp(context: Context) = openUrl(context, storeUrl(context, ""))
fun sendFeedback(context: Context) { MenuActions(context, 14)() }
fun openPrivacyPolicy(context: Context) { MenuActions(context, 11)() }

/** The settings screen's fixed row parts. */
object SettingsLambdas {
    /**
     * The string is looked up when the lambda is composed, not when the field is created, so it
     * follows the current configuration.
     */
    private fun text(id: Int): @Composable () -> Unit = { Text(stringResource(id)) }
    private fun icon(vector: androidx.compose.ui.graphics.vector.ImageVector): @Composable () -> Unit = { Icon(vector, contentDescription = null) }

    val languageHeadline = text(R.string.settings_language)
    val optionsHeadline = text(R.string.settings_reader_options)
    val optionsSupporting = text(R.string.settings_reader_options_hint)
    val overviewHeadline = text(R.string.llm_settings_title)
    val cloudIcon = icon(Icons.Outlined.Cloud)
    val maintenanceHeadline = text(R.string.settings_maintenance)
    /**
     * A small 16 dp spinner for the maintenance row while its task runs.
     */
    val progressIndicator: @Composable () -> Unit = { CircularProgressIndicator(Modifier.size(16.dp)) }
    val activityHeadline = text(R.string.settings_privacy_options)
    val activitySupporting = text(R.string.settings_privacy_options_hint)
    val activityActionHeadline = text(R.string.settings_privacy_options_form)
    val activityActionSupporting = text(R.string.settings_privacy_options_form_hint)
    val aboutHeadline = text(R.string.settings_about)
    val aboutSupporting = text(R.string.settings_about_hint)
    val aboutIcon = icon(Icons.Outlined.Info)
    val donateHeadline = text(R.string.settings_donate)
    val donateSupporting = text(R.string.settings_donate_hint)
    val donateIcon = icon(Icons.Outlined.Favorite)
    val shareHeadline = text(R.string.settings_share)
    val shareIcon = icon(Icons.Outlined.Share)
    val rateHeadline = text(R.string.settings_rate)
    val rateSupporting = text(R.string.settings_rate_hint)
    val rateIcon = icon(Icons.Outlined.StarOutline)
    val feedbackHeadline = text(R.string.settings_feedback)
    val feedbackSupporting = text(R.string.settings_feedback_desc)
    val feedbackIcon = icon(Icons.Outlined.MailOutline)
    val privacyHeadline = text(R.string.settings_privacy_policy)
    val privacySupporting = text(R.string.settings_privacy_policy_hint)
    val privacyIcon = icon(Icons.Outlined.PrivacyTip)
    val licensesHeadline = text(R.string.settings_licenses)
    val changelogHeadline = text(R.string.settings_changelog)
    val versionHeadline = text(R.string.settings_version)
    /**
     * Reads the package info on each composition. A null versionName is shown as empty text.
     */
    val versionSupporting: @Composable () -> Unit = {
        val context = LocalContext.current
        Text(context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty())
    }
}
