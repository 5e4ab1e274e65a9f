/*
 * Routes one callback type to 28 numbered bodies and a fallback, chosen by an integer tag. The
 * bodies cover insert, upsert and query work on a SQLiteConnection, LazyList builders, drawing and
 * graphics-layer effects, effect registration with cleanup, navigation options and result
 * dispatch. Each instance holds two fixed values, and each call supplies a third as the invoke
 * parameter; the selected branch casts all three to the types it expects. A wrong kind and value
 * pairing fails with a ClassCastException when invoked, not when built. Most branches return Unit,
 * while query, effect and resolve branches return their own results.
 */
package app.ai

import android.database.SQLException
import android.webkit.WebView
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleResumeEffectScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.room.EntityInsertAdapter
import androidx.room.util.getColumnIndex
import androidx.sqlite.SQLiteConnection
import app.actions.AppContainer
import app.books.binding.BookUpdateBinder
import app.books.db.AiCacheEntity
import app.books.db.AuthorCount
import app.books.db.BookDataSource
import app.books.db.BookEntity
import app.books.db.BookmarkDao
import app.books.db.BookmarkEntity
import app.books.db.DatabaseDao
import app.books.db.GutenbergEntity
import app.books.db.GutenbergRepository
import app.books.ui.FilterChipContent
import app.books.ui.inverseLerpClamped
import app.catalog.CatalogKeyLambda
import app.catalog.Country
import app.catalog.LanguageCatalog
import app.catalog.Writer
import app.sound.BookListLambda
import app.genres.GenreCatalog
import app.genres.GenreLambdas
import app.handlers.PosterHandler
import app.home.ContentLambdaSlots
import app.catalog.ListIndexFunction
import app.progress.ComposeCallbacks
import app.progress.ProgressScope
import app.progress.TaskRunner
import app.reader2.JsSpeechBridge
import app.reader2.PageItemContent
import app.result.ResultState
import app.speech.SpeechPlayer
import app.state.ScreenState
import app.ui.assistant.ListAccessor
import app.ui.assistant.openLink
import app.ui.faith.FaithListItem
import app.ui.faith.RingSpec
import app.ui.faith.easeOutCubic
import app.ui.faith.faithColorLight
import app.ui.faith.fractionOf
import app.ai.sheet.ListItemContent
import app.ui.screens.NavActions
import app.ui.theme.AppColors
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.cos
import kotlin.math.sin

