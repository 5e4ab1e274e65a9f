/*
 * Shared Compose pieces for book screens: covers with a drawn fallback, message panels, a text
 * field, voice input, a rewarded-ad button for a daily limit, and a layered backdrop. BookCover
 * picks either the drawn BookCoverPlaceholder or a Coil-loaded image, and records each load's
 * outcome in BadCovers. sortCoversFirst reads that same BadCovers set, so a failed load moves the
 * item toward the end of the list on later recompositions. OfflineMessage, ErrorMessage and
 * EmptyMessage all delegate to IconMessage. DailyLimitRewardButton renders only when the error is
 * an AiException of kind SHARED_DAILY_LIMIT and remote config, ad readiness and the remaining
 * daily rewards allow it.
 */
package app.progress

import app.actions.appContainer

import app.ai.AiException
import app.ai.ErrorKind
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.speech.RecognizerIntent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.material.icons.outlined.NewReleases
import androidx.compose.material.icons.outlined.Update
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.request.ImageRequest
import coil3.request.transformations
import com.zalmebex.app.LibraApp
import com.zalmebex.app.R
import app.catalog.BookCatalog
import app.catalog.CoverClassifier
import app.catalog.VerificationStatus
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Locale
import kotlinx.coroutines.launch
import app.ui.screens.NavActions
import theme.BrandStyle
import theme.Gold
import theme.Ink
import theme.Parchment
import theme.SansFamily
import theme.SerifFamily

/**
 * Draws a box with a 2:3 aspect ratio at the given width. A blank url, or a built-in id found in
 * placeholderCoverIds, draws the placeholder. Any other url is loaded through Coil, with separate
 * loading, success and error slots.
 */
@Composable fun BookCover(url: String?, title: String, modifier: Modifier = Modifier, width: Dp, author: String) {
    val shape = RoundedCornerShape(6.dp)
    Box(modifier.width(width).aspectRatio(2f / 3f).clip(shape).border(BorderStroke(0.5.dp, MaterialTheme.colorScheme.outlineVariant), shape)) {
        // Built-in covers listed as placeholders are drawn instead of loaded
        val builtInId = if (url.isNullOrBlank()) null else BookCatalog.builtInCoverId(url)
        // builtInId is computed only for a non-blank url, so builtInCoverId never receives null or
        // an empty string.
        if (url.isNullOrBlank() || (builtInId != null && builtInId in BookCatalog.placeholderCoverIds)) {
            BookCoverPlaceholder(title, author, width)
        } else {
            val context = LocalContext.current
            // The dp width is converted to pixels and held at a minimum of 1, so a zero width
            // never requests a zero-size image. For example, 112dp at density 2.0 gives 224px.
            val px = with(LocalDensity.current) { width.roundToPx() }.coerceAtLeast(1)
            // The requested height is px*3/2, which matches the 2:3 box: 224px wide asks for 336px
            // tall. The request is rebuilt only when url or px changes. CoverTransformation is
            // added only when BookCatalog.createBook(url) returns null.
            val request = remember(url, px) { ImageRequest.Builder(context).data(url).size(px, px * 3 / 2).apply { if (BookCatalog.createBook(url) == null) transformations(CoverTransformation) }.build() }
            // Each slot gets the width in dp and a state number: 0 for loading, 1 for success, 2
            // for error. onSuccess removes the url from BadCovers and onError adds it;
            // sortCoversFirst keys on that set.
            SubcomposeAsyncImage(model = request, contentDescription = null, modifier = Modifier.fillMaxSize(), loading = { SubcomposeImageSlot(title, author, width.value, 0).render(this, it) }, success = { SubcomposeImageSlot(title, author, width.value, 1).render(this, it) }, error = { SubcomposeImageSlot(title, author, width.value, 2).render(this, it) }, onSuccess = { BadCovers.forget(url) }, onError = { BadCovers.add(url) }, contentScale = ContentScale.Crop)
        }
    }
}
/**
 * Chooses a string resource by the ordinal of the error kind. Any error that is not an AiException
 * is treated as ErrorKind.OTHER. Because of this, the order of ErrorKind entries decides which
 * message appears. An ordinal above 16 throws NoWhenBranchMatchedException.
 */
