/*
 * Renders the body of the settings screen as one flat run of composables: section headers, a theme
 * row, a language picker that folds open, switch rows, and list items that open other screens or
 * outside actions. Switch values come from the ReaderSettings parameter, and each change is
 * written back through a container extension launched on the given scope. So a switch only moves
 * once new settings reach this function. The caller owns the MutableStates for language expansion
 * and maintenance progress, and this function reads and flips them. The cloud and activity
 * sections are shown only when their runtime checks pass, and those checks are evaluated again on
 * each recomposition.
 */
package app.reader2

import android.content.Context
import androidx.activity.compose.LocalActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.core.os.LocaleListCompat
import app.catalog.ReaderSettings
import app.cloud.CloudSupport
import app.actions.AppContainer
import app.settings.CloudAccountStatus
import app.settings.CloudAccountTitle
import app.settings.DetailText
import app.settings.ReaderOptionMenu
import app.settings.SettingsLambdas
import app.auth.SectionHeader as SettingsSectionHeader
import app.auth.SettingsItem as SettingsSwitchRow
import app.settings.SummaryText
import app.auth.languages as appLanguages
import app.settings.openAppInfo
import app.settings.openDonationPage
import app.settings.runMaintenance
import app.settings.setAnimatePageTurns
import app.settings.setHapticFeedback
import app.settings.setInvertVolumeKeys
import app.settings.setKeepScreenOn
import app.settings.setPageTurnWithVolumeKeys
import app.settings.setShowStatusBar
import app.settings.openPrivacyPolicy
import app.settings.rateApp
import app.settings.sendFeedback
import app.settings.shareApp
import app.ui.screens.NavActions
import kotlinx.coroutines.CoroutineScope

