/*
 * Packs one of several callbacks into a single function object: each constructor stores up to five
 * captured values in the slots first to fifth plus a case number, and invoke casts those slots
 * back to the types its case expects. Cases 0 to 8 add a lifecycle observer, handle permission
 * results, start jobs for text, speech and book selection, fill lazy list scopes and paint an
 * animated backdrop; any other index records a navigation entry. The slots are untyped, so the
 * constructor, the index and the argument order must match the case, or the casts in invoke throw
 * ClassCastException.
 */
package app.ui.screens

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import app.access.OnGrantedJob
import app.actions.AppContainer
import app.actions.ComposeBlock
import app.ads.AdAdapter
import app.ads.LambdaContent
import app.catalog.CatalogBook
import app.catalog.ListIndexFunction
import app.nav.ToggleLambda
import app.reader2.SpeakJob
import app.search.BookSelectedJob
import app.search.InputHandler
import app.search.SearchResults
import app.search.SearchState
import app.speech.SpeechPlayer
import app.ui.assistant.HandleTextJob
import app.ui.assistant.ListAccessor
import app.ui.assistant.addImages
import app.ui.effects.Particle
import app.ui.theme.AppColors
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * One-argument callback shared by several screens; [caseIndex] selects the behaviour
 * and the remaining fields hold the values it captured.
 */
class ScreenEffect : (Any?) -> Any? {
    /**
     * Selects the branch of invoke; any value outside 0 to 8 runs the navigation-entry branch.
     */
    val caseIndex: Int
    /**
     * Each constructor fills these slots in its own order, not the order of its parameters, and
     * invoke reads each slot as one fixed type per case.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?

    constructor(index: Int, state: MutableState<*>, value1: Any?, value2: Any?, value3: Any?, value4: Any?) {
        this.caseIndex = index
        this.first = value1
        this.second = value2
        this.third = value3
        this.fourth = state
        this.fifth = value4
    }

    /**
     * Fixed to case 1: the pending uri string state is stored in fourth and the result state in
     * fifth, matching the reads in that branch.
     */
    constructor(uriState: MutableState<*>, pagerState: h0.r_2, context: Context, scope: CoroutineScope, resultState: MutableState<*>) {
        this.caseIndex = 1
        this.fourth = uriState
        this.first = pagerState
        this.second = context
        this.third = scope
        this.fifth = resultState
    }

    /**
     * The container always lands in fifth, where cases 0, 3, 4, 6 and 8 read it as AppContainer,
     * while value4 goes to fourth.
     */
    constructor(value1: Any?, container: AppContainer, value2: Any?, value3: Any?, value4: Any?, index: Int) {
        this.caseIndex = index
        this.first = value1
        this.fifth = container
        this.second = value2
        this.third = value3
        this.fourth = value4
    }

    /**
     * value4 and value5 are swapped into fifth and fourth, so a caller must pass the fifth-slot
     * value as the fourth argument.
     */
    constructor(value1: Any?, value2: Any?, value3: Any?, value4: Any?, value5: Any?, index: Int) {
        this.caseIndex = index
        this.first = value1
        this.second = value2
        this.third = value3
        this.fifth = value4
        this.fourth = value5
    }

    /**
     * Fixed to case 4; the message state is stored in second and the completion callback in third.
     */
    constructor(scope: CoroutineScope, busyState: MutableState<*>, messageState: MutableState<*>, container: AppContainer, onDone: Function0<*>) {
        this.caseIndex = 4
        this.first = scope
        this.fourth = busyState
        this.second = messageState
        this.fifth = container
        this.third = onDone
    }

    /**
     * Dispatches on caseIndex and casts input to what that case consumes: a Boolean permission
     * result, a String, a list scope, a draw scope, a CatalogBook or a NavBackStackEntry. Cases 4,
     * 5 and 7 return Unit directly, case 0 returns a value built from the owner and observer, and
     * the rest fall through to the final return Unit.
     */
    override fun invoke(input: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val owner = first as LifecycleOwner
                val activity = second as Activity
                val adAdapter = third as AdAdapter
                val container = fifth as AppContainer
                val state = fourth as MutableState<*>
                // The observer holds the activity, ad adapter, container and state and is added to
                // the owner's lifecycle; the returned value is built from the owner and that
                // observer.
                val observer = AdLifecycleObserver(activity, adAdapter, container, state)
                owner.lifecycle.addObserver(observer)
                return A.D0_2(2, owner, observer)
            }