@Composable fun errorMessage(e: Throwable): String = when (((e as? AiException)?.kind ?: ErrorKind.OTHER).ordinal) {
    0 -> stringResource(2131755109)
    1 -> stringResource(2131755116)
    2 -> stringResource(2131755117)
    3 -> stringResource(2131755104)
    4 -> stringResource(2131755106)
    5 -> stringResource(2131755108)
    6 -> stringResource(2131755091)
    7 -> stringResource(2131755131)
    // This is the only branch that formats in the exception's message. It falls back to "?" when
    // the message is null.
    8 -> stringResource(2131755092, e.message ?: "?")
    9 -> stringResource(2131755107)
    10 -> stringResource(2131755852)
    11 -> stringResource(2131755851)
    12 -> stringResource(2131755861)
    13 -> stringResource(2131755859)
    14 -> stringResource(2131755935)
    15 -> stringResource(2131755850)
    16 -> stringResource(2131755127)
    else -> throw NoWhenBranchMatchedException()
}
/**
 * The retry label is produced only when onRetry is given, because IconMessage shows a button only
 * when it has both a label and an action.
 */
@Composable fun OfflineMessage(modifier: Modifier = Modifier, onRetry: (() -> Unit)? = null) = IconMessage(Icons.Outlined.CloudOff, stringResource(R.string.offline_title), stringResource(R.string.offline_body), modifier, stringResource(R.string.action_retry).takeIf { onRetry != null }, onRetry)
/**
 * A null body is shown as an empty string, so the panel still shows its icon and title.
 */
@Composable fun ErrorMessage(body: String?, modifier: Modifier = Modifier, action: (() -> Unit)? = null) = IconMessage(Icons.Outlined.ErrorOutline, stringResource(R.string.error_title), body ?: "", modifier, stringResource(R.string.action_retry).takeIf { action != null }, action)
/**
 * A centered column with an icon, an optional title, the body, and an optional button. The button
 * appears only when both actionLabel and onAction are non-null.
 */
