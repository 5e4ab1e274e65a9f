/*
 * Packs twenty-two single-argument lambda bodies into one callable object. The constructor stores
 * a branch number and three captured values, and every invoke call casts those values and its
 * argument to the types the selected branch expects. The branches cover JSON output for a book
 * list and a backup record, showing a rewarded ad, filling navigation, list and grid scopes, two
 * animated canvas drawings, a layer transform, lifecycle and dispose effects, and replacing image
 * painter states. Branches share no state, and each reads only its own captures. A mismatched
 * capture fails with ClassCastException at the cast, and any kind outside 0 to 20 falls through to
 * the image state branch.
 */
package app.catalog

import android.app.Activity
import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.DialogNavigator
import app.actions.ActionCallback
import app.actions.ActionRunner
import app.actions.AppContainer
import app.ads.AdEventListener
import app.ads.AdManager
import app.ads.ConsentFormFlow
import app.ai.LiveSession
import app.ai.RecognizerError
import app.ai.StopReason
import app.ai.VoiceChatController
import app.books.db.BookEntity
import app.catalog2.CreditsItem
import app.catalog2.GlowColor
import app.catalog2.HeaderItem
import app.disposal.DisposeResult
import app.effects.DisposeCallback
import app.items.ListItemContent
import app.keys.ItemKey
import app.lazy.IndexedItemKey
import app.legal.TagListItem
import app.lifecycle.LifecycleEffectObserver
import app.lifecycle.LifecycleEffectScope
import app.lifecycle.LifecycleEventCallback
import app.lists.IndexedContentType
import app.observers.ObserverDisposer
import app.reader2.Epub
import app.reader2.LoadPageCoroutine
import app.reader2.TtsInitListener
import app.search.SaveRecentQuery
import app.ui.screens.ComposeBlock
import app.ui.screens.NavActions
import app.ui.screens.Screen
import app.ui.screens.ScreenEffect
import app.ui.theme.AccentColor
import app.ui.theme.HighlightColor
import coil.compose.AsyncImagePainter
import coil.request.NullRequestDataException
import com.google.android.gms.ads.rewarded.RewardedAd
import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/* Several single-argument lambdas share this class; `kind` selects the
 * body that runs and the three captured values are cast per branch. */