            1 -> {
                val uriState = fourth as MutableState<String?>
                val pagerState = first as h0.r_2
                val context = second as Context
                val scope = third as CoroutineScope
                val resultState = fifth as MutableState<*>
                val granted = input as Boolean
                val value = uriState.value
                // A null stored string gives a null uri, so nothing is added even when the
                // permission was granted.
                val uri = if (value != null) Uri.parse(value) else null
                if (granted && uri != null) {
                    addImages(pagerState, context, scope, resultState, W4.Z4_2.g(uri), true)
                }
                // Cleared whether or not images were added, so a denied request drops the pending
                // uri and a later result cannot reuse it.
                uriState.value = null
            }

            2 -> {
                val scope = first as CoroutineScope
                val flagRef = second as Ref.BooleanRef
                val countRef = third as Ref.IntRef
                val pagerState = fifth as h0.r_2
                val state = fourth as MutableState<*>
                // The same BooleanRef and IntRef objects go into every job this callback builds,
                // so all those jobs share them.
                val text = input as String
                y6.A_2.w(
                    scope,
                    null,
                    HandleTextJob(flagRef, text, countRef, pagerState, state, null),
                    3,
                )
            }

            3 -> {
                val items = first as List<*>
                val container = fifth as AppContainer
                val controller = second as NavActions
                val scope = third as CoroutineScope
                val state = fourth as State<*>
                val listScope = input as C.j
                // The item count and the key function both come from the same items list, so each
                // key is computed against the list whose size is declared.
                val size = items.size
                val key = ListIndexFunction(1, items)
                val content = ComposeBlock(items, container, controller, scope, state)
                C.j.p(listScope, size, key, f0.d_2(content, true, -2021154475), 4)
            }

            4 -> {
                val scope = first as CoroutineScope
                val busyState = fourth as MutableState<Boolean>
                val messageState = second as MutableState<Any?>
                val container = fifth as AppContainer
                val onDone = third as Function0<*>
                // A false result clears the busy flag and sets a message pair whose second part is
                // 0; only a true result builds an OnGrantedJob, which receives the container, the
                // callback and both states.
                if (!(input as Boolean)) {
                    busyState.value = false
                    messageState.value = Pair(2131755826, 0)
                } else {
                    y6.A_2.w(scope, null, OnGrantedJob(container, onDone, busyState, messageState, null), 3)
                }
                return Unit
            }

