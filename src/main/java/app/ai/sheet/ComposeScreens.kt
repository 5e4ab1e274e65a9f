/*
 * Composables and drawing helpers for a faith-and-scripture browsing screen. AppNavHost waits for
 * local settings, may show an intro, and then shows AppContent. AppContent combines catalog books,
 * stored reading progress, remote feature flags, search text and expansion state into one ordered
 * list of item markers, which it hands to FaithList with the shared MutableState holders. Which
 * bottom sheet is open is kept as a saveable "kind|args" string that AppContent parses on each
 * composition. VerseCard runs an AI generation through updateLoadingState. The remaining functions
 * draw badges, timeline rows, book rows and formatted values.
 */
package app.ai.sheet

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalmebex.app.data.cloud.AppConfig
import com.zalmebex.app.data.cloud.VerseOverride
import java.text.Normalizer
import java.text.NumberFormat
import java.time.LocalDate
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ai.AiAnswer
import app.actions.appContainer
import app.books.db.BookEntity
import app.catalog.CatalogBook
import app.catalog.CharmSymbol
import app.catalog.Faith
import app.catalog.FollowerRange
import app.catalog.NumberScale
import app.catalog.Passage
import app.catalog.Religions
import app.catalog.IconPainter
import app.ui.common.AppTextField
import app.ui.common.BackgroundTheme
import app.ui.common.BookCover
import app.ui.common.ErrorNotice
import app.ui.common.ScreenBackground
import app.ui.common.TopBarActions
import app.ui.common.errorMessage
import app.ui.common.frostedSurface
import app.ui.common.isDarkTheme
import app.ui.common.isOnline
import app.ui.common.textForLanguage
import app.ui.screens.NavActions
import app.ui.theme.FaithGold
import app.ui.theme.FaithIvory
import app.ui.theme.FaithNight
import app.ui.theme.FaithSerif

