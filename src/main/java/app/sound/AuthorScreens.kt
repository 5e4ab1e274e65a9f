/*
 * Draws the authors grid and one author's detail page. The grid loads its photo map once into
 * state and draws a card for each catalog writer. The detail page starts four producers keyed on
 * the writer, and three of them also on the language: summary info, Wikidata facts, books from the
 * offline index and metadata books. Each producer sets its value on the main thread. A LazyColumn
 * then draws a header, the info item, the facts when they exist and then both book lists. Until a
 * producer finishes, its part is null or empty and so is not drawn.
 */
package app.sound

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.actions.appContainer
import app.books.ui.bookRow
import app.books.ui.indexBooks
import app.catalog.AuthorCatalog
import app.catalog.BookDetailsLoader
import app.catalog.CatalogBook
import app.catalog.Writer
import app.catalog.WriterFacts
import app.catalog.WriterFactsCache
import app.catalog.WriterFactsLoader
import app.catalog.WriterInfo
import app.ui.screens.NavActions
import coil3.compose.AsyncImage
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The "show more" button's content. */
val ShowMoreLabel: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.ExpandMore, null) }

/** The "open source" button's content. */
val OpenSourceLabel: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Language, null) }

/** The share-source icon in [tint]. */
@Composable
fun SourceLinkIcon(tint: Color) = Icon(Icons.Filled.Share, null, tint = tint)

/** A writer's card in the authors grid: the Wikipedia photo when there is one, the name and [label]. */
@Composable
fun authorCard(writer: Writer, imageUrl: String?, imageRes: Int?, label: String, onClick: () -> Unit) {
    // The language of the first configured locale picks which form of the writer's name is shown.
    val lang = LocalConfiguration.current.locales[0].language
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // When imageUrl is null the 72 dp circle is left without a picture.
            AsyncImage(imageUrl, null, Modifier.size(72.dp).clip(CircleShape))
            Text(writer.nameFor(lang), style = MaterialTheme.typography.titleSmall)
            // An empty label adds no line.
            if (label.isNotEmpty()) Text(label, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** The Wikidata facts of a writer, one line a kind; a tap on a line hands its first value on. */
@Composable
fun WriterFactsSection(facts: WriterFacts, accent: Color, onFactSelected: (String) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        // Seven lists in a fixed order, with deathPlace turned into a list of zero or one element.
        // Empty lists are dropped, which also makes first() safe. For example, genres ["novel",
        // "poetry"] shows "novel · poetry", and a tap hands on "novel".
        listOf(facts.works, facts.genres, facts.movements, facts.awards, facts.occupations, facts.languages, listOfNotNull(facts.deathPlace))
            .filter { it.isNotEmpty() }
            .forEach { values ->
                Text(values.joinToString(" · "), Modifier.padding(vertical = 4.dp).clickable { onFactSelected(values.first()) }, color = accent)
            }
    }
}

/** Route "authors": the featured writers with their Wikipedia photos. */
@Composable
fun authorsRoute(controller: NavActions) {
    val container = appContainer()
    // Stays null until the load ends, and also when it fails, because runCatching swallows the
    // error. In both cases orEmpty gives an empty map and the cards are drawn without photos.
    val thumbnails = remember { mutableStateOf<Map<String, String?>?>(null) }
    // Keyed on Unit, so the load runs once each time the route enters composition.
    LaunchedEffect(Unit) { runCatching { AccountContent(container)(thumbnails) } }
    val writers = AuthorCatalog.authors
    LazyVerticalGrid(GridCells.Adaptive(140.dp), Modifier.fillMaxSize()) {
        items(writers.size) { SettingsItemLambda(writers, thumbnails.value.orEmpty(), emptyMap(), "", controller, false)(it) }
    }
}

/**
 * Route "author/{id}": the writer's header, the Wikipedia summary in the app language (English as
 * fallback), the Wikidata facts, the writer's books from the offline index and Open Library's
 * metadata-only books.
 */
@Composable
fun authorDetailScreen(id: String, controller: NavActions) {
    // An id that matches no catalog writer leaves the screen empty.
    val writer = AuthorCatalog.authors.firstOrNull { it.id == id } ?: return
    val container = appContainer()
    val context = LocalContext.current
    val locale = LocalConfiguration.current.locales[0]
    val lang = locale.language
    val accent = MaterialTheme.colorScheme.primary
    // Each value below is set on the main thread, where the list is measured: a value set from another thread
    // while the list measures changes its item count under it.
    val info by produceState<WriterInfo?>(null, writer, lang) {
        // Because the language is a key, changing the app language reloads the summary. While info
        // is null, the info item is told it is loading.
        withContext(Dispatchers.Main) { value = withContext(Dispatchers.IO) { BookDetailsLoader(container.imageLoader, writer, lang).load() } }
    }
    val facts by produceState<WriterFacts?>(null, writer, lang) {
        // One cache is shared through WriterFactsCache.instance: the first detail screen creates
        // it, using the HTTP client and the cache folder, and later screens reuse it.
        val cache = WriterFactsCache.instance ?: WriterFactsCache(container.httpClient, context.cacheDir).also { WriterFactsCache.instance = it }
        // A failed load gives null, and then the facts section is left out.
        withContext(Dispatchers.Main) { value = runCatching { withContext(Dispatchers.IO) { WriterFactsLoader(writer, lang, cache).load() } }.getOrNull() }
    }
    val books by produceState<List<CatalogBook>?>(null, writer) {
        // Keyed only on the writer, so a change of language does not reload the index books.
        withContext(Dispatchers.Main) { value = indexBooks(container, writer.indexNames) }
    }
    // Starts as an empty list. metadataSearch receives the producer scope itself, which it uses to
    // set the value.
    val metadata by produceState<List<CatalogBook>>(emptyList(), writer) { withContext(Dispatchers.Main) { metadataSearch(this@produceState, true, container, writer) } }
    // Keyed on the writer, so opening another writer starts with the summary collapsed.
    val expanded = remember(writer) { mutableStateOf(false) }
    LazyColumn(Modifier.fillMaxSize()) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(controller::goBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
                Text(writer.nameFor(lang), style = MaterialTheme.typography.headlineSmall)
            }
            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                AsyncImage(info?.photo, null, Modifier.size(96.dp).clip(CircleShape))
                Column(Modifier.padding(start = 12.dp)) {
                    info?.description?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                    // A writer with no death year shows an open range, such as "1900 – ".
                    Text("${writer.born} – ${writer.died ?: ""}", style = MaterialTheme.typography.labelMedium)
                    // Arabic uses cityAr. The country name comes from the country code in the UI
                    // locale, so "FR" under an English locale gives "France".
                    Text(
                        (if (lang == "ar") writer.cityAr else writer.city) + " " +
                            Locale("", writer.birthCountry).getDisplayCountry(locale),
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
        item(content = authorInfoItem(accent, info, info == null, context, expanded))
        // A tap on a fact searches the catalog for that fact's first value.
        facts?.let { item { WriterFactsSection(it, accent) { value -> controller.search(q = value) } } }
        // Index books come before the metadata books. Both are drawn with bookRow, and both stay
        // absent until they have loaded.
        books?.let { list -> items(list.size) { bookRow(list[it], controller) } }
        items(metadata.size) { bookRow(metadata[it], controller) }
    }
}