// One Function1 shared by several callbacks; [kind] selects which body runs.
class DispatchLambda2(
    val kind: Int,
    val captured: Any?,
    val argument: Any?,
) : Function1<Any?, Any?> {

    // Takes the two captured values in the reverse order.
    constructor(kind: Int, argument: Any?, captured: Any?, swapped: Boolean) : this(kind, captured, argument)

    /**
     * Builds a kind 10 instance, so invoking it ignores its parameter and launches the block
     * through the runner on ProgressScope.scope.
     */
    constructor(runner: TaskRunner, block: suspend () -> Unit) : this(10, runner, block)

    /**
     * p is the per-call value, while captured and argument stay fixed for the life of the
     * instance; t holds Unit so every side-effect branch returns the same value.
     */
    override fun invoke(p: Any?): Any? {
        val t: Any? = Unit
        when (kind) {
            0 -> {
                // Kind 0 fixes argument as the first string and takes p as the second, so an
                // instance built with "a" and invoked with "b" returns f("a", "b").
                val f = captured as (String, String) -> String
                return f.invoke(argument as String, p as String)
            }
            1 -> {
                val self = captured as DatabaseDao
                val p0 = argument as AiCacheEntity
                val _c = p as SQLiteConnection
                // Kind 1 inserts one AiCacheEntity through the DAO's insert adapter on the
                // connection passed as p; conflict handling is whatever that adapter defines.
                self.insertAdapter.insert(_c, p0)
                return t
            }
            2 -> {
                val self = captured as BookDataSource
                val p0 = argument as BookEntity
                val _c = p as SQLiteConnection
                // Kind 2 is an upsert: it tries a plain insert first and falls back to an UPDATE
                // keyed by id only when the insert fails with a conflict-style error.
                try {
                    @Suppress("DEPRECATION", "UNCHECKED_CAST")
                    (self.upsertAdapter.insertAdapter as EntityInsertAdapter<BookEntity>).insert(_c, p0)
                } catch (ex: SQLException) {
                    val _msg = ex.message
                    // A failure counts as a conflict only when its message mentions "unique" in
                    // any case or contains one of the two listed numbers; a null message or any
                    // other error is rethrown to the caller.
                    if (_msg == null || (!_msg.contains("unique", ignoreCase = true) && !_msg.contains("2067") && !_msg.contains("1555"))) throw ex
                    // The UPDATE sets all 13 columns, id included, and matches on WHERE id = ?, so
                    // the binder must fill 14 placeholders in exactly this column order followed
                    // by the id.
                    _c.prepare("UPDATE `books` SET `id` = ?,`title` = ?,`author` = ?,`language` = ?,`coverUrl` = ?,`source` = ?,`format` = ?,`filePath` = ?,`addedAt` = ?,`lastOpenedAt` = ?,`favorite` = ?,`progress` = ?,`locator` = ? WHERE `id` = ?").use { _stmt -> BookUpdateBinder.bind(_stmt, p0); _stmt.step() }
                    _c.prepare("SELECT changes()").use { _stmt -> _stmt.step(); _stmt.getLong(0) }
                }
                return t
            }
            3 -> {
                val self = captured as BookmarkDao
                val p0 = argument as BookmarkEntity
                val _c = p as SQLiteConnection
                @Suppress("DEPRECATION", "UNCHECKED_CAST")
                (self.bookmarkAdapter as EntityInsertAdapter<BookmarkEntity>).insert(_c, p0)
                return t
            }
            4 -> {
                val query = argument as String
                val ids = captured as List<Int>
                val con = p as SQLiteConnection
                // Kind 4 fills positional parameters from ids in list order starting at index 1,
                // so the query text needs exactly ids.size placeholders; use closes the statement
                // even if reading throws.
                return con.prepare(query).use { stmt ->
                    val result = ArrayList<GutenbergEntity>()
                    run {
                        var idx = 1
                        ids.forEach { stmt.bindLong(idx, it.toLong()); idx++ }
                    }
                    // Column positions are looked up by name once before the loop, so the SELECT
                    // may list its columns in any order; no matching rows gives an empty list.
                    val _stmt_idx_id = getColumnIndex(stmt, "id")
                    val _stmt_idx_languages = getColumnIndex(stmt, "languages")
                    val _stmt_idx_title = getColumnIndex(stmt, "title")
                    val _stmt_idx_author = getColumnIndex(stmt, "author")
                    val _stmt_idx_cats = getColumnIndex(stmt, "cats")
                    while (stmt.step()) {
                        val _item_id: Int
                        // id and cats are read as 64-bit values and narrowed to Int, so anything
                        // outside Int range wraps.
                        _item_id = stmt.getLong(_stmt_idx_id).toInt()
                        val _item_languages: String?
                        _item_languages = stmt.getText(_stmt_idx_languages)
                        val _item_title: String
                        _item_title = stmt.getText(_stmt_idx_title)
                        val _item_author: String
                        _item_author = stmt.getText(_stmt_idx_author)
                        val _item_cats: Int
                        _item_cats = stmt.getLong(_stmt_idx_cats).toInt()
                        result.add(GutenbergEntity(id = _item_id, languages = _item_languages, title = _item_title, author = _item_author, cats = _item_cats))
                    }
                    result
                }
            }
            5 -> {
                // Kind 5 bulk-inserts a list of Gutenberg rows through the repository's adapter on
                // the connection passed as p.
                val self = captured as GutenbergRepository
                val p0 = argument as List<GutenbergEntity>?
                val _c = p as SQLiteConnection
                // Skips a null list and null items; each item is bound, stepped and reset in turn.
                self.gutenbergAdapter.insert(_c, p0)
                return t
            }
            6 -> {
                val query = argument as String
                val langs = captured as ArrayList<String>
                val con = p as SQLiteConnection
                // Kind 6 binds each language as text in list order from index 1, then reads author
                // at position 0 and count at position 1, so the query must select them in that
                // order.
                return con.prepare(query).use { stmt ->
                    val result = ArrayList<AuthorCount>()
                    run {
                        var idx = 1
                        langs.forEach { stmt.bindText(idx, it); idx++ }
                    }
                    while (stmt.step()) {
                        val _item: AuthorCount
                        val _item_author: String
                        _item_author = stmt.getText(0)
                        val _item_bookCount: Int
                        // The count is narrowed from a long to an Int.
                        _item_bookCount = stmt.getLong(1).toInt()
                        _item = AuthorCount(author = _item_author, bookCount = _item_bookCount)
                        result.add(_item)
                    }
                    result
                }
            }
            7 -> {
                val self = captured as AtomicBoolean
                val p0 = argument as (Boolean) -> Unit
                // Kind 7 is a one-shot guard: compareAndSet moves the shared flag from false to
                // true for the first caller only. The callback therefore runs at most once across
                // all instances sharing that AtomicBoolean, and later calls just return Unit.
                if (self.compareAndSet(false, true)) p0(p as Boolean)
                return t
            }
            8 -> {
                val p0 = captured as () -> Unit
                val nav = argument as NavActions
                // Kind 8 runs the captured action before openLink, so its effects are already in
                // place when the link is opened.
                p0()
                openLink(nav, p as ContentLink)
                return t
            }
            9 -> {
                val self = captured as NavActions
                val wr = argument as Writer
                val title = p as String
                // Kind 9 joins the title from p and the writer's name with one space, so title "A"
                // and name "B" give the query "A B".
                self.openDetail(query = "$title ${wr.name}")
                return t
            }
            10 -> {
                val runner = captured as TaskRunner
                val block = argument as suspend () -> Unit
                // Kind 10 ignores p and starts a new coroutine on every call, so invoke returns
                // before the block finishes, and repeated calls can overlap unless the runner
                // serializes them.
                ProgressScope.scope.launch {
                    runner.run(block)
                }
                return t
            }
            11 -> {
                val ms = captured as () -> Float
                val rs = argument as List<RingSpec>
                val _dr = p as DrawScope
                // Kind 11 reads the load value once per draw and layers stars, then beams, then a
                // vignette and a bottom fade; the last two are drawn whatever the load.
                val load = ms()
                // appear is easeOutCubic of load's position between 0.3 and 1.6, and the star pass
                // is skipped while it is not above 0.
                val appear = easeOutCubic(load.fractionOf(0.3f, 1.6f))
                if (appear > 0f) {
                    val starColor = Color(0xFFEAF4FF)
                    rs.forEach { r ->
                        val pulse = sin(r.speed * load + r.phase) * 0.5f + 0.5f
                        val alpha = (1.0f - r.y * 0.5f) * ((pulse * 0.75f + 0.25f) * appear)
                        // x and y are fractions of the canvas, and size is multiplied by density;
                        // for example, size 1 at density 2 gives a radius of 3.6 px.
                        val radius = _dr.density * (r.size * 1.3f + 0.5f)
                        val ringCenter = Offset(_dr.size.width * r.x, _dr.size.height * r.y)
                        val ringColor = if (r.accent) AppColors.Glow else starColor
                        _dr.drawCircle(ringColor.copy(alpha = alpha * 0.9f), radius, ringCenter)
                        // Only rings with size above 0.86 get a cross. Its half-length runs from
                        // 2.5 to 5.5 radii as pulse goes from 0 to 1, and it is drawn at half the
                        // ring's alpha.
                        if (r.size > 0.86f) {
                            val arm = (pulse * 3.0f + 2.5f) * radius
                            val armColor = ringColor.copy(alpha = alpha * 0.45f)
                            _dr.drawLine(
                                armColor,
                                Offset(ringCenter.x - arm, ringCenter.y),
                                Offset(ringCenter.x + arm, ringCenter.y),
                                _dr.density * 0.6f,
                            )
                            _dr.drawLine(
                                armColor,
                                Offset(ringCenter.x, ringCenter.y - arm),
                                Offset(ringCenter.x, ringCenter.y + arm),
                                _dr.density * 0.6f,
                            )
                        }
                    }
                }
                // Beams ramp over load 0.2..2.2, a wider window than the stars use.
                val beams = easeOutCubic(load.fractionOf(0.2f, 2.2f))
                if (beams > 0f) {
                    // The beam source sits centred just above the top edge, so every beam fans
                    // down into the canvas.
                    val source = Offset(_dr.size.width / 2.0f, -_dr.size.height * 0.06f)
                    val reach = _dr.size.height * 1.1f
                    // Seven beams fan around straight down (90 degrees). i minus 3 spaces them 9
                    // degrees apart, and load adds up to 1.5 degrees of sway; for example, i 0
                    // centres near 63 degrees.
                    for (i in 0 until 7) {
                        val fi = i.toFloat()
                        // Beam direction and half-width, converted from degrees to radians
                        val mid = (sin(load * 0.4f + fi) * 1.5f + ((i - 3) * 9.0f + 90.0f)) * 0.017453292f
                        // Beam half-widths cycle through 1.4, 2.2 and 3.0 degrees as i % 3 goes 0,
                        // 1, 2.
                        val spread = ((i % 3).toFloat() * 0.8f + 1.4f) * 0.017453292f
                        // shimmer stays within 0.4..1.0 and scales the beam's 0.15 base alpha.
                        val shimmer = sin(fi * 1.3f + (fi * 0.17f + 0.9f) * load) * 0.3f + 0.7f
                        val beamPath = Path()
                        beamPath.moveTo(source.x, source.y)
                        beamPath.lineTo(cos(mid - spread) * reach + source.x, sin(mid - spread) * reach + source.y)
                        beamPath.lineTo(cos(mid + spread) * reach + source.x, sin(mid + spread) * reach + source.y)
                        beamPath.close()
                        val beamColor = AppColors.Glow.copy(alpha = 0.15f * beams * shimmer)
                        // The gradient is centred on the source and reaches transparent at 0.8 of
                        // reach, so the tips of each triangle beyond that point are invisible.
                        val beamBrush = Brush.radialGradient(listOf(beamColor, Color.Transparent), source, reach * 0.8f)
                        _dr.drawPath(beamPath, beamBrush)
                    }
                }
                // The vignette is clear over the inner half of its radius and darkens to 0.72
                // black at the edge; it is centred slightly above the middle.
                _dr.drawRect(
                    Brush.radialGradient(
                        0.0f to Color.Transparent,
                        0.5f to Color.Transparent,
                        1.0f to Color.Black.copy(alpha = 0.72f),
                        center = Offset(_dr.size.width / 2.0f, _dr.size.height * 0.42f),
                        radius = _dr.size.minDimension * 0.78f,
                    )
                )
                // Drawn last, this fade covers the lower half with faithColorLight up to 0.88
                // alpha, over the stars and beams.
                _dr.drawRect(
                    Brush.verticalGradient(
                        0.0f to Color.Transparent,
                        1.0f to faithColorLight.copy(alpha = 0.88f),
                        startY = _dr.size.height * 0.5f,
                        endY = _dr.size.height,
                    )
                )
                return t
            }
            12 -> {
                val s = argument as String
                val onChange = captured as (String) -> Unit
                val listScope = p as LazyListScope
                // Kind 12 emits one header item keyed "all", followed by one row per entry of
                // LanguageCatalog.languages; s and onChange are handed to both the header and the
                // rows.
                listScope.item(
                    key = "all",
                    content = composableLambdaInstance(1069163187, true, ListItemContent(5, s, onChange)) as @Composable LazyItemScope.() -> Unit,
                )
                val items = LanguageCatalog.languages
                val size = items.size
                // Keys and content types come from index-based functions over the same list, so
                // they must stay in step with count.
                val indices = ListIndexFunction(3, ComposeCallbacks(9), items)
                val accessor = ListAccessor(6, items)
                val itemContent = FaithListItem(items, s, onChange, 0)
                listScope.items(
                    count = size,
                    key = indices as (Int) -> Any,
                    contentType = accessor as (Int) -> Any?,
                    itemContent = composableLambdaInstance(-632812321, true, itemContent) as @Composable LazyItemScope.(Int) -> Unit,
                )
                return t
            }
            13 -> {
                val books = captured as State<List<*>>
                val nav = argument as NavActions
                val listScope = p as LazyListScope
                // Kind 13 reads books.value once, so count, keys and rows all come from one
                // snapshot of the list.
                val list = books.value
                val size = list.size
                val indices = ListIndexFunction(9, ComposeCallbacks(15), list)
                val accessor = ListAccessor(11, list)
                val itemContent = BookListLambda(5, nav, list)
                listScope.items(
                    count = size,
                    key = indices as (Int) -> Any,
                    contentType = accessor as (Int) -> Any?,
                    itemContent = composableLambdaInstance(-632812321, true, itemContent) as @Composable LazyItemScope.(Int) -> Unit,
                )
                return t
            }
            14 -> {
                val outerS = captured as Animatable<Float, AnimationVector1D>
                val innerS = argument as State<Float>
                val layerScope = p as GraphicsLayerScope
                // Kind 14 multiplies the two scales; for example, outer 0.5 and inner 0.8 give 0.4
                // on both axes.
                val _outer = outerS.value
                val _inner = innerS.value
                val scale = _inner * _outer
                layerScope.scaleX = scale
                layerScope.scaleY = scale
                return t
            }
            15 -> {
                val filter = captured as MutableState<*>
                val state = argument as ScreenState
                val listScope = p as LazyListScope
                // Kind 15 passes key = null, so genre rows are identified by position and any
                // per-row state follows the index.
                val genres = GenreCatalog.genres
                val size = genres.size
                val accessor = ListAccessor(16, genres)
                val itemContent = ContentLambdaSlots(genres, filter, state, 2)
                listScope.items(
                    count = size,
                    key = null,
                    contentType = accessor as (Int) -> Any?,
                    itemContent = composableLambdaInstance(-632812321, true, itemContent) as @Composable LazyItemScope.(Int) -> Unit,
                )
                return t
            }
            16 -> {
                val scale = captured as FloatState
                val offs = argument as MutableState<Offset>
                val layerScope = p as GraphicsLayerScope
                // Kind 16 applies one uniform scale plus a pan; translation is taken in pixels
                // directly from the stored Offset.
                layerScope.scaleX = scale.floatValue
                layerScope.scaleY = scale.floatValue
                layerScope.translationX = offs.value.x
                layerScope.translationY = offs.value.y
                return t
            }
            17 -> {
                val paragraphs = argument as List<String>
                val onImageClick = captured as (Int, String) -> Unit
                val listScope = p as LazyListScope
                val size = paragraphs.size
                // Kind 17 emits one item per paragraph, keyed by CatalogKeyLambda and with no
                // content type, so every row shares a single type.
                val keys = CatalogKeyLambda(3, paragraphs)
                val itemContent = PageItemContent(paragraphs, onImageClick)
                listScope.items(
                    count = size,
                    key = keys as (Int) -> Any,
                    itemContent = composableLambdaInstance(-747821365, true, itemContent) as @Composable LazyItemScope.(Int) -> Unit,
                )
                return t
            }
            18 -> {
                val bridge = captured as JsSpeechBridge
                val bridgeWebView = argument as WebView
                val effectScope = p as DisposableEffectScope
                // Kind 18 attaches the WebView to the bridge while the effect is active and clears
                // it on dispose, so the bridge holds no reference after the composition leaves.
                bridge.bridgeWebView = bridgeWebView
                return effectScope.onDispose {
                    bridge.bridgeWebView = null
                }
            }
            19 -> {
                val onLanguageChange = captured as (String) -> Unit
                val langExpanded = argument as MutableState<String>
                // Kind 19 ignores p and forwards the state's value as it is at call time, not at
                // construction.
                onLanguageChange(langExpanded.value)
                return t
            }
            20 -> {
                val ct = captured as AppContainer
                val vm = argument as String
                val p0 = p as String
                // Kind 20 passes argument first and p second to the library store and returns its
                // result unchanged.
                return ct.libraryStore.resolve(vm, p0)
            }
            21 -> {
                val self = captured as SpeechPlayer
                val speakAfterPrep = argument as MutableState<Boolean>
                val resumeScope = p as LifecycleResumeEffectScope
                // Kind 21 starts speakLoop on resume only while the flag is set. It clears the
                // flag on pause or dispose, so a later resume does not restart speech unless the
                // flag is set again.
                val _condition = speakAfterPrep.value
                if (_condition) self.scope.launch {
                    self.speakLoop()
                }
                return resumeScope.onPauseOrDispose {
                    speakAfterPrep.value = false
                }
            }
            22 -> {
                val morph = captured as () -> Float
                val glowScale = argument as () -> Float
                val _dr0 = p as DrawScope
                // g is morph's clamped position between 0.7 and 1.2, so morph 0.95 gives 0.5; at
                // or below 0.7 nothing is drawn.
                val g = inverseLerpClamped(morph(), 0.7f, 1.2f)
                if (g > 0f) {
                    val c = _dr0.center
                    // The beam length is 40% of the larger side, and the beam points straight up
                    // from the centre.
                    val sh = _dr0.size.maxDimension * 0.4f
                    val scaleValue = glowScale()
                    // Only the beam and its tip dot are scaled around the centre; the two centre
                    // circles are drawn after this block and keep their size.
                    _dr0.scale(scaleValue, c) {
                        val beamBrush = Brush.verticalGradient(
                            listOf(AppColors.Glow.copy(alpha = g), AppColors.GlowDeep.copy(alpha = g * 0.2f)),
                            c.y - sh,
                            c.y,
                        )
                        _dr0.drawLine(
                            brush = beamBrush,
                            start = c,
                            end = Offset(c.x, c.y - sh),
                            strokeWidth = _dr0.density * 2.4f,
                            cap = StrokeCap.Butt,
                        )
                        _dr0.drawCircle(AppColors.Glow.copy(alpha = g), _dr0.density * 3.5f, Offset(c.x, c.y - sh))
                    }
                    _dr0.drawCircle(AppColors.GlowDeep.copy(alpha = g), _dr0.density * 5.0f, c)
                    _dr0.drawCircle(AppColors.GlowCenter.copy(alpha = g), _dr0.density * 2.0f, c)
                }
                return t
            }
            23 -> {
                val selectedAuthor = captured as Country
                val selectedBookId = argument as MutableState<*>
                val listScope = p as LazyListScope
                listScope.item(
                    content = composableLambdaInstance(1420818457, true, GenreLambdas(selectedBookId, 8)) as @Composable LazyItemScope.() -> Unit,
                )
                val books = selectedAuthor.authors
                val size = books.size
                val accessor = ListAccessor(27, books)
                val itemContent = FilterChipContent(books, selectedBookId, 0)
                listScope.items(
                    count = size,
                    key = null,
                    contentType = accessor as (Int) -> Any?,
                    itemContent = composableLambdaInstance(-632812321, true, itemContent) as @Composable LazyItemScope.(Int) -> Unit,
                )
                return t
            }
            24 -> {
                val target = captured as NavDestination
                val navController = argument as NavController
                val builder = p as androidx.navigation.NavOptionsBuilder
                // Kind 24 sets the enter and exit animations to 0 for this navigation.
                builder.anim {
                    enter = 0
                    exit = 0
                }
                if (target is NavGraph) {
                    // Reset to the start destination unless the current screen already belongs to the target graph
                    val alreadyInside = target.hierarchy.any { it == navController.currentDestination?.parent }
                    if (!alreadyInside) {
                        // The inclusive pop also removes the start destination, clearing the back
                        // stack before the target is added.
                        builder.popUpTo(navController.graph.findStartDestination().id) {
                            inclusive = true
                        }
                    }
                }
                return t
            }
            25 -> {
                val visibleEntries = captured as State<List<NavBackStackEntry>>
                val navigator = argument as ComposeNavigator
                val effectScope = p as DisposableEffectScope
                // Kind 25 registers cleanup only: on dispose, each entry still visible is marked
                // transition-complete.
                return effectScope.onDispose {
                    visibleEntries.value.forEach { navigator.onTransitionComplete(it) }
                }
            }
            26 -> {
                val navController = captured as NavHostController
                val lifecycleOwner = argument as LifecycleOwner
                val effectScope = p as DisposableEffectScope
                // Kind 26 binds the controller to the lifecycle owner as soon as it runs, and its
                // dispose step does nothing.
                navController.setLifecycleOwner(lifecycleOwner)
                return effectScope.onDispose {
                }
            }
            27 -> {
                // Kind 27 passes only Success and Error to their optional callbacks. Idle, Loading
                // and a null callback do nothing, and any other subtype throws.
                val onSuccess = captured as ((ResultState) -> Unit)?
                val onError = argument as ((ResultState) -> Unit)?
                when (val result = p as ResultState) {
                    is ResultState.Idle -> Unit
                    is ResultState.Success -> onSuccess?.invoke(result)
                    is ResultState.Error -> onError?.invoke(result)
                    is ResultState.Loading -> Unit
                    else -> throw NoWhenBranchMatchedException()
                }
                return t
            }
            else -> {
                // Every kind not matched above, negative values included, lands here and removes
                // pending posts of the runnable from the handler.
                val self = captured as PosterHandler
                val r = argument as Runnable
                self.handler.removeCallbacks(r)
                return t
            }
        }
    }
}