class ComposeDispatcher(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
) : (Any?) -> Any? {
  /**
   * Kinds 12, 18, 19 and 20 return a dispose handle, kind 14 returns a Boolean, and the default
   * branch returns a painter state that may have been replaced. Every other branch acts and
   * returns Unit.
   */
  override fun invoke(arg: Any?): Any? {
    when (kind) {
      // Writes one JSON object per book into the array builder, in list order, and stores each
      // cover and file path only after passing it through BookPathResolver.compressPath.
      0 -> { val books = first as List<BookEntity>; val pathResolver = second as BookPathResolver; val nativeFilesDir = third as File?
              val row = arg as JsonArrayBuilder
          // An empty book list leaves the array builder unchanged.
          for (book in books) {
              // A null coverUrl skips compressPath and stores a JSON null. A non-null coverUrl
              // with a null nativeFilesDir throws NullPointerException at the !! operator, and
              // filePath below behaves the same way.
              val relativeCover = book.coverUrl?.let { coverUrl ->
                  BookPathResolver.compressPath(pathResolver, coverUrl, nativeFilesDir!!)
              }
              val relativeEpub = book.filePath?.let { filePath ->
                  BookPathResolver.compressPath(pathResolver, filePath, nativeFilesDir!!)
              }

              // Keys are written in this fixed order, and coverUrl and filePath hold the
              // compressed values rather than the raw entity fields.
              row.add(
                buildJsonObject {
                  put("id",               book.id)
                  put("title",            book.title)
                  put("author",           book.author)
                  put("language",         book.language)
                  put("coverUrl",         relativeCover)
                  put("source",           book.source)
                  put("format",           book.format)
                  put("filePath",         relativeEpub)
                  put("addedAt",        book.addedAt)
                  put("lastOpenedAt",   book.lastOpenedAt)
                  put("favorite",         book.favorite)
                  put("progress",       book.progress)
                  put("locator",          book.locator)
                },
              )
          }
          return Unit }
      // Builds three nested objects, each wrapping one value under stringValue or integerValue.
      // Numbers are written as strings.
      1 -> { val backup = second as String; val manifest = third as String; val searchIndex = first as List<*>
              val root = arg as JsonObjectBuilder
            root.putJsonObject("backup") {
                // A searchIndex with three entries gives an empty backup stringValue and a parts
                // value of "3". An empty searchIndex gives the backup text and a parts value of
                // "0".
                put("stringValue", if (searchIndex.isNotEmpty()) "" else backup)
            }
            root.putJsonObject("parts") {
                put("integerValue", searchIndex.size.toString())
            }
            // The updatedAt entry stores the captured manifest string as it is, with no parsing or
            // checking.
            root.putJsonObject("updatedAt") {
                put("integerValue", manifest)
            }
            return Unit }
      // The callback, the showing flag and the timestamp are all set before show is called, so
      // they are in place by the time the ad displays.
      2 -> { val adManager = first as AdManager; val act = second as Activity; val screenEffect = third as ScreenEffect
              val ad = arg as RewardedAd
          // This one BooleanRef goes to both AdEventListener and ConsentFormFlow, so the two
          // objects share a single mutable flag.
          val rewarded = Ref.BooleanRef()
          val listener = AdEventListener(adManager, "reward", ActionRunner(3, screenEffect), rewarded)
          ad.fullScreenContentCallback = listener
          adManager.adShowing = true
          adManager.lastAdTime = System.currentTimeMillis()
          ad.show(act, ConsentFormFlow(rewarded, adManager, "reward"))
          return Unit }
      // Adds one navigation item per screen, in list order. An item is selected when its route is
      // equal to currentRoute, and the icon block also receives that selected flag.
      3 -> { val screens = first as ArrayList<Screen>; val currentRoute = second as Screen; val navigate = third as NavActions
              val items = arg as NavigationSuiteScope
              screens.forEach { route ->
                    val selected = route == currentRoute
                    items.item(
                        selected = selected,
                        onClick = ActionCallback(3, route, navigate),
                        icon = composableLambdaInstance(1828685841, true, ComposeBlock(selected, route)),
                        modifier = Modifier,
                        label = composableLambdaInstance(-404095826, true, ActionRunner(6, route)),
                    )
                }
                return Unit }
      // Handles a permission result. The pages flag becomes true whatever the outcome; a grant
      // then starts the session, and a denial instead sets the stop reason to PERMISSION.
      4 -> { val page = first as LiveSession; val pages = second as MutableState<Boolean>
              val configure = third as MutableState<StopReason>
              val it = arg as Boolean
              pages.value = true
            if (it) page.start() else configure.value = StopReason.PERMISSION
            return Unit }
      // Mirrors kind 4 for the voice controller: the chats flag is always set, a grant starts
      // listening, and a denial records RecognizerError.PERMISSION.
      5 -> { val speaker = first as VoiceChatController; val chats = second as MutableState<Boolean>
              val language = third as MutableState<RecognizerError>
              val it = arg as Boolean
              chats.value = true
            if (it) speaker.startListening() else language.value = RecognizerError.PERMISSION
            return Unit }
      // Registers papers.size items. The key, content type and row content objects each capture
      // the same papers list, and the row content also gets the settings callback and the Locale.
      6 -> { val papers = first as List<*>; val settings = second as (Any?) -> Any?
              val regenerate = third as Locale
              val ts = arg as LazyListScope
              val key = ItemKey(10)
              ts.items(
                count = papers.size,
                key = IndexedItemKey(5, key, papers),
                contentType = IndexedContentType(8, papers),
                itemContent = composableLambdaInstance(-632812321, true, ListItemContent(papers, settings, regenerate, 0)),
              )
            return Unit }
      // The scale is 1.04 when papersSheet is 0 and 1.16 when it is 1, plus up to 0.06 more as ls
      // falls from 1 to 0. For example, papersSheet 0.5 and ls 0.5 give 1.10 + 0.03 = 1.13.
      7 -> { val papersSheet = first as Animatable<Float, AnimationVector1D>; val ls = second as Animatable<Float, AnimationVector1D>
              val rs = third as Animatable<Float, AnimationVector1D>
              val paper = arg as GraphicsLayerScope
              val scale = papersSheet.value * 0.12f + 1.04f
              val ps = (1f - ls.value) * 0.06f + scale
              paper.scaleX = ps
            paper.scaleY = ps
            // Scaling pivots at the horizontal centre and 60% of the way down, so the layer grows
            // more upward than downward.
            paper.transformOrigin = TransformOrigin(0.5f, 0.6f)
            // The layer's alpha follows rs directly, so rs must stay within 0 to 1 for a valid
            // opacity.
            paper.alpha = rs.value
            return Unit }
      // Grid version of the list pattern in kind 6. The row content gets the filters list, the
      // callbacks object and the selection state.
      8 -> { val filters = first as List<*>; val onTopBarSlotsChange = second as NavActions
              val selection = third as MutableState<*>
              val items = arg as LazyGridScope
              val key = ItemKey(18)
              items.items(
                    count = filters.size,
                    key = IndexedItemKey(10, key, filters),
                    contentType = IndexedContentType(12, filters),
                    itemContent = composableLambdaInstance(699646206, true, ListItemContent(filters, onTopBarSlotsChange, selection, 1)),
                )
            return Unit }
      9 -> { val root = first as Animatable<Float, AnimationVector1D>; val duration = second as Animatable<Float, AnimationVector1D>
              val quality = third as State<Float>
              val canvasWidth = arg as DrawScope
              with(canvasWidth) {
              // Dots sit on an 18 dp grid, and a dot is drawn only when its position lies within
              // fadeR of the canvas centre. As root goes from 0 to 1, the dotted area grows
              // outward from the centre until its radius reaches 0.75 of the larger side.
              val step = 18.dp.toPx()
              val backR = size.maxDimension * 0.75f
              val fadeR = root.value * backR
              var y = 0f
            // Rows start at the top edge and stop before the bottom edge, and columns start at the
            // row's offset, so shifted rows leave a half-step gap on the left.
            while (y < size.height) {
                // every other row is shifted by half a step
                val off = if ((y / step).toInt() % 2 == 0) 0f else step / 2
                var x = off
                while (x < size.width) {
                    val cell = Offset(x, y)
                    val distance = (cell - center).getDistance()
                    if (distance < fadeR) {
                        // The dot radius shrinks linearly with distance. At the centre it is 0.32
                        // of a step, about 5.8 dp; at a distance of half maxDimension it is half
                        // that size.
                        drawCircle(
                            color  = GlowColor.copy(alpha = 0.22f),
                            radius = (1f - distance / size.maxDimension) * step * 0.32f,
                            center = cell,
                        )
                    }
                    x += step
                }
                y += step
            }

            // Draws 64 rays spaced 5.625 degrees apart, all rotated by the value of quality in
            // degrees. Each ray ends at distance maxDimension from the centre, which always lies
            // on or beyond the canvas edge.
            val radius = size.minDimension * 0.24f
            val branch = size.maxDimension
            for (i in 0 until 64) {
                val rotation = quality.value
                // Converts degrees to radians. For example, i = 16 with rotation 0 gives 90
                // degrees, which points straight down because y grows downward.
                val angle = (rotation + i * 360f / 64).times(Math.PI).div(180.0).toFloat()
                // Every third ray is 3 dp wide and the rest are 1 dp wide.
                val short = if (i % 3 == 0) 3.dp.toPx() else 1.dp.toPx()
                // The inner end moves in from 1.15 to 1.0 times radius as root rises, and i % 5
                // pushes it outward by 0 to 48 raw pixels. For example, i = 7 adds 24 px.
                val r = (1.15f - root.value * 0.15f) * radius + (i % 5) * 12f
                // Every fourth ray uses AccentColor and the others are white. Both fade in with
                // root, to at most 0.45 and 0.18 alpha.
                val color = if (i % 4 == 0) AccentColor.copy(alpha = root.value * 0.45f) else Color.White.copy(alpha = root.value * 0.18f)
                drawLine(
                    color  = color,
                    start  = Offset(cos(angle) * r + center.x, sin(angle) * r + center.y),
                    end    = Offset(cos(angle) * branch + center.x, sin(angle) * branch + center.y),
                    strokeWidth = short,
                )
            }
            // Draws the glow disc last, on top of the dots and rays. Its radius is 1.8 times
            // radius, and it fades from GlowColor at the centre to transparent at the rim, with
            // strength set by duration.
            drawCircle(
                brush  = Brush.radialGradient(
                    listOf(
                        GlowColor.copy(alpha = duration.value * 0.35f),
                        Color.Transparent,
                    ),
                    center,
                    radius * 1.8f,
                ),
                radius = radius * 1.8f,
                center = center,
            )
              }

            return Unit }
      // Copies the current input into committedQuery and then clears focus. This branch ignores
      // its argument.
      10 -> { val input = first as MutableState<String>; val keyboardController = second as FocusManager
              val committedQuery = third as MutableState<String>
              val q = input.value
              input.value = q
            committedQuery.value = q
            keyboardController.clearFocus()
            return Unit }
      // Adds one row per tag, then a single trailing item with the fixed key peppercarrot. Compose
      // requires lazy keys to be unique, so no tag key may equal that string.
      11 -> { val tags = first as List<*>; val navigate = second as NavActions
              val activityContext = third as Context
              val ls = arg as LazyListScope
              val key = ItemKey(21)
              ls.items(
                count = tags.size,
                key = IndexedItemKey(13, key, tags),
                contentType = IndexedContentType(14, tags),
                itemContent = composableLambdaInstance(-632812321, true, TagListItem(7, navigate, tags)),
              )

            ls.item(key = "peppercarrot", content = composableLambdaInstance(767297538, true, CreditsItem(activityContext, 1)))
            return Unit }
      // The ObjectRef starts empty and goes to the init listener before the engine exists. Its
      // element is filled once the TextToSpeech constructor returns, and the same ref is handed to
      // the returned dispose callback.
      12 -> { val state = first as Context; val x = second as MutableState<Boolean>
              val y = third as MutableState<Boolean>
              val onDispose = arg as DisposableEffectScope
              val tts = Ref.ObjectRef<TextToSpeech>()
            tts.element = TextToSpeech(state.applicationContext, TtsInitListener(tts, x, y))
            return DisposeCallback(onDispose, tts, 11) }
      // launch returns immediately, so the third state is cleared before the page-loading
      // coroutine has run.
      13 -> { val extractRequired = first as CoroutineScope; val ensureBaseline = second as LazyListState
              val loadAndSendPdf = third as MutableState<Any?>
              val i = arg as Int
              extractRequired.launch(block = LoadPageCoroutine(ensureBaseline, i, null))
            loadAndSendPdf.value = null
            return Unit }
      // Returns false whenever no Epub is loaded. In that case && short-circuits, so the language
      // store is never queried.
      14 -> { val epub = first as Epub?; val appContainer = second as AppContainer
              val path = third as String
              val lang = arg as String
              return epub != null && appContainer.languageStore.isAvailable(path, lang) }
      // Sets the query state synchronously, then saves the same string as a recent query in a
      // coroutine that may finish later.
      15 -> { val scope = first as CoroutineScope; val query = second as MutableState<String>
              val appContainer = third as AppContainer
              val iso = arg as String
              query.value = iso
            scope.launch(block = SaveRecentQuery(appContainer, iso, null))
            return Unit }
      // Adds one header item, then one row per PageFilter entry. The rows have null keys, so
      // Compose keys them by position.
      16 -> { val page = first as MutableState<Boolean>; val manager = second as PageFilter
              val activePageIndex = third as MutableState<Int>
              val items = arg as LazyListScope
              items.item(content = composableLambdaInstance(-1084135368, true, HeaderItem(page, 5)))

            val entries = PageFilter.entries
            items.items(
                count = entries.size,
                key = null,
                contentType = IndexedContentType(21, entries),
                itemContent = composableLambdaInstance(-632812321, true, ListItemContent(entries, manager, activePageIndex, 4)),
            )
            return Unit }
      17 -> { val glow = first as State<Float>; val backgroundShift = second as State<Float>
              val companionMediator = third as State<Float>
              val dc = arg as DrawScope
              with(dc) {
              val middle = center
              // baseR is half the shorter side, so the outer glow circle exactly fills the shorter
              // dimension.
              val baseR = size.minDimension / 2
              // The glow's alpha runs from 0.35 at glow 0 to 0.55 at glow 1.
              drawCircle(
                brush  = Brush.radialGradient(
                    listOf(
                        AccentColor.copy(alpha = glow.value * 0.2f + 0.35f),
                        Color.Transparent,
                    ),
                    middle,
                    baseR,
                ),
                radius = baseR,
                center = middle,
            )

            val secondaryAlpha = backgroundShift.value
            // Turns the dashed ring by backgroundShift in degrees. The dashes are 3 dp long with 7
            // dp gaps.
            rotate(secondaryAlpha, middle) {
                drawCircle(
                    color  = AccentColor.copy(alpha = 0.55f),
                    radius = baseR * 0.86f,
                    center = middle,
                    style  = Stroke(
                        width = 1.2.dp.toPx(),
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(3.dp.toPx(), 7.dp.toPx()), 0f),
                    ),
                )
            }

            // The arc turns the opposite way at 1.6 times the speed. For example, backgroundShift
            // 100 puts the ring at 100 degrees and the arc at -160 degrees.
            rotate(-backgroundShift.value * 1.6f, middle) {
                // Draws a 140-degree arc on a square whose side is 1.32 baseR, so the arc's radius
                // is 0.66 baseR, inside the dashed ring.
                drawArc(
                    brush  = Brush.sweepGradient(
                        listOf(
                            Color.Transparent,
                            HighlightColor,
                            Color.Transparent,
                        ),
                        middle,
                    ),
                    startAngle = 0f,
                    sweepAngle = 140f,
                    useCenter = false,
                    topLeft = Offset(middle.x - baseR * 0.66f, middle.y - baseR * 0.66f),
                    size = Size(baseR * 1.32f, baseR * 1.32f),
                    style  = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round),
                )
            }

            // Places six orbs 60 degrees apart on the dashed ring's radius. companionMediator
            // shifts them in radians, not in degrees like the rotations above.
            repeat(6) { i ->
                val angle = i * (Math.PI / 3).toFloat() + companionMediator.value
                val orb = Offset(cos(angle) * baseR * 0.86f + middle.x, sin(angle) * baseR * 0.86f + middle.y)
                drawCircle(
                    color  = HighlightColor.copy(alpha = 0.25f),
                    radius = 6.dp.toPx(),
                    center = orb,
                )
                // The solid dot is drawn after its halo, so it sits on top of it.
                drawCircle(
                    color  = AccentColor,
                    radius = 2.4.dp.toPx(),
                    center = orb,
                )
            }
              }

            return Unit }
      // Registers the observer immediately with an empty ObjectRef. The returned DisposeResult
      // carries the owner, the observer and that ref.
      18 -> { val lifecycleOwner = first as LifecycleOwner
              val lifecycleObserver = second as LifecycleEffectScope
              val onFlingEnd = third as (Any?) -> Any?
              val lifecycle = Ref.ObjectRef<Any?>()
            val observer = LifecycleEffectObserver(lifecycleObserver, lifecycle, onFlingEnd)
            lifecycleOwner.lifecycle.addObserver(observer)
            return DisposeResult(lifecycleOwner, observer, lifecycle) }
      // Wraps the captured event and state in a callback, adds it to the owner's lifecycle, and
      // returns a disposer holding both.
      19 -> { val lifecycleOwner = first as LifecycleOwner
              val proxyOwner = second as Lifecycle.Event
              val state = third as MutableState<*>
              val observer = LifecycleEventCallback(0, proxyOwner, state)
            lifecycleOwner.lifecycle.addObserver(observer)
            return ObserverDisposer(8, lifecycleOwner, observer) }
      // Adds the entry to the list as soon as this branch runs. The returned DisposeResult
      // receives the navigator, the entry and the list.
      20 -> { val bag = first as SnapshotStateList<NavBackStackEntry>; val activeNode = second as NavBackStackEntry
              val activeIndex = third as DialogNavigator
              bag.add(activeNode)
            return DisposeResult(2, activeIndex, activeNode, bag) }
      else -> { val placeholder = first as Painter?; val fallback = second as Painter?; val error = third as Painter?
              var state = arg as AsyncImagePainter.State
              // Only Loading and Error states are replaced, and only when the matching painter is
              // non-null. All other states, such as Success, are returned unchanged.
              if (state is AsyncImagePainter.State.Loading) {
                  if (placeholder != null) {
                      state = AsyncImagePainter.State.Loading(placeholder)
                  }
              } else if (state is AsyncImagePainter.State.Error) {
                  // The new Error state reuses this result, so the original throwable stays
                  // attached.
                  val result = state.result
                  // a request without data shows the fallback, any other failure the error painter
                  if (result.throwable is NullRequestDataException) {
                      if (fallback != null) {
                          state = AsyncImagePainter.State.Error(fallback, result)
                      }
                  } else if (error != null) {
                      state = AsyncImagePainter.State.Error(error, result)
                  }
              }
              return state }
    }
  }
}