@Composable fun IconMessage(icon: ImageVector, title: String?, body: String, modifier: Modifier = Modifier, actionLabel: String? = null, onAction: (() -> Unit)? = null) = Column(modifier = modifier.fillMaxWidth().padding(32.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
    Icon(icon, contentDescription = null, modifier = Modifier.size(44.dp), tint = MaterialTheme.colorScheme.primary)
    Spacer(Modifier.height(14.dp))
    if (title != null) { Text(title, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium); Spacer(Modifier.height(6.dp)) }
    Text(body, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
    if (actionLabel != null && onAction != null) { Spacer(Modifier.height(16.dp)); FilledTonalButton(onClick = onAction) { Text(actionLabel) } }
}

/**
 * A 1dp horizontal rule that fades from transparent to 60% primary in the middle and back to
 * transparent.
 */
@Composable fun ScrimBox(modifier: Modifier = Modifier) = Box(modifier = modifier.fillMaxWidth().height(1.dp).background(Brush.horizontalGradient(listOf(Color.Transparent, MaterialTheme.colorScheme.primary.copy(alpha = 0.6f), Color.Transparent))))
/**
 * Infers darkness from the current scheme's background luminance, not from the system setting. Any
 * scheme whose background luminance is below 0.5 counts as dark.
 */
@Composable fun isDarkTheme(): Boolean = MaterialTheme.colorScheme.background.luminance() < 0.5f

/**
 * rememberUpdatedState lets the result callback, which is registered once, always call the latest
 * onText.
 */
@Composable fun SearchBarButton(onText: (String) -> Unit) {
    val ctx = LocalContext.current
    val currentOnText by rememberUpdatedState(onText)
    // Only the first recognized phrase is passed on. A cancelled request, or one with no results,
    // triggers no call.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let { currentOnText(it) } }
    val label = stringResource(R.string.voice_saved_confirm)
    // When no installed app handles the speech intent, launch throws ActivityNotFoundException.
    // That case shows a short toast instead of crashing.
    IconButton(onClick = {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM).putExtra(RecognizerIntent.EXTRA_PROMPT, label)
        try { launcher.launch(intent) } catch (e: ActivityNotFoundException) { Toast.makeText(ctx, R.string.assistant_voice_unavailable, Toast.LENGTH_SHORT).show() }
    }) { Icon(Icons.Outlined.Mic, contentDescription = null) }
}

/**
 * produceState starts with the value read during composition. It reads isPremium() once more when
 * its producer starts, and starts a new read only when the sessionManager instance changes.
 */
@Composable fun isPremium(): Boolean {
    val sessionManager = appContainer().sessionManager
    return produceState(sessionManager.isPremium(), sessionManager) { value = sessionManager.isPremium() }.value
}

@Composable fun HomeNavButton(nav: NavActions, color: Color = Color.Unspecified) = IconButton(onClick = nav::goHome) { Icon(Icons.Outlined.Home, contentDescription = null, tint = color) }
/**
 * Clipping happens before background, so the color fills only the rounded shape. radius is taken
 * as dp.
 */
fun Modifier.glass(color: Color, radius: Int): Modifier = clip(RoundedCornerShape(radius.dp)).background(color)
/**
 * Follows baseContext through the ContextWrapper chain until it reaches an Activity. It returns
 * null if it hits a context that is neither an Activity nor a wrapper.
 */
fun Context.findActivity(): Activity? { var ctx: Context = this; while (ctx !is Activity) { ctx = (ctx as? ContextWrapper ?: return null).baseContext }; return ctx }
/**
 * The "coversFirst" flag defaults to true when the application is not LibraApp or has no
 * cloudSync.
 */
@Composable fun <T> sortCoversFirst(items: List<T>, cover: (T) -> String?): List<T> {
    val cloud = (LocalContext.current.applicationContext as? LibraApp)?.container?.cloudSync
    val coversFirst = if (cloud != null) cloud.config.collectAsState().value.isFeatureEnabled("coversFirst") else true
    val bad = BadCovers.all()
    // Keyed on items, the bad-cover set and the flag, so the partition runs again whenever
    // BadCovers changes.
    return remember(items, bad, coversFirst) {
        if (!coversFirst) items else {
            val withCover = ArrayList<T>(); val withoutCover = ArrayList<T>()
            // An item counts as having a cover when its status is not NONE and its url is not in
            // the bad set. For example, [A without a cover, B with a cover, C with a failed cover]
            // becomes [B, A, C]. Order within each group is kept.
            for (item in items) { val url = cover(item); if (CoverClassifier.classify(url) != VerificationStatus.NONE && url !in bad) withCover.add(item) else withoutCover.add(item) }
            // When every item has a cover, the original list instance is returned instead of a
            // copy.
            if (withoutCover.isEmpty()) items else withCover + withoutCover
        }
    }
}

/**
 * A full-width rounded surface tinted with errorContainer at 35% alpha, hosting
 * NoticeBannerContent.
 */
@Composable fun NoticeBanner(modifier: Modifier = Modifier, compact: Boolean = false) = Surface(modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.35f)) { NoticeBannerContent(compact) }

/**
 * Picks the icon, content color and container color by the ordinal of kind. Ordinals above 3 throw
 * NoWhenBranchMatchedException.
 */
@Composable fun NoticeChip(kind: NoticeKind, modifier: Modifier = Modifier) {
    val colors = MaterialTheme.colorScheme
    val (icon, content, container) = when (kind.ordinal) {
        0 -> Triple(Icons.Outlined.NewReleases, colors.onPrimaryContainer, colors.primaryContainer)
        1 -> Triple(Icons.Outlined.Update, colors.onSecondaryContainer, colors.secondaryContainer)
        2 -> Triple(Icons.Outlined.Info, colors.onSurfaceVariant, colors.surfaceContainerLow)
        3 -> Triple(Icons.Outlined.Lightbulb, colors.onSecondaryContainer, colors.secondaryContainer)
        else -> throw NoWhenBranchMatchedException()
    }
    // RoundedCornerShape(50) means 50% corners, which gives a pill or circle around the icon.
    Surface(modifier, shape = RoundedCornerShape(50), color = container, contentColor = content) { Icon(icon, contentDescription = null) }
}

/**
 * Widths under 90dp switch every padding, font size and rule width to the compact values.
 */