            5 -> {
                val pulse = first as t.c_2
                val fade = second as t.c_2
                val particles = third as List<*>
                val intensity = fifth as State<*>
                val phase = fourth as State<*>
                val drawScope = input as s0.d_2
                // Unpacks the high 32 bits of the long from drawScope.d() as a float and halves
                // it, and takes 0.6 of the low 32 bits: for halves of 1000 and 800 the center is
                // (500, 480).
                val centerX = Float.fromBits((drawScope.d() shr 32).toInt()) / 2.0f
                val centerY = Float.fromBits((drawScope.d() and 0xffffffffL).toInt()) * 0.6f
                // Offset packed as two float bit patterns: x in the high 32 bits, y in the low 32 bits.
                val center = (centerX.toRawBits().toLong() shl 32) or (centerY.toRawBits().toLong() and 0xffffffffL)
                val glowColor = AppColors.glowColor
                // The inner glow stop's alpha is pulse times intensity times 0.22; for pulse 1 and
                // intensity 0.5 that is 0.11, while the middle stop uses pulse times 0.06
                // regardless of intensity.
                val glowScale = (intensity.value as Number).toFloat() * 0.22f
                val glowInner = q0.r_2.b((pulse.d() as Number).toFloat() * glowScale, glowColor)
                val glowStops = arrayOfNulls<q0.r_2>(3)
                glowStops[0] = q0.r_2(glowInner)
                val accentColor = AppColors.accentColor
                val glowMiddle = q0.r_2.b((pulse.d() as Number).toFloat() * 0.06f, accentColor)
                glowStops[1] = q0.r_2(glowMiddle)
                val glowOuter = q0.r_2.f
                glowStops[2] = q0.r_2(glowOuter)
                s0.d_2.b0(
                    drawScope,
                    q0.E_2.d(W4.Z4_2.h(glowStops), center, p0.e_2.d(drawScope.d()) * 0.55f, 8),
                    p0.e_2.d(drawScope.d()) * 0.55f,
                    center,
                    null,
                    120,
                )
                // Nine rays, i from 0 to 8: the base angle steps by 0.2 rad from -0.8 to +0.8
                // around -π/2, so i = 4 is centred on -π/2 and i = 0 sits near -2.37 rad; the sine
                // term adds at most 0.025 rad of sway, and a phase change of 1 is one full period.
                for (i in 0..8) {
                    val angle: Float =
                        Math.sin(
                            ((phase.value as Number).toFloat() * 2 * 3.141592653589793 + i).toFloat().toDouble(),
                        ).toFloat() * 0.025f + ((i - 4) * 0.2f) - 1.5707964f
                    val rayLength = Float.fromBits((drawScope.d() and 0xffffffffL).toInt()) * 0.75f
                    val ray = q0.j.a()
                    val startX = Float.fromBits((center shr 32).toInt())
                    val rayStops = arrayOfNulls<q0.r_2>(2)
                    val startY = Float.fromBits((center and 0xffffffffL).toInt())
                    ray.f(startX, startY)
                    val leftX = Float.fromBits((center shr 32).toInt())
                    // The ray's two outer points lie 0.035 rad either side of its angle at
                    // rayLength, which is 0.75 of the low half of the packed value, forming a
                    // narrow wedge from the center back to the center.
                    val leftAngle = (angle - 0.035f).toDouble()
                    val leftEdgeX = Math.cos(leftAngle).toFloat() * rayLength + leftX
                    val leftY = Float.fromBits((center and 0xffffffffL).toInt())
                    ray.e(leftEdgeX, Math.sin(leftAngle).toFloat() * rayLength + leftY)
                    val rightX = Float.fromBits((center shr 32).toInt())
                    val rightAngle = (angle + 0.035f).toDouble()
                    val rightEdgeX = Math.cos(rightAngle).toFloat() * rayLength + rightX
                    val rightY = Float.fromBits((center and 0xffffffffL).toInt())
                    ray.e(rightEdgeX, Math.sin(rightAngle).toFloat() * rayLength + rightY)
                    ray.b()
                    val rayColor = AppColors.glowColor
                    // Ray alpha is pulse times intensity times 0.07, about a third of the factor
                    // used for the glow.
                    val rayScale = (pulse.d() as Number).toFloat() * 0.07f
                    val rayInner = q0.r_2.b((intensity.value as Number).toFloat() * rayScale, rayColor)
                    rayStops[0] = q0.r_2(rayInner)
                    val rayOuter = q0.r_2.f
                    rayStops[1] = q0.r_2(rayOuter)
                    s0.d_2.Q(
                        drawScope,
                        ray,
                        q0.E_2.d(W4.Z4_2.h(rayStops), center, rayLength, 8),
                        0.0f,
                        null,
                        60,
                    )
                }
                val haloStops = arrayOfNulls<q0.r_2>(2)
                val floorStops = arrayOfNulls<q0.r_2>(3)
                val vignetteStops = arrayOfNulls<q0.r_2>(3)
                val transparent = q0.r_2.f
                // Vignette alpha rises from transparent through 0.55 to 0.92 of shadeColor; the
                // floor stops below run the other way with 0.62, 0.25, then transparent.
                vignetteStops[0] = q0.r_2(transparent)
                val shadeColor = AppColors.shadeColor
                val vignetteMiddle = q0.r_2.b(0.55f, shadeColor)
                vignetteStops[1] = q0.r_2(vignetteMiddle)
                val vignetteOuter = q0.r_2.b(0.92f, shadeColor)
                vignetteStops[2] = q0.r_2(vignetteOuter)
                s0.d_2.E(
                    drawScope,
                    q0.E_2.d(W4.Z4_2.h(vignetteStops), drawScope.w0(), p0.e_2.c(drawScope.d()) * 0.75f, 8),
                    0L,
                    0L,
                    0.0f,
                    null,
                    126,
                )
                val floorInner = q0.r_2.b(0.62f, shadeColor)
                floorStops[0] = q0.r_2(floorInner)
                val floorMiddle = q0.r_2.b(0.25f, shadeColor)
                floorStops[1] = q0.r_2(floorMiddle)
                floorStops[2] = q0.r_2(transparent)
                val floorColors = W4.Z4_2.h(floorStops)
                val floorBrushCenter = drawScope.w0()
                val floorBrush =
                    q0.E_2.d(
                        floorColors,
                        p0.b_2.b(0.0f, Float.fromBits((drawScope.d() and 0xffffffffL).toInt()) * 0.45f, 1, floorBrushCenter),
                        p0.e_2.d(drawScope.d()) * 0.62f,
                        8,
                    )
                // The floor brush and the floor circle use the same 0.62 radius factor and centres
                // built from the same arguments, so the gradient lines up with the circle it
                // fills.
                val floorRadius = p0.e_2.d(drawScope.d()) * 0.62f
                val floorCircleCenter = drawScope.w0()
                s0.d_2.b0(
                    drawScope,
                    floorBrush,
                    floorRadius,
                    p0.b_2.b(0.0f, Float.fromBits((drawScope.d() and 0xffffffffL).toInt()) * 0.45f, 1, floorCircleCenter),
                    null,
                    120,
                )
                val haloColor = AppColors.accentColor
                // The halo's alpha follows fade rather than pulse: fade times intensity times
                // 0.16.
                val haloScale = (intensity.value as Number).toFloat() * 0.16f
                val haloInner = q0.r_2.b((fade.d() as Number).toFloat() * haloScale, haloColor)
                haloStops[0] = q0.r_2(haloInner)
                haloStops[1] = q0.r_2(transparent)
                val haloColors = W4.Z4_2.h(haloStops)
                val haloCenter = drawScope.w0()
                s0.d_2.E(
                    drawScope,
                    q0.E_2.d(
                        haloColors,
                        p0.b_2.b(0.0f, Float.fromBits((drawScope.d() and 0xffffffffL).toInt()) * 0.42f, 1, haloCenter),
                        p0.e_2.d(drawScope.d()) * 0.75f,
                        8,
                    ),
                    0L,
                    0L,
                    0.0f,
                    null,
                    126,
                )
                for (item in particles) {
                    val particle = item as Particle
                    val startY = particle.y
                    val seed = particle.seed
                    // Each particle moves toward smaller y at 0.15 + 0.1 × seed per unit of phase
                    // and wraps into [0, 1); the second modulo is needed because Kotlin's % keeps
                    // the dividend's sign. Example: y 0.2, seed 1, phase 1 gives -0.05, then 0.95
                    // after adding 1 and taking % 1 again.
                    val y = ((startY - (0.1f * seed + 0.15f) * (phase.value as Number).toFloat()) % 1.0f + 1.0f) % 1.0f
                    val baseX = particle.x
                    // Horizontal sway is at most 0.015 of the unit coordinate around baseX,
                    // shifted per particle by 6 × seed so particles do not move in step.
                    val x =
                        Math.sin(
                            ((phase.value as Number).toFloat() * 2 * 3.141592653589793 + 6 * seed).toFloat().toDouble(),
                        ).toFloat() * 0.015f + baseX
                    var twinkle = Math.sin(((phase.value as Number).toFloat() + seed) * 3.141592653589793).toFloat()
                    // Clamping negative sine values keeps alpha between 0.15 and 0.6 before
                    // scaling by fade, so a particle dims but does not disappear while fade is
                    // above zero.
                    if (twinkle < 0.0f) {
                        twinkle = 0.0f
                    }
                    val alpha = twinkle * 0.45f + 0.15f
                    val particleColor = q0.r_2.b((fade.d() as Number).toFloat() * alpha, AppColors.glowColor)
                    val radius = particle.radius
                    // x and y are fractions scaled by the high and low halves of the packed value,
                    // then packed back into one long the same way as center.
                    val pointX = Float.fromBits((drawScope.d() shr 32).toInt()) * x
                    val pointY = Float.fromBits((drawScope.d() and 0xffffffffL).toInt()) * y
                    s0.d_2.z(
                        drawScope,
                        particleColor,
                        radius,
                        (pointX.toRawBits().toLong() shl 32) or (pointY.toRawBits().toLong() and 0xffffffffL),
                        null,
                        120,
                    )
                }
                return Unit
            }

