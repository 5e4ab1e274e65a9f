/*
 * Builds the home tab as one vertically scrolling Compose column. HomeScreen reads the cloud
 * config flow and the book DAO flows and derives several lists from them: featured books (pinned
 * first, then the curated list), a book of the day, a language-specific pick list and a rotating
 * set of country chips. It renders these through the card composables below in a fixed order.
 * AnnouncementsSection reads the same config plus a local settings flow, and writes dismissed
 * announcement ids back through the local store. ItemCard, categoryLabel and storeUrl are shared
 * helpers; storeUrl also builds the update card's link.
 */
package app.home

import app.books.db.BookEntity
import app.catalog.AuthorCatalog
import app.catalog.BookCatalog
import app.catalog.BookCategory
import app.catalog.BookSource
import app.catalog.CatalogBook
import app.catalog.ContentFilter
import app.catalog.PrefKeys
import app.catalog.Country
import app.catalog.CountryRegistry
import app.catalog.Writer
import app.actions.appContainer
import app.di.ExceptionFormatter
import app.progress.AppScreen
import app.ui.screens.AppTab
import app.ui.screens.NavActions
import com.zalmebex.app.data.cloud.Announcement
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import coil3.compose.AsyncImage
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random
import kotlinx.coroutines.launch
import com.zalmebex.app.R

/**
 * Shows only the book title on a bordered card; the whole surface is the click target, and the
 * caller decides where the click leads.
 */
@Composable
fun FreeBookSpotlight(book: CatalogBook, onClick: () -> Unit) {
    val shape = RoundedCornerShape(20.dp)
    Surface(
        onClick = onClick,
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 8.dp)
            .fillMaxWidth(),
        shape = shape,
        color = MaterialTheme.colorScheme.surfaceContainerHigh.copy(alpha = 0.92f),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.45f)),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(book.title, style = MaterialTheme.typography.titleMedium)
        }
    }
}

/**
 * The photo URL starts as null and is filled in asynchronously by the author photo lookup. Because
 * produceState is keyed on author, a different author restarts the lookup. Until the lookup
 * returns a URL, only the two name lines are shown.
 */