@Composable fun BookCoverPlaceholder(title: String, author: String, width: Dp) {
    val small = width < 90.dp
    // The chained modifiers build a double frame: dark gradient, outer padding, a 1dp gold border,
    // a 2dp gap, a 0.5dp fainter border, then inner padding for the text.
    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color(0xFF16130B), Color(0xFF050505), Color(0xFF110E06)))).padding(if (small) 4.dp else 6.dp)
        .border(BorderStroke(1.dp, Gold.copy(alpha = 0.75f)), RoundedCornerShape(2.dp)).padding(2.dp)
        .border(BorderStroke(0.5.dp, Gold.copy(alpha = 0.35f)), RoundedCornerShape(1.dp)).padding(horizontal = if (small) 4.dp else 8.dp, vertical = if (small) 6.dp else 10.dp)) {
        Text("LIBR\u039b", Modifier.align(Alignment.TopCenter), style = BrandStyle.copy(color = Gold.copy(alpha = 0.8f), fontSize = if (small) 7.sp else 9.sp))
        Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("\u2766", color = Gold, fontSize = if (small) 9.sp else 12.sp)
            Spacer(Modifier.height(if (small) 3.dp else 6.dp))
            // The title is limited to five lines and ellipsized, so a long title cannot push into
            // the author line at the bottom.
            Text(title, color = Parchment, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 5, style = MaterialTheme.typography.labelLarge.copy(fontSize = if (small) 10.sp else 13.sp, fontWeight = FontWeight.SemiBold, fontFamily = SerifFamily, lineHeight = if (small) 12.sp else 16.sp))
            Spacer(Modifier.height(if (small) 3.dp else 6.dp))
            Box(Modifier.width(if (small) 16.dp else 28.dp).height(1.dp).background(Gold.copy(alpha = 0.7f)))
        }
        // Uppercasing with Locale.ROOT gives the same result on every device locale. A blank
        // author leaves the bottom edge empty.
        if (author.isNotBlank()) Text(author.uppercase(Locale.ROOT), Modifier.align(Alignment.BottomCenter), color = Gold.copy(alpha = 0.85f), textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 2, style = MaterialTheme.typography.labelSmall.copy(fontSize = if (small) 6.sp else 8.sp, fontFamily = SansFamily, letterSpacing = 0.6.sp))
    }
}

/**
 * An inbox icon with the body only: no title and no action.
 */
@Composable fun EmptyMessage(body: String, modifier: Modifier = Modifier) = IconMessage(Icons.Outlined.Inbox, null, body, modifier)

/**
 * The drawable is tinted with the primary color, which replaces the colors it has of its own.
 */
@Composable fun AppLogo(modifier: Modifier) = Icon(painterResource(2131230856), contentDescription = null, modifier = modifier, tint = MaterialTheme.colorScheme.primary)

/**
 * maxLines defaults to 1 for a single line and 5 otherwise. The shape is a pill (50% corners) for
 * a single line and 24% corners for a multi-line field.
 */
@Composable fun AppTextField(value: String, onValueChange: (String) -> Unit, placeholder: String, modifier: Modifier, leadingIcon: ImageVector? = null, singleLine: Boolean = true, maxLines: Int = if (singleLine) 1 else 5, keyboardOptions: KeyboardOptions = KeyboardOptions.Default, keyboardActions: KeyboardActions = KeyboardActions.Default, showClear: Boolean = true, trailing: (@Composable () -> Unit)? = null) {
    val colors = MaterialTheme.colorScheme
    val interactionSource = remember { MutableInteractionSource() }
    // Focus is collected from the same interactionSource that is passed to BasicTextField. It
    // drives the animated border color, the 6dp glow and the tint of the leading icon.
    val focused by interactionSource.collectIsFocusedAsState()
    val borderColor by animateColorAsState(if (focused) colors.primary else colors.outlineVariant.copy(alpha = 0.7f))
    val glow by animateDpAsState(if (focused) 6.dp else 0.dp)
    val shape = RoundedCornerShape(if (singleLine) 50 else 24)
    BasicTextField(value, onValueChange, modifier, textStyle = MaterialTheme.typography.bodyLarge.copy(color = colors.onSurface), keyboardOptions = keyboardOptions, keyboardActions = keyboardActions, singleLine = singleLine, maxLines = maxLines, interactionSource = interactionSource, cursorBrush = SolidColor(colors.primary), decorationBox = { innerTextField ->
        Row(Modifier.shadow(glow, shape).clip(shape).background(colors.surfaceContainerHigh).border(1.dp, borderColor, shape).padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            if (leadingIcon != null) { Icon(leadingIcon, contentDescription = null, modifier = Modifier.size(20.dp), tint = if (focused) colors.primary else colors.onSurfaceVariant); Spacer(Modifier.width(10.dp)) }
            // The placeholder is drawn under the inner field only while value is empty, so it
            // disappears with the first typed character.
            Box(Modifier.weight(1f)) { if (value.isEmpty()) Text(placeholder, color = colors.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge); innerTextField() }
            // Clearing only calls onValueChange(""). The field empties only if the caller stores
            // that value and passes it back.
            if (showClear && value.isNotEmpty()) IconButton(onClick = { onValueChange("") }) { Icon(Icons.Outlined.Close, contentDescription = null) }
            trailing?.invoke()
        }
    })
}