            6 -> {
                val scope = first as CoroutineScope
                val container = fifth as AppContainer
                val key = second as String
                val player = third as SpeechPlayer
                val context = fourth as Context
                // Only the text varies per call; the key, player, context and container are fixed
                // when the callback is built.
                val text = input as String
                y6.A_2.w(
                    scope,
                    null,
                    SpeakJob(container, key, text, player, context, null),
                    3,
                )
            }

            7 -> {
                val items = first as List<*>
                val searchState = second as SearchState
                val onItem = third as Function1<*, *>
                val state = fourth as MutableState<*>
                val onLoadMore = fifth as Function1<*, *>
                val listScope = input as C.j
                val inputHandler = InputHandler(0)
                val size = items.size
                val keyOf = N.Z_2(24, inputHandler, items)
                val contentTypeOf = ListAccessor(20, items)
                val itemContent = ToggleLambda(items, onItem, 2)
                listScope.o(size, keyOf, contentTypeOf, f0.d_2(itemContent, true, -632812321))
                // searchState must be a SearchResults or the cast throws; a footer built from the
                // state, the load-more callback and searchState is added after the items only when
                // canLoadMore is true.
                if ((searchState as SearchResults).canLoadMore) {
                    val footer = LambdaContent(8, state, onLoadMore, searchState)
                    C.j.n(listScope, null, f0.d_2(footer, true, -1801466731), 3)
                }
                return Unit
            }