/** Settings screen body: display options, language picker, reading toggles, cloud, activity and about sections. */
@Composable
fun SettingsScaffold(
    settings: ReaderSettings,
    scope: CoroutineScope,
    container: AppContainer,
    nav: NavActions,
    context: Context,
    languagesExpanded: MutableState<Boolean>,
    summary: State<*>,
    detail: State<*>,
    inProgress: MutableState<Boolean>,
) {
    // The ads backend offers the privacy-options form of the consent SDK.
    val activityActions = container.adProvider

    SettingsSectionHeader(2131755141)
    Text(
        text = stringResource(2131755908),
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp),
        style = MaterialTheme.typography.labelLarge,
    )
    // The segmented row only lays out its children. AppThemeOptions gets the same settings, scope
    // and container, so it can draw the theme choices and write them back itself.
    SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
        AppThemeOptions(settings, scope, container)
    }

    // Only the primary language subtag of the first application locale is compared.
    val currentLanguage = AppCompatDelegate.getApplicationLocales().toLanguageTags()
        .substringBefore(',')
        .substringBefore('-')
    // Example: application locales "de-DE,en" give currentLanguage "de", which matches an
    // appLanguages entry whose first value is "de". With no application locale set,
    // currentLanguage is empty. The isNotEmpty guard then skips any empty-tag entry, so the
    // fallback string resource is shown. A tag that is not in appLanguages also falls back.
    val languageName = appLanguages.firstOrNull { it.first == currentLanguage && it.first.isNotEmpty() }?.second
        ?: stringResource(2131755518)
    // With no keys, remember keeps one lambda for the life of this composition. That lambda holds
    // the languagesExpanded object it first saw. It reads the value at click time, so toggling
    // stays correct, but a different MutableState passed in later would not be picked up.
    val toggleLanguages = remember { { languagesExpanded.value = !languagesExpanded.value } }
    ListItem(
        headlineContent = SettingsLambdas.languageHeadline,
        modifier = Modifier.clickable(onClick = toggleLanguages),
        supportingContent = { Text(languageName) },
    )
    // One row is drawn per appLanguages entry while expanded. A pick or a second tap on the
    // headline folds the list again.
    if (languagesExpanded.value) {
        Column(modifier = Modifier.padding(horizontal = 12.dp)) {
            for ((tag, name) in appLanguages) {
                // The lambda is keyed by tag, so each row keeps its own cached click handler. It
                // sets the chosen locale and then collapses the list.
                val onSelect = remember(tag) {
                    {
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
                        languagesExpanded.value = false
                    }
                }
                // The whole row is the selectable target with the radio-button role. This gives
                // one touch target and one accessibility node per language. An entry with an empty
                // tag counts as selected only when no application locale is set.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(
                            selected = if (tag.isEmpty()) currentLanguage.isEmpty() else tag == currentLanguage,
                            enabled = true,
                            role = Role.RadioButton,
                            onClick = onSelect,
                        )
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onClick is null so the button adds no second click handler and leaves clicks
                    // to the row. Its selected expression must stay the same as the one in the
                    // row's selectable modifier, or the two could disagree.
                    RadioButton(
                        selected = if (tag.isEmpty()) currentLanguage.isEmpty() else tag == currentLanguage,
                        onClick = null,
                    )
                    Spacer(Modifier.width(12.dp))
                    // A null name shows the same fallback string the headline uses for an
                    // unmatched language.
                    Text(text = name ?: stringResource(2131755518))
                }
            }
        }
    }
    // The options row has no click of its own. All interaction happens inside ReaderOptionMenu,
    // which gets settings, scope and container to read and update options.
    ListItem(
        headlineContent = SettingsLambdas.optionsHeadline,
        supportingContent = SettingsLambdas.optionsSupporting,
        trailingContent = { ReaderOptionMenu(settings, scope, container) },
    )

    HorizontalDivider(modifier = Modifier.padding(top = 8.dp))
    SettingsSectionHeader(2131755512)
    // Each switch row below follows one pattern: the checked value comes from settings, and the
    // change goes to a container setter with the same scope.
    SettingsSwitchRow(
        title = stringResource(2131755511),
        subtitle = null,
        checked = settings.pageTurnWithVolumeKeys,
        onCheckedChange = { container.setPageTurnWithVolumeKeys(scope, it) },
    )
    // Inverting only matters while volume-key page turning is on, so the row is disabled
    // otherwise. The stored invert value is kept and applies again when page turning is
    // re-enabled.
    SettingsSwitchRow(
        title = stringResource(2131755513),
        subtitle = stringResource(2131755514),
        checked = settings.invertVolumeKeys,
        enabled = settings.pageTurnWithVolumeKeys,
        onCheckedChange = { container.setInvertVolumeKeys(scope, it) },
    )
    SettingsSwitchRow(
        title = stringResource(2131755687),
        subtitle = stringResource(2131755688),
        checked = settings.keepScreenOn,
        onCheckedChange = { container.setKeepScreenOn(scope, it) },
    )
    SettingsSwitchRow(
        title = stringResource(2131755972),
        subtitle = stringResource(2131755973),
        checked = settings.showStatusBar,
        onCheckedChange = { container.setShowStatusBar(scope, it) },
    )
    SettingsSwitchRow(
        title = stringResource(2131755192),
        subtitle = stringResource(2131755193),
        checked = settings.animatePageTurns,
        onCheckedChange = { container.setAnimatePageTurns(scope, it) },
    )
    SettingsSwitchRow(
        title = stringResource(2131755434),
        subtitle = stringResource(2131755435),
        checked = settings.hapticFeedback,
        onCheckedChange = { container.setHapticFeedback(scope, it) },
    )

    HorizontalDivider(modifier = Modifier.padding(top = 8.dp))
    SettingsSectionHeader(2131755118)
    // The summary and detail states go through untouched, so SummaryText and DetailText read them
    // themselves. Tapping the row moves to the overview screen through nav.
    ListItem(
        headlineContent = SettingsLambdas.overviewHeadline,
        modifier = Modifier.clickable { nav.openOverview() },
        supportingContent = { SummaryText(summary, detail) },
        trailingContent = { DetailText(detail) },
    )

    // When cloud support is not available, the sync config is never collected and the section
    // stays hidden. When it is available, the "cloud" feature flag from the collected config
    // decides.
    val cloudEnabled = if (CloudSupport.isAvailable()) {
        container.cloudSync.config.collectAsState().value.isFeatureEnabled("cloud")
    } else {
        false
    }
    if (cloudEnabled) {
        // The account flow is collected only while the section is shown. The State object itself
        // goes to the title and status composables, so they read its current value.
        val account = container.readingManager.userFlow.collectAsState()
        HorizontalDivider(modifier = Modifier.padding(top = 8.dp))
        SettingsSectionHeader(2131755059)
        ListItem(
            headlineContent = { CloudAccountTitle(account) },
            modifier = Modifier.clickable { nav.openCloudAccount() },
            supportingContent = { CloudAccountStatus(account) },
            leadingContent = SettingsLambdas.cloudIcon,
        )
    }

    HorizontalDivider(modifier = Modifier.padding(top = 8.dp))
    SettingsSectionHeader(2131755886)
    // runMaintenance gets the inProgress state. The progress indicator appears as the supporting
    // content exactly while that state is true.
    ListItem(
        headlineContent = SettingsLambdas.maintenanceHeadline,
        modifier = Modifier.clickable { container.runMaintenance(scope, inProgress) },
        supportingContent = if (inProgress.value) SettingsLambdas.progressIndicator else null,
    )

    // The whole activity section depends on the provider reporting that it is loaded. The action
    // row below also needs adSettings to be true and a non-null activity. LocalActivity is null
    // when this content is not hosted in an activity, and the action call needs one.
    if (activityActions.isLoaded()) {
        val activity = LocalActivity.current
        val available = activityActions.adSettings.collectAsState()
        HorizontalDivider(modifier = Modifier.padding(top = 8.dp))
        SettingsSectionHeader(2131755075)
        ListItem(
            headlineContent = SettingsLambdas.activityHeadline,
            supportingContent = SettingsLambdas.activitySupporting,
        )
        if (available.value && activity != null) {
            ListItem(
                headlineContent = SettingsLambdas.activityActionHeadline,
                modifier = Modifier.clickable { activityActions.showAppLovinReward(activity) },
                supportingContent = SettingsLambdas.activityActionSupporting,
            )
        }
    }

    HorizontalDivider(modifier = Modifier.padding(top = 8.dp))
    SettingsSectionHeader(2131755035)
    // The about items here, except licenses and changelog, take the composable's context to start
    // screens or share flows outside this composable.
    ListItem(
        headlineContent = SettingsLambdas.aboutHeadline,
        modifier = Modifier.clickable { container.openAppInfo(context) },
        supportingContent = SettingsLambdas.aboutSupporting,
        leadingContent = SettingsLambdas.aboutIcon,
    )
    if ("".isNotBlank()) {
        ListItem(
            headlineContent = SettingsLambdas.donateHeadline,
            modifier = Modifier.clickable { openDonationPage(context) },
            supportingContent = SettingsLambdas.donateSupporting,
            leadingContent = SettingsLambdas.donateIcon,
        )
    }
    ListItem(
        headlineContent = SettingsLambdas.shareHeadline,
        modifier = Modifier.clickable { shareApp(context) },
        leadingContent = SettingsLambdas.shareIcon,
    )
    ListItem(
        headlineContent = SettingsLambdas.rateHeadline,
        modifier = Modifier.clickable { rateApp(context) },
        supportingContent = SettingsLambdas.rateSupporting,
        leadingContent = SettingsLambdas.rateIcon,
    )
    ListItem(
        headlineContent = SettingsLambdas.feedbackHeadline,
        modifier = Modifier.clickable { sendFeedback(context) },
        supportingContent = SettingsLambdas.feedbackSupporting,
        leadingContent = SettingsLambdas.feedbackIcon,
    )
    ListItem(
        headlineContent = SettingsLambdas.privacyHeadline,
        modifier = Modifier.clickable { openPrivacyPolicy(context) },
        supportingContent = SettingsLambdas.privacySupporting,
        leadingContent = SettingsLambdas.privacyIcon,
    )
    // Licenses and changelog stay in the app and go through nav instead of context.
    ListItem(
        headlineContent = SettingsLambdas.licensesHeadline,
        modifier = Modifier.clickable { nav.openLicenses() },
    )
    ListItem(
        headlineContent = SettingsLambdas.changelogHeadline,
        modifier = Modifier.clickable { nav.openChangelog() },
    )
    // The version row has no click handler and only shows the headline and supporting text from
    // SettingsLambdas.
    ListItem(
        headlineContent = SettingsLambdas.versionHeadline,
        supportingContent = SettingsLambdas.versionSupporting,
    )
}
