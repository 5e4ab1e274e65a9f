/*
 * Builds the full-screen popups shown over the app: a shared animated scaffold, a maintenance
 * notice, an optional update prompt and a force-update prompt. PopupScaffold draws a layered
 * backdrop, an animated logo and a card holding a title, a message and actions supplied by the
 * caller. MaintenancePopup and ForceUpdatePopup pass it text from AppConfig and fall back to
 * string resources when the picked text is blank. UpdatePopup instead decides whether to show a
 * Dialog. It combines a per-process first-launch flag, SharedPreferences named "update_popup", the
 * current route and the version fields of AppConfig, and dismissing it writes the version and time
 * back to those preferences.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.di.ExceptionFormatter
import app.ui.components.BackdropImage
import app.ui.theme.AccentColor
import com.zalmebex.app.data.cloud.AppConfig

/**
 * Process-wide cache of the first-launch answer. It is null until UpdatePopup first reads
 * preferences and fixed after that, so later compositions in the same process get the same result
 * even after the "launched" flag has been written.
 */
private var isFirstLaunch: Boolean? = null

@Composable
fun PopupScaffold(title: String, message: String, actions: @Composable () -> Unit) {
    val primary = MaterialTheme.colorScheme.primary
    val backgroundColor = Color(0xFF07060A)
    // A single 0-to-1 animation drives the backdrop alpha, the logo scale and the card alpha, so
    // all three fade or grow in together.
    val progress = remember { Animatable(0f) }

    // Keyed on Unit, so the animation runs once each time the scaffold enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        progress.animateTo(1f)
    }

    Box(
        modifier = Modifier.fillMaxSize().background(backgroundColor, RectangleShape),
        contentAlignment = Alignment.Center
    ) {
        BackdropImage(
            2131230810,
            Modifier.fillMaxSize().graphicsLayer { alpha = progress.value }
        )
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.radialGradient(listOf(Color(0x55F2B84B), Color.Transparent), radius = 900f)
            )
        )
        // The overlay is darker at the top and much darker at the bottom than in the middle band,
        // which keeps the card text readable over the backdrop.
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0f to backgroundColor.copy(alpha = 0.55f),
                    0.35f to backgroundColor.copy(alpha = 0.15f),
                    0.62f to backgroundColor.copy(alpha = 0.55f),
                    1f to backgroundColor.copy(alpha = 0.95f)
                )
            )
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Scaled by the shared progress from 0 to full size, so the logo and its glow grow out
            // of their centre.
            Box(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .graphicsLayer {
                        scaleX = progress.value
                        scaleY = progress.value
                    },
                contentAlignment = Alignment.Center
            ) {
                // Glow behind the logo
                Box(
                    modifier = Modifier
                        .size(170.dp)
                        .background(
                            Brush.radialGradient(listOf(primary.copy(alpha = 0.35f), Color.Transparent)),
                            CircleShape
                        )
                )
                Image(
                    painter = painterResource(2131230856),
                    contentDescription = null,
                    modifier = Modifier.size(140.dp),
                    colorFilter = ColorFilter.tint(primary)
                )
            }

            Spacer(modifier = Modifier.height(32.dp))

            // Width is capped at 520dp after filling the width, so the card stays narrow and
            // centred on wide screens. The clip comes before the background, so the gradient
            // follows the rounded corners.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 520.dp)
                    .graphicsLayer { alpha = progress.value }
                    .clip(RoundedCornerShape(28.dp))
                    .background(Brush.verticalGradient(listOf(Color(0xCC17141C), Color(0xE60B0A0E))))
                    .border(
                        1.dp,
                        Brush.verticalGradient(listOf(primary.copy(alpha = 0.7f), primary.copy(alpha = 0.12f))),
                        RoundedCornerShape(28.dp)
                    )
                    .padding(horizontal = 22.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    color = primary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineSmall
                )
                Box(
                    modifier = Modifier
                        .width(48.dp)
                        .height(2.dp)
                        .background(primary.copy(alpha = 0.6f), RoundedCornerShape(1.dp))
                )
                // Messages longer than 600 characters are cut off instead of making the card
                // taller.
                Text(
                    text = message.take(600),
                    color = Color(0xFFEDE6D8),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )
                Spacer(modifier = Modifier.height(4.dp))
                // Actions render last in the card, with 4dp more space above them on top of the
                // 12dp spacing.
                actions()
            }
        }
    }
}