@Composable
private fun AuthorAvatar(
    author: Writer,
    name: String,
    nameAr: String,
    onClick: () -> Unit,
) {
    val container = appContainer()
    val photoUrl = produceState<String?>(null, author) {
        value = container.authorPhotos.urlFor(author)
    }.value
    Surface(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 8.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .clickable(role = Role.Button, onClick = onClick),
        color = MaterialTheme.colorScheme.surfaceContainerHigh.copy(alpha = 0.9f),
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The photo shows once the lookup has found one.
            if (photoUrl != null) {
                // The 12dp spacer sits inside the null check, so text without a photo starts flush
                // at the padding.
                AsyncImage(photoUrl, null, Modifier.size(56.dp).clip(CircleShape), contentScale = ContentScale.Crop)
                Spacer(modifier = Modifier.width(12.dp))
            }
            Column {
                Text(name, style = MaterialTheme.typography.titleMedium)
                Text(
                    nameAr,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * The 4dp box after the surface adds a small gap between consecutive rows, on top of the surface's
 * own vertical padding.
 */
@Composable
private fun FeaturedBookRow(book: CatalogBook, onClick: () -> Unit) {
    Surface(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 12.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .clickable(role = Role.Button, onClick = onClick),
        color = MaterialTheme.colorScheme.surfaceContainerHigh.copy(alpha = 0.9f),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(book.title, style = MaterialTheme.typography.titleMedium)
        }
    }
    Box(modifier = Modifier.height(4.dp))
}

/**
 * Every section is gated by remote feature flags from the cloud config, which is collected as
 * state. A config change therefore recomposes the screen and can show or hide sections while it is
 * open.
 */
@Composable
fun HomeScreen(nav: NavActions) {
    val container = appContainer()
    val library = container.repository
    val config by container.cloudSync.config.collectAsState()
    val showWorld = config.isFeatureEnabled("world")
    val showManga = config.isFeatureEnabled("manga")
    val showAuthors = config.isFeatureEnabled("authors")
    val showFaith = config.isFeatureEnabled("faith")
    val showGutenberg = config.isFeatureEnabled("gutenberg")
    val context = LocalContext.current
    val activity = LocalActivity.current

    // Keyed on Unit, so the update check runs once each time HomeScreen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        container.updates.check(activity)
    }

    // Starts as an empty list until the DAO flow emits, so the stats card is absent for the first
    // frame(s).
    val books by library.bookDao.observeAll().collectAsState(emptyList())
    // Only the primary locale's language code is used; a user whose second locale is one of the
    // supported languages still gets no language picks.
    val language = LocalConfiguration.current.locales[0].language

    val featuredIds = config.featuredBooks
    // The map starts empty, so the first frames show only the curated books. Resolution is redone
    // whenever the configured id list changes.
    val featuredBooks = produceState(emptyMap<String, CatalogBook>(), featuredIds) {
        value = container.repository.resolve(featuredIds)
    }.value

    // Pinned books first, then the curated base; duplicates and, unless enabled, Gutenberg titles are skipped.
    val featuredList = remember(featuredIds, featuredBooks, showGutenberg) {
        val base = if (showGutenberg) BookCatalog.curated else emptyList()
        val seen = HashSet<String>()
        val ordered = ArrayList<CatalogBook>()
        // Ids the repository could not resolve are skipped, as are repeated ids. For example, ids
        // [a, b, a] resolving to books a and b add a, then b.
        for (id in featuredIds) {
            val book = featuredBooks[id]
            if (book != null && (showGutenberg || book.source != BookSource.GUTENBERG) && seen.add(book.id)) {
                ordered.add(book)
            }
        }
        // A curated book already added as pinned fails seen.add and is not repeated. With pinned
        // [a, b] and curated [b, c], the list becomes [a, b, c].
        for (book in base) {
            if ((showGutenberg || book.source != BookSource.GUTENBERG) && seen.add(book.id)) {
                ordered.add(book)
            }
        }
        ordered
    }
    // Number of leading entries that come from the pinned list.
    val pinnedCount = remember(featuredList) {
        // The pinned id set is rebuilt from the resolved books. takeWhile then stops at the first
        // curated entry, so the pinned [a, b] from the example gives a count of 2.
        val pinnedIds = featuredIds.mapNotNull { featuredBooks[it]?.id }.toSet()
        featuredList.takeWhile { it.id in pinnedIds }.size
    }

    // The lookup is redone only when the configured author value changes.
    val featuredWriter = remember(config.featuredAuthor) { AuthorCatalog.findAuthor(config.featuredAuthor) }
    val featuredAuthor = config.featuredAuthor
    // A missing or blank author name, or a name the author catalog does not hold, hides the author
    // card below.
    val authorName = featuredAuthor?.name?.trim() ?: ""

    // Recomputed when the device language or the Gutenberg flag changes. Languages without a pick
    // list, and a disabled Gutenberg flag, both give an empty list.
    val languagePicks = remember(language, showGutenberg) {
        if (showGutenberg) {
            when (language) {
                "ar" -> BookCatalog.arabicPicks
                "de" -> BookCatalog.germanPicks
                "es" -> BookCatalog.spanishPicks
                "fr" -> BookCatalog.frenchPicks
                "it" -> BookCatalog.italianPicks
                else -> emptyList()
            }
        } else {
            emptyList()
        }
    }

    val recent by library.bookDao.observeRecent().collectAsState(emptyList())

    // Local day number, used to rotate daily picks.
    val today = remember {
        // Adding the zone offset before dividing by the milliseconds in a day makes the number
        // roll over at local midnight rather than at UTC midnight. Because this remember has no
        // keys, the value stays fixed while the screen stays composed, even across midnight.
        val now = System.currentTimeMillis()
        (now + TimeZone.getDefault().getOffset(now)) / 86_400_000L
    }
    val bookOfDay = remember {
        val candidates = BookCatalog.allBooks()
            .filter { ContentFilter.isAllowed(it.subjects, emptySet()) }
            .ifEmpty { BookCatalog.allBooks() }
        // The pick stays the same for a whole local day and moves by one index each day. For
        // example, day 19800 with 7 candidates gives index 4. If the filter rejects every book,
        // the unfiltered catalog is used instead; an empty catalog gives no pick.
        if (candidates.isEmpty()) null else candidates[(today % candidates.size).toInt()]
    }

    val spotlightConfig = config
    // The spotlight flag off means 0%, so the country is never chosen. Otherwise the configured
    // percent is clamped into 0..100.
    val spotlightPercent = if (spotlightConfig.isFeatureEnabled("moroccoSpotlight")) {
        spotlightConfig.moroccoSpotlightPercent.coerceIn(0, 100)
    } else {
        0
    }
    val countries = remember(spotlightPercent) {
        // The Random seed depends only on the day number, so the include-or-not decision is the
        // same on every composition that day. nextInt(100) returns 0..99, so 0% never includes the
        // country and 100% always does.
        val morocco = CountryRegistry.countries
            .firstOrNull { it.code == "MA" }
            ?.takeIf { Random(31 * today + 7).nextInt(100) < spotlightPercent.coerceIn(0, 100) }
        // Only countries with at least one author are rotated; the spotlighted country is excluded
        // so it cannot appear twice.
        val others = CountryRegistry.countries.filter { it.authors.isNotEmpty() && it.code != "MA" }
        if (others.isEmpty()) {
            listOfNotNull(morocco)
        } else {
            // The offset shifts the starting point by one index per day, so the chip set changes
            // daily.
            val offset = (today % others.size).toInt()
            // At most 10 chips in total, 9 when the spotlighted country takes the first slot.
            // Stepping by 7 spreads the picks: with 12 others and offset 0, the first ten indices
            // are 0, 7, 2, 9, 4, 11, 6, 1, 8, 3. With exactly 7 others, every step lands on the
            // offset, and distinct leaves a single country.
            val rotated = (0 until minOf(if (morocco != null) 9 else 10, others.size))
                .map { others[(it * 7 + offset) % others.size] }
                .distinct()
            listOfNotNull(morocco) + rotated
        }
    }

    // Runs the offline index loader once per entry into composition.
    LaunchedEffect(Unit) {
        OfflineIndexLoader(container, context).run()
    }

    AppScreen(R.drawable.home_backdrop, tab = AppTab.HOME) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
        ) {
            AnnouncementsSection()
            // The book of the day is chosen from the static catalog, so it can appear even when
            // the library is empty.
            bookOfDay?.let { FreeBookSpotlight(it) { nav.openDetail(it.id) } }
            if (books.isNotEmpty()) {
                QuickStats(books) { nav.navigate(AppTab.LIBRARY.route, true) }
            }
            // All three conditions must hold: the authors flag is on, a non-blank name is
            // configured, and the author catalog found a writer.
            if (showAuthors && authorName.isNotEmpty() && featuredWriter != null) {
                AuthorAvatar(featuredWriter, authorName, featuredWriter.nameAr) { nav.navigateTo("author/" + featuredWriter.id) }
            }
            // The category tiles; each flag shows or hides its tile.
            SettingsSection(showWorld, nav, showAuthors, 0)(this)
            SettingsSection(showManga, nav, showFaith, 1)(this)
            featuredList.forEachIndexed { index, book ->
                FeaturedBookRow(book) { nav.openDetail(book.id) }
                // Inserts the extra gap only after the last pinned book. When nothing is pinned,
                // pinnedCount - 1 is -1, no index matches, and no gap is added.
                if (index == pinnedCount - 1) {
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
            // Language picks are listed after the featured books without deduplication, so a book
            // in both lists shows twice.
            languagePicks.forEach { book ->
                FeaturedBookRow(book) { nav.openDetail(book.id) }
            }
            if (showWorld) {
                CountryPicker(countries) { country -> nav.navigateTo("world/" + country.code) }
            }
            // Reuses the stats card with only the recent books, so its counts cover that subset
            // rather than the whole library.
            if (recent.isNotEmpty()) {
                QuickStats(recent) { nav.navigate(AppTab.LIBRARY.route, true) }
            }
        }
    }
}

/**
 * Chip labels come from the JVM locale tables: the country code is shown as its country name in
 * the device's default locale.
 */
@Composable
fun CountryPicker(countries: List<Country>, onCountry: (Country) -> Unit) {
    val locale = Locale.getDefault()
    LazyRow(
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        items(countries) { country ->
            Surface(
                onClick = { onCountry(country) },
                shape = RoundedCornerShape(50),
                color = MaterialTheme.colorScheme.surfaceContainerHigh,
            ) {
                Text(
                    text = Locale("", country.code).getDisplayCountry(locale),
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}

/**
 * The text becomes clickable only when onOpen is given. The button on the bottom right always
 * calls onButton.
 */
@Composable
private fun AnnouncementCard(
    text: String,
    buttonLabel: String,
    onButton: () -> Unit,
    onOpen: (() -> Unit)? = null,
) {
    Surface(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 6.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.55f),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = text,
                modifier = if (onOpen != null) Modifier.clickable(onClick = onOpen) else Modifier,
                style = MaterialTheme.typography.bodyMedium,
            )
            TextButton(onClick = onButton, modifier = Modifier.align(Alignment.End)) {
                Text(buttonLabel)
            }
        }
    }
}

/**
 * Returns before drawing anything until the settings flow has emitted, because the initial state
 * is null.
 */
@Composable
private fun AnnouncementsSection() {
    val container = appContainer()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val config by container.cloudSync.config.collectAsState()
    // Blank pieces are dropped so that an empty stored value yields no dismissed ids.
    val prefs = container.localStore.searchFlow.collectAsState(null).value ?: return
    // Ids of dismissed announcements, stored pipe-separated.
    val dismissed = prefs.seenAnnouncement.split('|').filterNot { it.isBlank() }

    Column {
        // The update card shows whenever the remote latestVersion exceeds 13. Nothing here hides
        // it after it is shown once.
        if (config.latestVersion > 13) {
            val updateText = ExceptionFormatter.pickForDefaultLocale(config.updateText)
            // Falls back to a bundled string when no localized update text is configured. The text
            // is cut to 300 characters so a long remote message cannot stretch the card.
            val message = if (updateText.isBlank()) stringResource(2131755929) else updateText
            AnnouncementCard(
                message.take(300),
                stringResource(2131755930),
                {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(context, config.updateUrl))),
                    )
                },
            )
        }

        val legacyText = config.announcement
        // When the remote list is empty, the single legacy announcement text is wrapped into one
        // Announcement under the configured id. A blank legacy text yields no cards.
        val announcements = config.announcements.ifEmpty {
            if (legacyText.isBlank()) {
                emptyList()
            } else {
                listOf(Announcement(config.announcementId, mapOf("" to legacyText)))
            }
        }
        // At most three undismissed announcements are taken. The blank-text check comes after
        // take(3), so fewer than three cards can appear.
        for (announcement in announcements.filter { it.id !in dismissed }.take(3)) {
            val text = ExceptionFormatter.pickForDefaultLocale(announcement.text)
            if (!text.isBlank()) {
                // Only https links make the text clickable; any other URL leaves the card without
                // an open action.
                val link = announcement.url.takeIf { it.startsWith("https://") }
                AnnouncementCard(
                    text.take(500),
                    stringResource(2131755331),
                    {
                        // Dismissing appends this id to the stored pipe-joined list. The next
                        // settings emission then filters the card out, and the list is built from
                        // the dismissed ids captured in this composition.
                        scope.launch {
                            container.localStore.saveSetting(
                                PrefKeys.seenAnnouncementKey,
                                (dismissed + announcement.id).joinToString("|"),
                            )
                        }
                    },
                    if (link == null) {
                        null
                    } else {
                        { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
                    },
                )
            }
        }
    }
}

/**
 * The height is fixed at 150dp, and the width comes from the caller's modifier. Clipping happens
 * before the border and click modifiers, so both the ripple and the image follow the rounded
 * shape.
 */
@Composable
internal fun ItemCard(
    imageRes: Int,
    title: String,
    subtitle: String,
    icon: ImageVector,
    modifier: Modifier,
    accent: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(18.dp)
    Box(
        modifier = modifier
            .height(150.dp)
            .clip(shape)
            .border(1.dp, Brush.linearGradient(listOf(accent, accent.copy(alpha = 0.15f))), shape)
            .clickable(role = Role.Button, onClick = onClick),
    ) {
        Image(
            painter = painterResource(imageRes),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // The dark gradient over the cropped image deepens toward the bottom, where the white
        // title and subtitle sit, to keep them readable on any picture.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Black.copy(alpha = 0.05f), Color.Black.copy(alpha = 0.82f)),
                    ),
                ),
        )
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(14.dp),
        ) {
            Icon(icon, null, Modifier.size(22.dp), tint = accent)
            Spacer(modifier = Modifier.height(6.dp))
            // The title is limited to one line and the subtitle to two, both ellipsized, so text
            // never pushes past the fixed card height.
            Text(
                title,
                color = Color.White,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                subtitle,
                color = Color.White.copy(alpha = 0.8f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/**
 * Books at 0.98 progress or above count as finished, books strictly between 0.01 and 0.98 count as
 * reading, and the rest count only toward the total. For example, progresses 0.0, 0.5 and 0.99
 * give Books 3, Reading 1, Finished 1.
 */
@Composable
fun QuickStats(books: List<BookEntity>, onOpen: () -> Unit) {
    val completed = books.count { it.progress >= 0.98f }
    val inProgress = books.count { it.progress > 0.01f && it.progress < 0.98f }
    Surface(
        onClick = onOpen,
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 8.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHigh.copy(alpha = 0.9f),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            StatColumn(books.size, "Books")
            StatColumn(inProgress, "Reading")
            StatColumn(completed, "Finished")
        }
    }
}

/**
 * Draws the number large and bold in the primary color, with the label in a smaller muted style
 * below it.
 */
@Composable
private fun StatColumn(count: Int, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            count.toString(),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium,
        )
        Text(
            label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * The label is chosen by enum ordinal, so reordering or inserting BookCategory entries changes
 * which string each category shows. An ordinal above 9 throws NoWhenBranchMatchedException.
 */
@Composable
fun categoryLabel(c: BookCategory): String {
    val id = when (c.ordinal) {
        0 -> 2131755262
        1 -> 2131755265
        2 -> 2131755264
        3 -> 2131755263
        4 -> 2131755268
        5 -> 2131755260
        6 -> 2131755261
        7 -> 2131755259
        8 -> 2131755267
        9 -> 2131755266
        else -> throw NoWhenBranchMatchedException()
    }
    return stringResource(id)
}

/**
 * An https URL is returned unchanged. Anything else, including a blank or plain-http value, is
 * replaced by the store-details address built from this app's package name.
 */
fun storeUrl(context: Context, url: String): String {
    return url.takeIf { it.startsWith("https://") }
        ?: ("https://play.google.com/store/apps/details?id=" + context.packageName)
}