/**
 * clearAndSetSemantics replaces the spinner's own semantics, so screen readers announce only the
 * label.
 */
@Composable fun LoadingIndicator(modifier: Modifier = Modifier) {
    val label = stringResource(2131755583)
    Box(modifier.fillMaxSize().clearAndSetSemantics { contentDescription = label }, contentAlignment = Alignment.Center) { CircularProgressIndicator(strokeWidth = 2.dp) }
}

/**
 * A pill-shaped label on surfaceContainerHighest. The padding is applied after the clip and
 * background, so it sits inside the colored area.
 */
@Composable fun TagChip(text: String, modifier: Modifier = Modifier) = Text(text, modifier.clip(RoundedCornerShape(50)).background(MaterialTheme.colorScheme.surfaceContainerHighest).padding(horizontal = 8.dp, vertical = 3.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Medium))

/**
 * Returns without drawing anything for any error other than an AiException of kind
 * SHARED_DAILY_LIMIT.
 */
@Composable fun DailyLimitRewardButton(error: Throwable, onRewarded: () -> Unit = {}) {
    val limit = error as? AiException
    if (limit?.kind != ErrorKind.SHARED_DAILY_LIMIT) return
    val container = appContainer()
    val cloud = container.cloudSync
    val config by cloud.config.collectAsState()
    // Rewards still available today, counted per UTC day
    val remaining = remember(limit, config.rewardMaxDaily) {
        val prefs = cloud.prefs
        // The stored count only counts when reward_day is today's UTC date, otherwise it counts as
        // zero. With rewardMaxDaily 3 and a stored count of 2 for today this gives 1, a stale day
        // gives 3, and a count above the limit is clamped to 0.
        val today = LocalDate.now(ZoneOffset.UTC).toString()
        (cloud.config.value.rewardMaxDaily - (if (prefs.getString("reward_day", "") == today) prefs.getInt("reward_count", 0) else 0)).coerceAtLeast(0)
    }
    // Every gate must pass: ads enabled, rewarded ads enabled, an ad ready, and at least one
    // reward left today. Otherwise nothing is shown.
    if (!config.adsEnabled || !config.rewardedEnabled || !container.rewardedAds.isReady() || remaining <= 0) return
    // rewardedAds.show needs an Activity. A context chain without one shows nothing.
    val activity = LocalContext.current.findActivity() ?: return
    val scope = rememberCoroutineScope()
    var loading by remember { mutableStateOf(false) }
    // Holds the message resource and count returned by show. It resets to null when a new error
    // instance arrives.
    var status by remember(limit) { mutableStateOf<Pair<Int, Int>?>(null) }
    Column(Modifier.padding(top = 6.dp)) {
        // The button is hidden once status carries the resource id after which onRewarded is
        // called. Any other status leaves it available for another try.
        if (status?.first != 2131755824) {
            OutlinedButton(onClick = {
                loading = true
                scope.launch { status = container.rewardedAds.show(activity); loading = false; if (status?.first == 2131755824) onRewarded() }
            }, enabled = !loading) { if (loading) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Icon(Icons.Outlined.PlayCircle, contentDescription = null) }
        }
        // That id is formatted with the count and colored primary. Every other id is shown without
        // arguments in onSurfaceVariant.
        status?.let { (messageRes, count) ->
            Text(if (messageRes == 2131755824) stringResource(messageRes, count) else stringResource(messageRes), Modifier.padding(top = 4.dp), color = if (messageRes == 2131755824) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Stacks the background color, the image, a gradient scrim of the background color, an optional
 * ornament, and then the caller's content, in that order.
 */
@Composable fun Backdrop(imageRes: Int, modifier: Modifier = Modifier, intensity: Float = 1f, ornament: DetailLayoutMode?, animate: Boolean = false, content: @Composable BoxScope.() -> Unit) {
    val context = LocalContext.current
    val background = MaterialTheme.colorScheme.background
    val dark = isDarkTheme()
    // Dark themes keep the top of the image more visible. intensity scales only the first two
    // stops, capped at 1: in light mode, 1.5 gives 1.08→1.0 and 1.29→1.0, while the bottom stays
    // at 0.97.
    val stops = if (dark) listOf(0.3f, 0.62f, 0.94f) else listOf(0.72f, 0.86f, 0.97f)
    // The Animatables are keyed on imageRes, so a new image starts with zero drift. LaunchedEffect
    // passes them to AnimationDurationCheck along with context and animate.
    val driftX = remember(imageRes) { Animatable(0f) }
    val driftY = remember(imageRes) { Animatable(0f) }
    LaunchedEffect(imageRes) { AnimationDurationCheck(driftX, driftY, context, animate)(this) }
    Box(modifier.fillMaxSize().background(background)) {
        // Drift is read inside graphicsLayer and only when animate is true. Reading it there
        // updates the image each frame without recomposing it.
        AsyncImage(model = imageRes, contentDescription = null, modifier = Modifier.fillMaxSize().graphicsLayer { if (animate) { translationX = driftX.value; translationY = driftY.value } }, alignment = Alignment.Center, contentScale = ContentScale.Crop)
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(0f to background.copy(alpha = (stops[0] * intensity).coerceAtMost(1f)), 0.45f to background.copy(alpha = (stops[1] * intensity).coerceAtMost(1f)), 1f to background.copy(alpha = stops[2]))))
        // The ornament uses Gold at full strength on dark backgrounds and Ink at 0.7 on light
        // ones.
        if (ornament != null) drawAmbient(ornament, Modifier.fillMaxSize(), if (dark) Gold else Ink, if (dark) 1f else 0.7f)
        content()
    }
}

/**
 * Marking the text as a heading lets screen-reader users jump between sections. The trailing slot
 * sits at the end of the row.
 */
@Composable fun SectionHeader(text: String, modifier: Modifier = Modifier, trailing: (@Composable () -> Unit)? = null) {
    Row(modifier.fillMaxWidth().padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f).semantics { heading() }, style = MaterialTheme.typography.titleLarge)
        trailing?.invoke()
    }
}

/**
 * mergeDescendants makes the cover, progress and text read as a single clickable button for
 * accessibility services.
 */
@Composable fun BookTile(title: String, author: String, coverUrl: String?, onClick: () -> Unit, modifier: Modifier = Modifier, progress: Float? = null, width: Dp = 112.dp) {
    Column(modifier.width(width).clip(RoundedCornerShape(8.dp)).clickable(role = Role.Button, onClick = onClick).semantics(mergeDescendants = true) {}) {
        BookCover(coverUrl, title, width = width, author = author)
        // The bar is shown only for a progress above zero. A null or zero progress hides it along
        // with its spacer.
        if (progress != null && progress > 0f) {
            Spacer(Modifier.height(6.dp))
            // The empty drawStopIndicator lambda draws nothing at the end of the track.
            LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth().height(2.dp), drawStopIndicator = {})
        }
        Spacer(Modifier.height(6.dp))
        Text(title, overflow = TextOverflow.Ellipsis, maxLines = 2, style = MaterialTheme.typography.labelLarge)
        if (author.isNotBlank()) Text(author, color = MaterialTheme.colorScheme.onSurfaceVariant, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.labelSmall)
    }
}