@Composable
fun MaintenancePopup(config: AppConfig, onContinue: () -> Unit) {
    val title = stringResource(2131755643)
    // The config text is chosen for the default locale, and a blank result falls back to the
    // bundled string.
    val formattedText = ExceptionFormatter.pickForDefaultLocale(config.maintenanceText)
    val text = if (formattedText.isBlank()) {
        stringResource(2131755642)
    } else {
        formattedText
    }

    PopupScaffold(title = title, message = text) {
        ContinueButton(onClick = onContinue)
    }
}

@Composable
fun UpdatePopup(config: AppConfig, currentRoute: String) {
    val context = LocalContext.current
    // Remembered so the preferences object is fetched once per composition instance, not on each
    // recomposition.
    val prefs = remember {
        context.getSharedPreferences("update_popup", Context.MODE_PRIVATE)
    }
    // Only the very first launch ever counts; the result is cached for the whole process.
    val firstLaunch = remember {
        // Only the first call in a process reads the flag. If "launched" is missing, the answer
        // true is cached and the flag is written, so the next process gets false. Example: after a
        // fresh install the popup is suppressed for that whole process, and on the next start the
        // other checks decide.
        isFirstLaunch ?: run {
            val firstLaunchedBefore = prefs.getBoolean("launched", false)
            val firstForProcess = firstLaunchedBefore.not()
            isFirstLaunch = firstForProcess
            if (firstLaunchedBefore.not()) {
                prefs.edit().putBoolean("launched", true).apply()
            }
            firstForProcess
        }
    }
    var dismissed by remember {
        mutableStateOf(false)
    }
    var readyToShow by remember {
        mutableStateOf(false)
    }

    // The query part is dropped before matching, so "home?tab=1" counts as home. Only the home and
    // library routes can show the popup.
    val isTopLevelRoute = currentRoute.substringBefore('?') in listOf("home", "library")

    // readyToShow is set in an effect after composition, so the dialog first appears one
    // composition after the route becomes top-level.
    LaunchedEffect(isTopLevelRoute) {
        readyToShow = isTopLevelRoute
    }

    // Returning here also skips the preference reads below.
    if (firstLaunch || dismissed || !isTopLevelRoute || !readyToShow) return

    val dismissedVersion = prefs.getInt("dismissed_version", 0)
    val dismissedAt = prefs.getLong("dismissed_at", 0L)
    val now = System.currentTimeMillis()
    val currentVersionCode = AppOverlays.VERSION_CODE

    // The popup is shown only when the flag is on, a newer version exists and this build still
    // meets the minimum. Example: current 40, latest 42 and min 38 pass, while min 41 returns
    // here.
    if (!config.updatePopup || config.latestVersion <= currentVersionCode || config.minVersion > currentVersionCode) {
        return
    }

    // A dismissed version stays hidden for one day.
    val recentlyDismissed =
        dismissedVersion >= config.latestVersion && now - dismissedAt in 0 until 86_400_000L
    if (recentlyDismissed) return

    // One remembered lambda serves both the dialog's own dismiss request and the remind-later
    // action. It stores the latest version and the current time, then sets dismissed so this
    // composition stops showing the dialog without reading preferences again.
    val dismissUpdatePopup: () -> Unit = remember(prefs, config) {
        {
            prefs.edit()
                .putInt("dismissed_version", config.latestVersion)
                .putLong("dismissed_at", System.currentTimeMillis())
                .apply()
            dismissed = true
        }
    }

    // The platform default width is turned off so the banner can size itself.
    Dialog(
        onDismissRequest = dismissUpdatePopup,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        BannerContent(
            onPrimary = AccentColor,
            config = config,
            onRemindLater = dismissUpdatePopup,
            context = context
        )
    }
}

@Composable
fun ForceUpdatePopup(config: AppConfig) {
    val context = LocalContext.current
    val title = stringResource(2131755936)
    // As in MaintenancePopup, the locale-picked text is used unless it is blank.
    val formattedText = ExceptionFormatter.pickForDefaultLocale(config.forceUpdateText)
    val text = if (formattedText.isBlank()) {
        stringResource(2131755935)
    } else {
        formattedText
    }

    // The only action is the update button, and the scaffold has no dismiss path of its own.
    PopupScaffold(title = title, message = text) {
        UpdateButton(context = context, config = config)
    }
}