/** A n-point star path around [center]; even corners lie on [outerRadius], odd ones on [innerRadius]. */
fun starPath(outerRadius: Float, innerRadius: Float, points: Int, center: Offset): Path {
    val path = Path()
    for (i in 0 until points * 2) {
        // The angle steps by π/points, so outer and inner vertices alternate. The -π/2 start puts
        // vertex 0, an outer one, straight above the center, because screen y grows downward. For
        // points = 5 there are 10 vertices 36° apart: i = 0 is outer at -90°, i = 1 is inner at
        // -54°, and so on.
        val angle = i * 3.1415927f / points + -1.5707964f
        val radius = if (i % 2 == 0) outerRadius else innerRadius
        val point = Offset(
            cos(angle.toDouble()).toFloat() * radius + center.x,
            sin(angle.toDouble()).toFloat() * radius + center.y,
        )
        // Only the first vertex starts the contour. Every later vertex adds a straight edge.
        if (i == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
    }
    // Closing adds the edge from the last inner vertex back to the top point, so the star can be
    // filled.
    path.close()
    return path
}

/** The faith's symbol; a missing one defaults to the nine-point star. */
fun starOf(faith: Faith): CharmSymbol = faith.facts?.symbol ?: CharmSymbol.NINE_STAR

/**
 * Shows an AI-generated explanation for one faith-related subject, plus a header and an optional
 * action button. The answer, loading and error states are remembered per key, so a new key starts
 * from an empty answer. Generation is started automatically and by retry taps, always through
 * updateLoadingState. That function refuses to start while a request is running or while AI is
 * disabled.
 */
@Composable
fun VerseCard(
    key: String,
    faith: Faith,
    faithLabel: String,
    title: String,
    subtitle: String,
    intro: String,
    disclaimer: String,
    generate: suspend () -> AiAnswer,
    onEnable: () -> Unit,
    header: (@Composable () -> Unit)? = null,
    actionLabel: String?,
    onAction: () -> Unit,
) {
    val container = appContainer()
    val scope = rememberCoroutineScope()
    // The card reacts live to AI being switched on or off. This is also a key of the effect below.
    val aiEnabled = container.catalog.enabled.collectAsState()
    // Connectivity is read only to add an offline hint under an error.
    val online = isOnline()
    val color = starColor(faith)
    // Because of the key, a different subject discards the earlier answer, spinner and error
    // instead of showing them for the new subject.
    val result = remember(key) { mutableStateOf<AiAnswer?>(null) }
    val loading = remember(key) { mutableStateOf(false) }
    val error = remember(key) { mutableStateOf<Throwable?>(null) }
    // The effect restarts when the subject changes or when AI is enabled. It generates only when
    // no answer exists yet, so toggling AI after a success does not regenerate.
    LaunchedEffect(key, aiEnabled.value) {
        if (result.value == null) {
            // The job is launched in the composable's own scope, not in this effect's coroutine,
            // so an effect restart does not cancel it. It writes into the state holders it was
            // given.
            updateLoadingState(scope, loading, aiEnabled, error, generate, result)
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding()
            .padding(start = 20.dp, end = 20.dp, bottom = 20.dp)
            .animateContentSize(),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            StarBadge(starOf(faith), Color(faith.accent), 36.dp)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(text = faithLabel, color = color, style = MaterialTheme.typography.labelLarge)
                Text(
                    text = stringResource(faith.name),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        Spacer(Modifier.height(10.dp))
        // A caller-supplied header replaces the title and subtitle completely.
        if (header != null) {
            header()
        } else {
            Text(text = title, style = MaterialTheme.typography.titleLarge)
            // A blank subtitle adds no empty text line.
            if (!subtitle.isBlank()) {
                Text(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        Spacer(Modifier.height(14.dp))
        val failure = error.value
        val explanation = result.value
        // The branch order sets priority: disabled AI shows the intro and enable button, then a
        // running request, then an error, then the answer. Nothing in this block shows while AI is
        // enabled, idle, and without an answer or error.
        if (!aiEnabled.value) {
            Text(text = intro, style = MaterialTheme.typography.bodyMedium)
            Button(onClick = onEnable, modifier = Modifier.padding(top = 8.dp)) {
                Icon(Icons.Filled.PlayArrow, contentDescription = null)
            }
        } else if (loading.value) {
            Row(Modifier.padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(Modifier.size(18.dp), color = color, strokeWidth = 2.dp)
                Spacer(Modifier.width(10.dp))
                Text(
                    text = stringResource(2131755429),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        } else if (failure != null) {
            Text(
                text = errorMessage(failure),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
            // The offline note is added only next to a failure.
            if (!online) {
                Text(
                    text = stringResource(2131755097),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Both retry paths go through updateLoadingState, so taps made while a request is
            // running do nothing.
            ErrorNotice(failure) { updateLoadingState(scope, loading, aiEnabled, error, generate, result) }
            TextButton(onClick = { updateLoadingState(scope, loading, aiEnabled, error, generate, result) }) {
                Icon(Icons.Filled.Refresh, contentDescription = null)
            }
        } else if (explanation != null) {
            // The answer is trimmed so leading or trailing blank lines from the model do not add
            // space.
            Text(text = explanation.text.trim(), style = MaterialTheme.typography.bodyMedium)
            Text(
                text = disclaimer,
                modifier = Modifier.padding(top = 10.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // The action button does not depend on AI state. It appears whenever a label is given.
        if (actionLabel != null) {
            Spacer(Modifier.height(16.dp))
            OutlinedButton(onClick = onAction, modifier = Modifier.fillMaxWidth()) {
                Text(text = actionLabel)
            }
        }
    }
}

/**
 * A horizontal strip of book titles under a section heading. Each title is 140dp wide, clipped to
 * two lines with an ellipsis, and reports its book on tap.
 */
@Composable
fun VerseList(
    books: List<BookEntity>,
    onOpen: (BookEntity) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(top = 12.dp)) {
        SubtitleText(stringResource(2131755361))
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            items(books) { book ->
                Text(
                    text = book.title,
                    modifier = Modifier.width(140.dp).clickable { onOpen(book) },
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * A search field above a row of one filter chip per faith. Filtering is driven by onQueryChange on
 * every edit; the keyboard search action only dismisses the keyboard. A chip counts as selected
 * when its id equals selectedId. Tapping always reports that faith's id, so any toggling off is
 * left to the caller.
 */
@Composable
fun SearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    selectedId: String,
    onSelect: (String) -> Unit,
    focusManager: FocusManager,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 4.dp)) {
        AppTextField(
            query,
            onQueryChange,
            stringResource(2131755400),
            Modifier.padding(horizontal = 16.dp),
            Icons.Filled.Search,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { focusManager.clearFocus() }),
        )
        LazyRow(
            modifier = Modifier.padding(top = 10.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The chip order follows the catalog order of Religions.religions.
            items(Religions.religions) { faith ->
                FilterChip(
                    selected = faith.id == selectedId,
                    onClick = { onSelect(faith.id) },
                    label = { Text(stringResource(faith.name)) },
                )
            }
        }
    }
}

/**
 * A card showing one passage with explain, next, share and open-book actions. The accent comes
 * from the passage's faith, or from the theme primary color when the faith id matches no faith,
 * for example an empty id.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TimelineEntry(
    passage: Passage,
    books: Map<Int, CatalogBook>?,
    onExplain: () -> Unit,
    onNext: () -> Unit,
    onShare: () -> Unit,
    onOpenBook: (CatalogBook) -> Unit,
) {
    val faith = Religions.findReligion(passage.faithId)
    val faithColor = if (faith == null) null else starColor(faith)
    val accent = faithColor ?: MaterialTheme.colorScheme.primary
    val shape = RoundedCornerShape(22.dp)
    // A three-stop gold gradient fades the border in its middle, giving the card a bright edge on
    // both ends.
    val border = Brush.linearGradient(
        listOf(FaithGold.copy(alpha = 0.8f), FaithGold.copy(alpha = 0.12f), FaithGold.copy(alpha = 0.6f)),
    )
    Column(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)
            .fillMaxWidth()
            .frostedSurface(
                MaterialTheme.colorScheme.surface.copy(alpha = if (isDarkTheme()) 0.66f else 0.88f),
                22.dp,
            )
            .border(1.dp, border, shape)
            .padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 6.dp)
            .animateContentSize(),
    ) {
        // The passage itself is the target state, so the crossfade runs whenever a passage that
        // compares unequal replaces the old one. It does not run when only the books map changes.
        AnimatedContent(
            targetState = passage,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "passage",
        ) { shown ->
            TimelineDetails(shown, MaterialTheme.colorScheme.onSurface, false)
        }
        Text(
            text = stringResource(2131755364),
            modifier = Modifier.padding(top = 10.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
        // FlowRow lets the action buttons wrap onto a second line when the book title makes the
        // row too wide.
        FlowRow(
            modifier = Modifier.fillMaxWidth().padding(top = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            TextButton(onClick = onExplain) { Icon(Icons.Filled.Info, contentDescription = null, tint = accent) }
            TextButton(onClick = onNext) { Icon(Icons.Filled.Refresh, contentDescription = null, tint = accent) }
            TextButton(onClick = onShare) { Icon(Icons.Filled.Share, contentDescription = null, tint = accent) }
            // The button shows the faith's first core text that is present in the loaded map. With
            // texts [10, 20] and only 20 loaded, book 20 is shown. Nothing appears while books is
            // null or when none are loaded.
            Religions.findReligion(passage.faithId)?.texts?.firstNotNullOfOrNull { books?.get(it) }?.let { book ->
                TextButton(onClick = { onOpenBook(book) }) {
                    Text(book.title, color = accent, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}

/** Fades and slides [content] in, staggered by [index], when [animate] is set. */
@Composable
fun FadingContainer(
    index: Int,
    animate: Boolean,
    content: @Composable () -> Unit,
) {
    // The Animatable is created once and is not keyed. A later change to animate or index has no
    // effect on an instance already composed. With animate false it starts at 1, so the effect
    // skips animating.
    val progress = remember { Animatable(if (animate) 0f else 1f) }
    // Runs only on first composition. Index 4, for example, waits 180 ms and then fades in over
    // 420 ms.
    LaunchedEffect(Unit) {
        if (progress.value < 1f) {
            delay(index * 45L)
            progress.animateTo(1f, tween(420))
        }
    }
    // Alpha and offset are set inside the graphics layer block, so each animation frame updates
    // only the layer and does not recompose content. The offset falls from 24 px to 0 as progress
    // goes from 0 to 1.
    Box(
        modifier = Modifier.graphicsLayer {
            alpha = progress.value
            translationY = (1f - progress.value) * 24f
        },
    ) {
        content()
    }
}

/**
 * A small label in the given color above its value in the surface text color. Callers pass weights
 * through modifier to share a row.
 */
@Composable
fun LabeledValue(
    label: String,
    value: String,
    color: Color,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        Text(text = label, color = color, style = MaterialTheme.typography.labelSmall)
        Text(text = value, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * An indented, bordered block of facts about a faith: founding year, follower estimate, origin,
 * scripture and founder. It renders nothing when the faith has no facts.
 */
@Composable
fun StarDetails(
    faith: Faith,
) {
    val facts = faith.facts ?: return
    val color = starColor(faith)
    val shape = RoundedCornerShape(14.dp)
    Column(
        modifier = Modifier.padding(start = 26.dp, top = 4.dp, end = 18.dp, bottom = 4.dp)
            .fillMaxWidth()
            .border(BorderStroke(0.8.dp, color.copy(alpha = 0.35f)), shape)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // formatNumber supplies the era-aware year text.
            LabeledValue(stringResource(2131755390), formatNumber(facts.foundedYear), color, Modifier.weight(1f))
            val followers = facts.followers
            // Missing follower data shows a fallback string instead of a range.
            val followersText = if (followers == null) {
                stringResource(2131755373)
            } else {
                val locale = LocalConfiguration.current.locales[0]
                // Scale the follower range (given in millions) to a readable unit.
                val range = remember(followers) {
                    // The unit is chosen by the upper bound only. 1200..2400 becomes 1.2..2.4 in
                    // BILLION, 0.4..1.5 stays 0.4..1.5 in MILLION, and 0.5..0.8 becomes 500..800
                    // in THOUSAND.
                    if (followers.endInclusive >= 1000.0) {
                        FollowerRange(NumberScale.BILLION, followers.start / 1000.0, followers.endInclusive / 1000.0)
                    } else if (followers.endInclusive >= 1.0) {
                        FollowerRange(NumberScale.MILLION, followers.start, followers.endInclusive)
                    } else {
                        FollowerRange(NumberScale.THOUSAND, followers.start * 1000.0, followers.endInclusive * 1000.0)
                    }
                }
                // One formatter is kept per locale and allows at most one fractional digit, so
                // 2.44 is printed as 2.4 with the locale's decimal separator.
                val format = remember(locale) {
                    NumberFormat.getNumberInstance(locale).apply { maximumFractionDigits = 1 }
                }
                // Each unit has its own format string taking the low and high numbers as its two
                // arguments.
                val resId = when (range.scale) {
                    NumberScale.THOUSAND -> 2131755397
                    NumberScale.MILLION -> 2131755396
                    NumberScale.BILLION -> 2131755395
                }
                stringResource(resId, format.format(range.low), format.format(range.high))
            }
            LabeledValue(stringResource(2131755372), followersText, color, Modifier.weight(1f))
        }
        LabeledValue(stringResource(2131755398), stringResource(facts.origin), color)
        LabeledValue(stringResource(2131755399), stringResource(facts.scripture), color)
        LabeledValue(stringResource(2131755357), stringResource(facts.founder), color)
        Text(
            text = stringResource(2131755370),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * A tappable book row with cover, title, up to two authors, an optional reading-progress bar and
 * an overflow button. Only the optional entity carries stored reading state.
 */
@Composable
fun PassageCard(
    book: CatalogBook,
    accent: Color,
    entity: BookEntity?,
    onClick: () -> Unit,
    onMore: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .clickable(role = Role.Button, onClick = onClick)
            .padding(start = 24.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BookCover(book.coverUrl, book.title, Modifier, 52, book.formatAuthors)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(
                text = book.title,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium,
            )
            // Blank names are dropped after the first two authors are taken, so ["", "A", "B"]
            // shows only "A".
            val details = book.authors.take(2)
                .filter { !it.isBlank() }
                .joinToString("")
            if (!details.isBlank()) {
                Text(
                    text = details,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Progress shows only for books that were opened and read a bit.
            val progress = entity?.takeIf { it.locator != null && it.progress > 0f }?.progress?.coerceIn(0f, 1f)
            if (progress != null) {
                Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    LinearProgressIndicator(
                        progress = { progress },
                        modifier = Modifier.width(72.dp).height(3.dp),
                        color = accent,
                        trackColor = accent.copy(alpha = 0.18f),
                    )
                    Spacer(Modifier.width(8.dp))
                    // The stored fraction is shown as a rounded percentage. For example, 0.456 is
                    // shown as 46.
                    Text(
                        text = stringResource(2131755394, (progress * 100).roundToInt()),
                        color = accent,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
        IconButton(onClick = onMore) {
            Icon(Icons.Filled.MoreVert, contentDescription = null, tint = accent)
        }
    }
}

/**
 * A frosted, tappable header row for one faith that expands or collapses. The whole row is the
 * click target. The chevron turns 180° when expanded, and an expand or collapse label is given to
 * both the click action and the icon for accessibility.
 */
@Composable
fun FaithRow(
    faith: Faith,
    expanded: Boolean,
    showFacts: Boolean,
    bookCount: Int?,
    onClick: () -> Unit,
) {
    val color = starColor(faith)
    // The rotation is animated between 0° and 180°, so the chevron turns smoothly when the
    // expanded state changes.
    val rotation by animateFloatAsState(if (expanded) 180f else 0f, label = "chevron")
    val shape = RoundedCornerShape(20.dp)
    val label = stringResource(if (expanded) 2131755431 else 2131755450)
    Row(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp)
            .fillMaxWidth()
            .frostedSurface(
                MaterialTheme.colorScheme.surface.copy(alpha = if (isDarkTheme()) 0.62f else 0.82f),
                20.dp,
            )
            .border(1.dp, Brush.horizontalGradient(listOf(color.copy(alpha = 0.75f), color.copy(alpha = 0.12f))), shape)
            .clickable(onClickLabel = label, role = Role.Button, onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StarBadge(starOf(faith), Color(faith.accent), 52.dp)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(
                text = stringResource(faith.name),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge,
            )
            // The founding and origin line needs both showFacts and facts present on the faith.
            val facts = faith.facts?.takeIf { showFacts }
            if (facts != null) {
                Text(
                    text = formatNumber(facts.foundedYear) + "" + stringResource(facts.origin),
                    color = color,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            Text(
                text = stringResource(faith.desc),
                modifier = Modifier.padding(top = 2.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall,
            )
            // A null count hides the line, which differs from showing zero.
            if (bookCount != null) {
                Text(
                    text = stringResource(2131755422, bookCount),
                    modifier = Modifier.padding(top = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        // The chevron carries the same action label as the row's click handler.
        Icon(Icons.Filled.KeyboardArrowDown, contentDescription = label, modifier = Modifier.rotate(rotation), tint = color)
    }
}

/**
 * Draws a faith symbol at the given size, with an optional text glyph centered over it. It becomes
 * an accessibility node only when a description is supplied.
 */
@Composable
fun StarBadge(
    symbol: CharmSymbol,
    color: Color,
    size: Dp,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    // Some symbols carry a text glyph drawn over the shape.
    val glyph = when (symbol.ordinal) {
        // The choice is made by enum ordinal, so reordering the CharmSymbol constants changes
        // which symbols get a glyph.
        3 -> ""
        6 -> ""
        7 -> ""
        else -> null
    }
    // Without a description, no semantics node is added, so a badge inside a labelled clickable
    // does not announce twice.
    val described = if (contentDescription != null) {
        Modifier.semantics { this.contentDescription = contentDescription }
    } else {
        Modifier
    }
    Box(modifier = modifier.size(size).then(described), contentAlignment = Alignment.Center) {
        // The shape is painted with the same glyph value, so the painter can take the overlaid
        // text into account.
        Canvas(Modifier.fillMaxSize()) { IconPainter(symbol, color, glyph)(this) }
        if (glyph != null) {
            // The glyph is half the badge size, converted through the current density. A 32dp
            // badge gets a 16dp-equivalent glyph.
            val fontSize = with(LocalDensity.current) { (size * 0.5f).toSp() }
            // The line height equals the font size, font padding is off, and both ends are
            // trimmed, so the glyph box fits the text and centers optically inside the badge.
            Text(
                text = glyph,
                color = color,
                style = TextStyle(
                    fontSize = fontSize,
                    lineHeight = fontSize,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                    lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.Both),
                ),
            )
        }
    }
}

/**
 * The top banner with navigation, an orbit of faith badges and summary texts. An infinite
 * transition drives a gentle bobbing of every badge. A custom layout spaces the badges evenly on a
 * circle, and tapping one reports its faith.
 */
@Composable
fun HeroScreen(
    nav: NavActions,
    books: Map<Int, CatalogBook>?,
    onFaithClick: (Faith) -> Unit,
) {
    val transition = rememberInfiniteTransition(label = "hero")
    // The phase runs linearly from 0 to 2π over 9 seconds and restarts, which gives a seamless
    // sine cycle.
    val angle = transition.animateFloat(
        initialValue = 0f,
        targetValue = 6.2831855f,
        animationSpec = infiniteRepeatable(tween(9000, easing = LinearEasing), RepeatMode.Restart),
        label = "",
    )
    val faithCount = Religions.religions.size
    // Until the catalog map arrives, the count is estimated from the number of text and study ids
    // across all faiths.
    val bookCount = books?.size ?: Religions.religions.sumOf { (it.texts + it.studies).size }
    val summary = stringResource(2131755375, faithCount, bookCount)
    Box(
        modifier = Modifier.fillMaxWidth().background(
            Brush.verticalGradient(
                listOf(faithColorDark, faithColorMid, faithColorLight.copy(alpha = 0.85f), Color.Transparent),
            ),
        ),
    ) {
        Column(Modifier.fillMaxWidth().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = nav::goBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = FaithIvory)
                }
                Spacer(Modifier.weight(1f))
                TopBarActions(nav, FaithIvory)
            }
            Box(Modifier.fillMaxWidth().height(236.dp)) {
                Canvas(Modifier.fillMaxSize()) {
                    // A faint gold disc whose diameter equals the shorter side of the box sits
                    // behind the orbit.
                    drawCircle(FaithGold.copy(alpha = 0.12f), radius = size.minDimension / 2)
                }
                // Places the symbols evenly on a circle.
                val orbitPolicy = remember {
                    // Children are measured without minimum sizes so each badge keeps its own
                    // size. The layout takes the full maximum size, which relies on the bounded
                    // 236dp box around it.
                    MeasurePolicy { measurables, constraints ->
                        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
                        layout(constraints.maxWidth, constraints.maxHeight) {
                            val cx = constraints.maxWidth / 2
                            val cy = constraints.maxHeight / 2
                            // The circle uses 80% of the shorter half-size, which leaves room for
                            // the badges themselves. In a 1000×600 px box the center is (500, 300)
                            // and the radius is 240.
                            val radius = minOf(cx, cy) * 0.8f
                            // Angles start at -π/2 and step by 2π / count, and each badge is
                            // centered on its point. With four badges the first is centered at
                            // (500, 60) and the next at (740, 300).
                            placeables.forEachIndexed { i, placeable ->
                                val a = 2 * Math.PI * i / placeables.size - Math.PI / 2
                                placeable.place(
                                    (cx + cos(a) * radius).toInt() - placeable.width / 2,
                                    (cy + sin(a) * radius).toInt() - placeable.height / 2,
                                )
                            }
                        }
                    }
                }
                Layout(
                    content = {
                        Religions.religions.forEachIndexed { index, faith ->
                            val name = stringResource(faith.name)
                            StarBadge(
                                starOf(faith),
                                Color(faith.accent),
                                32.dp,
                                Modifier.graphicsLayer {
                                    // Each badge gets a phase one radian further on, so neighbours
                                    // bob out of step. The offset peaks at ±6dp and is read in the
                                    // layer so it does not re-measure the orbit.
                                    translationY = sin(angle.value + index) * 6.dp.toPx()
                                }.clickable(onClickLabel = name, role = Role.Button) { onFaithClick(faith) },
                                stringResource(2131755408, name),
                            )
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    measurePolicy = orbitPolicy,
                )
                Column(
                    modifier = Modifier.align(Alignment.BottomCenter)
                        .padding(start = 64.dp, end = 64.dp, bottom = 4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(2131755457),
                        color = FaithIvory,
                        fontSize = 28.sp,
                        fontFamily = FaithSerif,
                        textAlign = TextAlign.Center,
                        lineHeight = 32.sp,
                        maxLines = 2,
                    )
                    Text(
                        text = stringResource(2131755374),
                        modifier = Modifier.padding(top = 6.dp),
                        color = FaithIvory.copy(alpha = 0.78f),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        maxLines = 3,
                    )
                    Text(
                        text = summary,
                        modifier = Modifier.padding(top = 6.dp),
                        color = FaithGold,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
    }
}

/**
 * Builds the main faith screen. It gathers catalog books, stored book entities, remote feature
 * flags and saveable UI state, derives the verse of the day and the filtered faiths, and flattens
 * them into an ordered item list for FaithList. It also parses the sheet string to show a passage
 * or book bottom sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppContent(nav: NavActions) {
    val container = appContainer()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // books stays null until the loader publishes a map from catalog id to book. Null is treated
    // throughout as "still loading", which is different from an empty map.
    val books by produceState<Map<Int, CatalogBook>?>(initialValue = null) {
        @Suppress("UNCHECKED_CAST")
        BookLoader(container, context)(this as ProduceStateScope<Map<Int, CatalogBook>>)
    }
    // The DAO flow is remembered per container so recomposition does not resubscribe. It starts as
    // an empty list.
    val entities by remember(container) { container.repository.bookDao.observeAll() }
        .collectAsState(initial = emptyList())
    // Stored entities use "gutenberg:<id>" ids, so the catalog's numeric ids are turned into that
    // form. Id 1342, for example, becomes "gutenberg:1342", and entities for other books are
    // ignored.
    val catalogIds = remember {
        Religions.religions.flatMap { it.texts + it.studies }.map { "gutenberg:$it" }.toSet()
    }
    val entitiesById = remember(entities) {
        entities.filter { catalogIds.contains(it.id) }.associateBy { it.id }
    }
    // Continue reading lists at most 8 books that have a reading position and an open time, newest
    // first.
    val recent = remember(entitiesById) {
        entitiesById.values.filter { it.locator != null && it.lastOpenedAt != null }
            .sortedByDescending { it.lastOpenedAt }
            .take(8)
    }
    // Expanded faith ids are kept as one comma-joined string so rememberSaveable can store them.
    // An empty string splits into one empty piece, which the length filter removes. "a,b" becomes
    // {a, b}.
    val expandedCsv = rememberSaveable { mutableStateOf("") }
    val expandedIds = remember(expandedCsv.value) {
        expandedCsv.value.split(',').filter { it.length > 0 }.toSet()
    }
    // The open sheet is encoded as "kind|args", for example "p|<scripture index>" or "b|<faith
    // id>|<book id>". Null means no sheet is open.
    val sheet = rememberSaveable { mutableStateOf<String?>(null) }
    val query = rememberSaveable { mutableStateOf("") }
    val selectedFaith = rememberSaveable { mutableStateOf<String?>(null) }
    // The offset shifts the rotating verse away from today's pick. Zero means today's verse.
    val verseOffset = rememberSaveable { mutableIntStateOf(0) }
    // The day is captured once while this composable stays composed, so the verse does not change
    // at midnight until the screen is recreated.
    val today = remember { LocalDate.now().toEpochDay() }
    val config = container.cloudSync.config.collectAsState()
    // Flags are re-read on every config emission. Turning one off removes its items from the list
    // on the next composition.
    val verseOfDayEnabled = config.value.isFeatureEnabled("faithVerseOfDay")
    val timelineEnabled = config.value.isFeatureEnabled("faithTimeline")
    val searchEnabled = config.value.isFeatureEnabled("faithSearch")
    val traditionsEnabled = config.value.isFeatureEnabled("faithTraditions")
    val continueEnabled = config.value.isFeatureEnabled("faithContinue")
    val language = LocalConfiguration.current.locales[0].language
    // A remotely configured verse replaces the rotating verse of the day.
    val overridePassage = remember(config.value.verseOfDay, language) {
        val override: VerseOverride? = config.value.verseOfDay
        // A missing override or missing text leaves an empty string, which blocks the override
        // below.
        val text = override?.text?.let { textForLanguage(language, it).trim() } ?: ""
        if (override != null && text.length != 0) {
            val reference = override.ref.trim()
            // The book key is the first word of the normalized reference, with trailing commas,
            // periods and colons removed. Scripture citations go through the same steps, so the
            // two can be compared.
            val bookKey = normalizeText(reference).substringBefore(' ').trimEnd(',', '.', ':')
            // Keys shorter than two characters skip the lookup. They, and references matching no
            // citation, leave the faith id empty.
            val faithId = if (bookKey.length >= 2) {
                Religions.scriptures.firstOrNull {
                    normalizeText(it.citation).substringBefore(' ').trimEnd(',', '.', ':') == bookKey
                }?.faithId ?: ""
            } else {
                ""
            }
            // The text is capped at 600 characters and the reference at 120, so a remote payload
            // cannot grow the card without limit.
            Passage(faithId, text.take(600), reference.take(120), "")
        } else {
            null
        }
    }
    // The override replaces only the offset-zero verse. Pressing next moves into the normal
    // rotation.
    val todaysPassage = if (verseOffset.intValue == 0 && overridePassage != null) {
        overridePassage
    } else {
        // floorMod keeps the index in range even for a negative sum. With 10 scriptures, day 12345
        // gives index 5, and offset -1 gives 4.
        Religions.scriptures[Math.floorMod(today + verseOffset.intValue, Religions.scriptures.size.toLong()).toInt()]
    }
    // Turning search off remotely also clears any query and selection, so hidden filters do not
    // keep the list narrowed.
    LaunchedEffect(searchEnabled) {
        if (!searchEnabled) {
            query.value = ""
            selectedFaith.value = null
        }
    }
    // The index holds localized names and descriptions read through the context, so it is keyed on
    // the configuration and rebuilt when the locale changes. Each faith maps to one normalized
    // string of tradition, id, name, description and, when present, origin, scripture and founder.
    val searchIndex = remember(LocalConfiguration.current) {
        Religions.religions.associateBy({ it.id }) { faith ->
            val builder = StringBuilder()
            builder.append(faith.tradition)
            builder.append(' ')
            builder.append(faith.id)
            builder.append(' ')
            builder.append(context.getString(faith.name))
            builder.append(' ')
            builder.append(context.getString(faith.desc))
            builder.append(' ')
            val facts = faith.facts
            if (facts != null) {
                builder.append(context.getString(facts.origin))
                builder.append(' ')
                builder.append(context.getString(facts.scripture))
                builder.append(' ')
                builder.append(context.getString(facts.founder))
            }
            normalizeText(builder.toString())
        }
    }
    // The query is normalized the same way as the index, and blank pieces are dropped, so
    // whitespace alone yields no terms.
    val terms = remember(query.value) {
        normalizeText(query.value).split(*charArrayOf()).filter { !it.isBlank() }
    }
    val selectedId = selectedFaith.value
    // A faith stays when no faith is selected or it is the selected one, and every term occurs in
    // its index string. With no terms, all() is true and every faith passes. Both sides are
    // lowercased by normalizeText, so the case-sensitive contains still matches regardless of
    // case.
    val visibleFaiths = remember(selectedId, terms, searchIndex) {
        Religions.religions.filter { faith ->
            (selectedFaith.value == null || faith.id == selectedFaith.value) &&
                terms.all { (searchIndex[faith.id] ?: "").contains(it, false) }
        }
    }
    // The extra sections (continue reading, verse of the day, timeline) appear only in the
    // unfiltered view.
    val showExtras = terms.isEmpty() && selectedFaith.value == null
    val hasRecent = !recent.isEmpty()
    // The order is fixed: hero, search, continue, verse, the traditions header, then a no-results
    // marker or each faith row followed by its expanded children, and finally the timeline. Scroll
    // targeting and FaithList rely on these marker objects.
    val items = remember(
        visibleFaiths, expandedIds, books, showExtras, hasRecent,
        verseOfDayEnabled, timelineEnabled, searchEnabled, traditionsEnabled, continueEnabled,
    ) {
        buildList<Any> {
            add(HeroItem)
            if (searchEnabled) add(SearchItem)
            if (continueEnabled && showExtras && !recent.isEmpty()) add(ContinueItem)
            if (verseOfDayEnabled && showExtras) add(VerseOfDayItem)
            add(TraditionsHeaderItem)
            if (visibleFaiths.isEmpty()) add(NoResultsItem)
            for (faith in visibleFaiths) {
                val core = faith.texts
                val extra = faith.studies
                // A selected faith is always expanded, even when its id is not in the saved set.
                val expanded = expandedIds.contains(faith.id) || selectedFaith.value == faith.id
                add(FaithRowItem(faith, expanded))
                if (expanded) {
                    // The facts block needs both the traditions flag and facts for the faith.
                    if (traditionsEnabled && faith.facts != null) add(FactsItem(faith))
                    // Books state 0 means the map is still null. State 1 means none of the faith's
                    // ids are loaded. State 2 means only study books are loaded, so the core group
                    // is replaced by that state before the studies.
                    val loaded = books
                    if (loaded == null) {
                        add(BooksStateItem(faith, 0))
                    } else if ((core + extra).any { loaded.containsKey(it) }) {
                        val coreItems = core.mapNotNull { id -> loaded[id]?.let { BookItem(faith, id, it) } }
                        val extraItems = extra.mapNotNull { id -> loaded[id]?.let { BookItem(faith, id, it) } }
                        // Headers are added only for non-empty groups. The boolean marks the study
                        // group.
                        if (!coreItems.isEmpty()) add(BookGroupHeaderItem(faith, false)) else add(BooksStateItem(faith, 2))
                        addAll(coreItems)
                        if (!extraItems.isEmpty()) add(BookGroupHeaderItem(faith, true))
                        addAll(extraItems)
                    } else {
                        // A faith whose texts and studies are all absent from the loaded map gets
                        // the state-1 item instead of any headers.
                        add(BooksStateItem(faith, 1))
                    }
                    add(FaithFooterItem(faith))
                }
            }
            if (timelineEnabled && showExtras) add(TimelineItem)
        }
    }
    val listState = rememberLazyListState()
    val scrollTarget = remember { mutableStateOf<String?>(null) }
    // A requested scroll finds that faith's row and animates to it. The target is cleared whether
    // or not a row was found, so a target that is not yet in the list is dropped, not retried.
    LaunchedEffect(scrollTarget.value, items) {
        val target = scrollTarget.value ?: return@LaunchedEffect
        val index = items.indexOfFirst { it is FaithRowItem && it.faith.id == target }
        if (index >= 0) listState.animateScrollToItem(index)
        scrollTarget.value = null
    }
    // The flag is false only on the very first composition. Because it is saveable, it stays true
    // across configuration changes, and FaithList receives the holder.
    val entered = rememberSaveable { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        entered.value = true
    }
    ScreenBackground(2131230806, Modifier, 0.95f, BackgroundTheme.FAITH, true) {
        FaithList(
            listState, items, entered, nav, books, focusManager, query, selectedFaith, expandedCsv,
            expandedIds, recent, todaysPassage, sheet, overridePassage, context, verseOffset,
            traditionsEnabled, entitiesById, scrollTarget,
        )
    }
    // Sheet kinds are dispatched on the string hash and confirmed by string equality.
    // Single-character strings hash to their character code: "b" is 98, "o" is 111 and "p" is 112.
    val parts = sheet.value?.split('|')
    // One close lambda is kept per state holder, so the sheets do not get a new dismiss callback
    // on each recomposition.
    val closeSheet = remember(sheet) { { sheet.value = null } }
    val kind = parts?.getOrNull(0)
    if (parts != null && kind != null) {
        // Kind "o" opens the remote override passage, which may be null. Kind "p" reads a
        // scripture index from the second part, and a missing or out-of-range index yields no
        // passage.
        val hash = kind.hashCode()
        if (hash != 98) {
            if (if (hash != 111) hash == 112 && kind == "p" else kind == "o") {
                val passage = if (parts[0] != "o") {
                    parts.getOrNull(1)?.toIntOrNull()?.let { Religions.scriptures.getOrNull(it) }
                } else {
                    overridePassage
                }
                // When the passage's faith id resolves to no faith, as with an override whose
                // reference matched nothing, the faith of today's offset-zero rotating verse is
                // used instead.
                val faith = passage?.let { Religions.findReligion(it.faithId) }
                    ?: passage?.let {
                        Religions.findReligion(
                            Religions.scriptures[Math.floorMod(today + 0, Religions.scriptures.size.toLong()).toInt()].faithId,
                        )
                    }
                // If the passage or faith cannot be resolved, no sheet is drawn, but the sheet
                // string stays set.
                if (passage != null && faith != null) {
                    ModalBottomSheet(
                        onDismissRequest = closeSheet,
                        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                    ) {
                        PassageSheet(passage, faith, container, sheet, nav, books)
                    }
                }
            }
        } else if (kind == "b") {
            // A book sheet needs a faith id in the second part and a numeric id, found in the
            // loaded map, in the third. While books is null it cannot open.
            val faith = parts.getOrNull(1)?.let { Religions.findReligion(it) }
            val book = parts.getOrNull(2)?.toIntOrNull()?.let { books?.get(it) }
            if (faith != null && book != null) {
                ModalBottomSheet(
                    onDismissRequest = closeSheet,
                    sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                ) {
                    BookSheet(book, faith, container, sheet, nav)
                }
            }
        }
    }
}

/**
 * The entry point for the faith screens. It shows a plain night background until local settings
 * load, then either the intro or AppContent.
 */
@Composable
fun AppNavHost(nav: NavActions) {
    val container = appContainer()
    // Null is the initial value, used to tell "settings not read yet" from real settings.
    val settings = container.localStore.searchFlow.collectAsState(initial = null).value
    // Returning early keeps the intro from flashing before the saved preference is known.
    if (settings == null) {
        Box(Modifier.fillMaxSize().background(FaithNight, RectangleShape))
        return
    }
    val config: AppConfig = container.cloudSync.config.collectAsState().value
    // The first loaded settings value seeds the flag. After that, only finishing the intro changes
    // it, and the saved state keeps it across configuration changes.
    val showIntro = rememberSaveable { mutableStateOf(settings.faithIntro) }
    if (showIntro.value) {
        // Sound plays only when the user setting and the remote flag are both on.
        val playSound = settings.introSound && config.isFeatureEnabled("introSound")
        FaithIntro(playSound, { showIntro.value = false })
    } else {
        AppContent(nav)
    }
}

/**
 * An indented, muted small heading line.
 */
@Composable
fun SectionTitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 28.dp, vertical = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
}

/**
 * A passage block: an optional centered original-language title, the passage in italic serif, and
 * a citation line. compact switches to smaller font sizes and line heights for tight layouts.
 */
@Composable
fun TimelineDetails(
    passage: Passage,
    color: Color,
    compact: Boolean,
) {
    Column {
        // The title line is omitted when the passage has no original text.
        val title = passage.original
        if (title != null) {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                color = color,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontSize = if (compact) 17.sp else 20.sp,
                    lineHeight = (if (compact) 28 else 34).sp,
                ),
            )
        }
        Text(
            text = "" + passage.text + "",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = if (compact) 15.sp else 17.sp,
            fontStyle = FontStyle.Italic,
            fontFamily = FaithSerif,
            lineHeight = (if (compact) 22 else 26).sp,
        )
        // Blank citation or source parts are left out of the combined line.
        val citation = "" + listOf(passage.citation, passage.source).filter { !it.isBlank() }.joinToString("")
        Text(
            text = citation,
            modifier = Modifier.padding(top = 8.dp),
            color = color,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * A section title in the primary color, after a short 18×1dp gold rule.
 */
@Composable
fun SubtitleText(text: String) {
    Row(
        modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The thin box draws the decorative rule left of the text.
        Box(Modifier.size(18.dp, 1.dp).background(FaithGold.copy(alpha = 0.7f), RectangleShape))
        Spacer(Modifier.width(8.dp))
        Text(
            text = text,
            color = MaterialTheme.colorScheme.primary,
            fontFamily = FaithSerif,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/**
 * A padded, label-sized text in the caller's color.
 */
@Composable
fun BodyText(text: String, color: Color) {
    Text(
        text = text,
        modifier = Modifier.padding(start = 28.dp, top = 10.dp, end = 28.dp, bottom = 2.dp),
        color = color,
        style = MaterialTheme.typography.labelLarge,
    )
}

/**
 * A vertical timeline of faiths with founding year, a dot on a connector line, name and origin.
 * Tapping a row reports its faith.
 */
@Composable
fun BookList(onFaithClick: (Faith) -> Unit) {
    // Faiths in timeline order, oldest first.
    val faiths = remember { Religions.religions.sortedBy { it.facts?.foundedYear ?: Int.MAX_VALUE } }
    // sortedBy is stable, so faiths with equal years keep catalog order, and faiths without facts
    // sort last.
    Column(modifier = Modifier.fillMaxWidth().padding(top = 18.dp)) {
        SubtitleText(stringResource(2131755413))
        Column(
            modifier = Modifier.padding(horizontal = 14.dp)
                .fillMaxWidth()
                .frostedSurface(
                    MaterialTheme.colorScheme.surface.copy(alpha = if (isDarkTheme()) 0.6f else 0.85f),
                    20.dp,
                )
                .padding(vertical = 10.dp),
        ) {
            faiths.forEachIndexed { index, faith ->
                val color = starColor(faith)
                val facts = faith.facts
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .height(54.dp)
                        .clickable(role = Role.Button) { onFaithClick(faith) }
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = formatNumber(facts?.foundedYear),
                        modifier = Modifier.width(100.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.End,
                        maxLines = 2,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    // The connector starts at the dot on the first row and ends at the dot on the
                    // last row, so the line runs only between the outermost dots.
                    val first = index == 0
                    val last = index == faiths.lastIndex
                    Canvas(Modifier.width(36.dp).fillMaxHeight(1f)) {
                        val cx = size.width / 2
                        val cy = size.height / 2
                        // Each row draws its own segment at full row height, so adjacent rows join
                        // into one continuous line.
                        drawLine(
                            color.copy(alpha = 0.4f),
                            Offset(cx, if (first) cy else 0f),
                            Offset(cx, if (last) cy else size.height),
                            2.dp.toPx(),
                        )
                        drawCircle(color, 5.dp.toPx(), Offset(cx, cy))
                    }
                    Column(Modifier.weight(1f)) {
                        Text(
                            text = stringResource(faith.name),
                            maxLines = 1,
                            style = MaterialTheme.typography.titleSmall,
                        )
                        if (facts != null) {
                            Text(
                                text = stringResource(facts.origin),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
            }
        }
        Text(
            text = stringResource(2131755412),
            modifier = Modifier.padding(start = 16.dp, top = 6.dp, end = 16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/** The faith's accent, darkened for light themes. */
@Composable
fun starColor(faith: Faith): Color {
    // In dark themes the raw accent is returned unchanged.
    val color = Color(faith.accent)
    if (isDarkTheme()) return color
    // Mixing 45% toward black scales each color channel to 55%, so a channel at 1.0 becomes 0.55,
    // while alpha stays the same.
    return lerp(color, Color.Black, 0.45f)
}

/**
 * Starts one generation if none is running and AI is enabled, and otherwise does nothing. That
 * guard is what makes repeated retries and effect restarts harmless.
 */
fun updateLoadingState(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    enabled: State<Boolean>,
    error: MutableState<Throwable?>,
    generate: suspend () -> AiAnswer,
    result: MutableState<AiAnswer?>,
) {
    // The loading flag is set before launching, so a second call in the same frame sees it and
    // returns.
    if (!loading.value && enabled.value) {
        loading.value = true
        error.value = null
        scope.launch {
            try {
                // Only a successful call replaces the answer. On failure the earlier answer stays
                // in place alongside the new error.
                result.value = generate()
            } catch (e: Exception) {
                // The exception is kept as state so the caller can show it and offer a retry.
                error.value = e
            } finally {
                // The flag is reset in finally so a failed attempt does not leave the spinner
                // running.
                loading.value = false
            }
        }
    }
}

/** Clears the search, expands [faithId] and asks the list to scroll to it. */
fun resetSearch(
    focusManager: FocusManager,
    expandedIds: Set<String>,
    query: MutableState<String>,
    selectedFaith: MutableState<String?>,
    expandedCsv: MutableState<String>,
    scrollTarget: MutableState<String?>,
    faithId: String,
) {
    // Focus is cleared first so the keyboard closes before the list scrolls.
    focusManager.clearFocus()
    query.value = ""
    selectedFaith.value = null
    // The set union keeps an already-expanded id from being duplicated. Joining with commas
    // matches the parsing in AppContent, so {a} plus b is stored as "a,b".
    expandedCsv.value = (expandedIds + faithId).joinToString(",")
    // The scroll effect in AppContent consumes and clears this target.
    scrollTarget.value = faithId
}

/**
 * A full circle path of the given radius around center.
 */
fun circlePath(radius: Float, center: Offset): Path {
    val path = Path()
    // An oval in a square bounding box is a circle.
    path.addOval(
        Rect(center.x - radius, center.y - radius, center.x + radius, center.y + radius),
        Path.Direction.CounterClockwise,
    )
    return path
}

/**
 * Maps a point from unscaled coordinates: origin (10, 20), scale 2 and point (3, 4) give (16, 28).
 */
fun offsetPoint(origin: Offset, scale: Float, x: Float, y: Float): Offset =
    Offset(x * scale + origin.x, y * scale + origin.y)

/** Draws a filled rounded rect given in unscaled coordinates around [origin]. */
fun drawScaledRoundRect(
    color: Color,
    scope: DrawScope,
    scale: Float,
    origin: Offset,
    left: Float,
    top: Float,
    right: Float,
    bottom: Float,
    radius: Float,
) {
    // The top-left corner goes through offsetPoint. Width, height and corner radius are only
    // multiplied by the scale, so left 1, top 1, right 5, bottom 3 at scale 2 gives an 8×4 rect.
    val topLeft = offsetPoint(origin, scale, left, top)
    // The width and height come from the unscaled edges, so the rect is non-empty only when right
    // > left and bottom > top.
    val size = Size((right - left) * scale, (bottom - top) * scale)
    val corner = scale * radius
    scope.drawRoundRect(color, topLeft, size, CornerRadius(corner, corner), style = Fill)
}

/** Formats a year with its era; negative years are before the common era. */
@Composable
fun formatNumber(year: Int?): String {
    // A null year shows a fallback string.
    if (year == null) return stringResource(2131755368)
    val locale = LocalConfiguration.current.locales[0]
    // The digits are cached per locale and year, so recomposition does not create a new formatter
    // each time.
    val formatted = remember(locale, year) {
        val format = NumberFormat.getIntegerInstance(locale)
        // Grouping is off so years such as 2000 print without a thousands separator.
        format.isGroupingUsed = false
        format.format(Integer.valueOf(Math.abs(year)))
    }
    // The era string receives the absolute value. Negative years use the before-era resource, and
    // zero and positive years use the other one.
    return stringResource(if (year < 0) 2131755366 else 2131755367, formatted)
}

/**
 * Produces the comparable form used both for the search index and for query terms, so the two
 * always go through identical steps.
 */
fun normalizeText(text: String): String {
    // NFD splits accented characters into a base letter followed by combining marks.
    val normalized = Normalizer.normalize(text, Normalizer.Form.NFD)
    val stripped = Pattern.compile("").matcher(normalized).replaceAll("")
    val cleaned = Pattern.compile("").matcher(stripped).replaceAll("")
    // The root locale makes lowercasing independent of the device language, so the same text
    // always lowercases the same way.
    return cleaned.lowercase(Locale.ROOT)
}