            8 -> {
                val focusManager = first as o0.i_2
                val scope = second as CoroutineScope
                val controller = third as NavActions
                val expandedState = fourth as MutableState<Boolean>
                val container = fifth as AppContainer
                val book = input as CatalogBook
                // The expanded state is collapsed first, then the selection job is started, and
                // openDetail with book.id is called last.
                expandedState.value = false
                o0.i_2.a(focusManager)
                y6.A_2.w(
                    scope,
                    null,
                    BookSelectedJob(container, book, null),
                    3,
                )
                controller.openDetail(book.id)
            }

            else -> {
                val navigated = first as Ref.BooleanRef
                val entries = second as ArrayList<Any?>
                val lastIndex = third as Ref.IntRef
                val navController = fifth as h2.f_2
                val args = fourth as Bundle?
                val entry = input as NavBackStackEntry
                // Set before the lookup, so it is true even when the entry is not found in
                // entries.
                navigated.element = true
                val entryIndex = entries.indexOf(entry)
                // Returns the entries from lastIndex through the entry's own position and moves
                // lastIndex past it, so each entry is handed on once. Example: lastIndex 0 with
                // the entry at 2 gives entries 0..2 and lastIndex 3; a following entry at 4 gives
                // 3..4. An entry before lastIndex - 1 makes subList throw
                // IllegalArgumentException, so entries must arrive in list order.
                val restoredEntries: List<Any?> =
                    if (entryIndex != -1) {
                        val fromIndex = lastIndex.element
                        val toIndex = entryIndex + 1
                        val subList = entries.subList(fromIndex, toIndex)
                        lastIndex.element = toIndex
                        subList
                    } else {
                        emptyList()
                    }
                // subList returns a view backed by entries, so a structural change to entries
                // before this list is read makes the view throw ConcurrentModificationException.
                navController.a(entry.n, args, entry, restoredEntries)
            }
        }
        return Unit
    }
}
