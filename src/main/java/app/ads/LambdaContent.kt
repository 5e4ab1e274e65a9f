/*
 * Runs one of eleven composable bodies, chosen by id, each time d is invoked with a scope, the
 * composer and an int of flags. Each branch casts the three constructor values and the three
 * arguments to the types it needs, so the id and the values given to the constructor must agree or
 * a ClassCastException follows. Each branch first asks composer.O about the flags and then either
 * emits its content or calls R instead. Objects such as click actions are read back with L(), and
 * are rebuilt and handed to i0 only when a key check through g, e or i returns true or the value
 * read is the empty marker. Nodes are opened with b0, filled through X.b_2.D with the I0.j setters
 * and closed with p(true), while each X(key) group is closed with p(false).
 */
package app.ads

import A.W_2
import A.s0_2

import app.sound.AuthorsScreen

import chat.ActivityClickAction
import app.ui.assistant.ChatComposables
import chat.ChipLabelContent
import app.ui.assistant.StopSpeechAction

import app.progress.UiComponentsKt

import app.ai.ContentLink

import feed.FeedComposables
import feed.FeedSemantics
import feed.FeedViewModel

import links.LinkClickAction
import links.LinkLabelContent
import links.LinkScreenState

import menu.MenuComposables

import app.ui.screens.NavActions
import navigation.NavClickAction

import S.A4_2
import S.G2_2
import S.H4_2
import S.I4_2
import S.L2_2
import S.U_2
import S.V_2

import style.AppColors

import tags.TagRowContent

import theme.ThemeColors

import toolbar.ToolbarComposables

import V4.G_2
import V4.K4_2

import W4.G7
import W4.H7
import W4.M4_2
import W4.M7

import writers.WriterRef
import writers.WriterRowContent

import X.W0_2
import X.X_2

import android.content.Context

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

import q0.I_2

/**
 * Composable content lambdas of several screens, selected by [id].
 */
class LambdaContent(
    @JvmField val id: Int,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
    @JvmField val state: Any?
) : n6.f_2 {
    /**
     * Takes the same values as the primary constructor in a different order, with payload last and
     * typed String?. For example, LambdaContent(4, ref, actions, "tag") stores payload "tag",
     * extra ref and state actions.
     */
    constructor(id: Int, extra: Any?, state: Any?, payload: String?) : this(id, payload, extra, state)

    /**
     * Returns unit on every path except the throw in the final branch. p1 is cast to the scope
     * type each branch expects, p2 to the composer X.o_2 and p3 to Int, so a call with other
     * argument types fails at the cast.
     */
    override fun d(p1: Any?, p2: Any?, p3: Any?): Any? {
        // modifierCompanion starts each modifier chain built from nothing here. empty is compared
        // by identity with every value read from L(), so a read that returns it counts as nothing
        // stored yet.
        val modifierCompanion = j0.o_2.b
        val empty = X.k_2.a
        val unit = Y5.C_2.a
        // Ids 0 to 9 each have their own branch; any other id, negatives included, falls to the
        // else branch.
        when (id) {
            // Hosts the view built by P3.j, sized from the width the scope reports, and keeps its
            // container on a 0f modifier until the loaded flag is true. An L2_2.f element is
            // emitted ahead of the hosted view inside one column.
            0 -> {
                val adUnitId = payload as String
                val modifier = extra as j0.r_2
                val onAdStateChanged = state as AdStateCallback
                val scope = p1 as androidx.compose.foundation.layout.c_2
                val composer = p2 as X.o_2
                var flags = p3 as Int
                // When flags and 6 is 0, 4 is OR-ed in if g(scope) returns true and 2 otherwise.
                // Flags 0 with g false becomes 2, and then 2 and 19 is 2, not 18, so the second
                // argument to O is true.
                if (flags and 6 == 0) {
                    flags = flags or (if (composer.g(scope)) 4 else 2)
                }
                if (composer.O(flags and 1, (flags and 19) != 18)) {
                    val currentContext = composer.k(AndroidCompositionLocals_androidKt.b) as Context
                    // toInt truncates rather than rounds, so 411.9 becomes 411. This value both
                    // keys the view rebuild and picks the height below.
                    val maxWidthPx = scope.c().toInt()

                    // The loaded flag starts false and is recreated as false whenever adUnitId
                    // changes, so a new unit id puts the container back on its 0f modifier until
                    // something sets the flag again.
                    val adUnitChanged = composer.g(adUnitId)
                    var loadedState = composer.L()
                    if (adUnitChanged || loadedState === empty) {
                        loadedState = X.b_2.v(false)
                        composer.i0(loadedState)
                    }
                    val isLoaded: W0_2 = loadedState as X_2
                    // Kotlin's or on Booleans evaluates both sides, so e(maxWidthPx) and
                    // g(adUnitId) are each called on every pass. A change in either one builds a
                    // brand-new view.
                    val adView = composer.e(maxWidthPx) or composer.g(adUnitId)
                    var adViewInstance = composer.L()
                    if (adView || adViewInstance === empty) {
                        val newAdView = P3.j(currentContext)
                        adViewInstance = newAdView
                        newAdView.setAdUnitId(adUnitId)
                        P3.i_2.i
                        b4.f_2.b
                        // Anchored adaptive banner size for the available width
                        val resources = (currentContext.applicationContext ?: currentContext).resources
                        val displayMetrics = resources?.displayMetrics
                        // The height in dp is heightPixels divided by density, rounded: 2400
                        // pixels at density 3.0 gives 800. If the resources, their display metrics
                        // or their configuration are null, -1 marks the height as unknown.
                        val screenHeightDp = if (resources != null && displayMetrics != null
                            && resources.configuration != null
                        ) {
                            Math.round(displayMetrics.heightPixels / displayMetrics.density)
                        } else {
                            -1
                        }
                        val adSize: P3.i_2
                        // Without a screen height, the fixed P3.i_2.k size is used and no
                        // width-based height is computed.
                        if (screenHeightDp == -1) {
                            adSize = P3.i_2.k
                        } else {
                            // The cap is 15 percent of the screen height, at most 90. A height of
                            // 800 gives min(90, 120) = 90, while 300 gives 45.
                            val minHeight = Math.min(90, Math.round(screenHeightDp * 0.15f))
                            // The width picks a base height, which is limited by minHeight and
                            // then raised to at least 50. Width 360 gives round(360 / 320 * 50) =
                            // 56, which stays 56 under a cap of 90. Width 700 gives round(86.5) =
                            // 87, and width 600 gives round(76.9) = 77. Widths 633 to 655 give 81
                            // and widths 433 to 526 give 68. Under a cap of 45, 56 drops to 45 and
                            // is then raised to 50.
                            val adHeight = Math.max(
                                Math.min(
                                    when {
                                        maxWidthPx > 655 -> Math.round(maxWidthPx / 728.0f * 90.0f)
                                        maxWidthPx > 632 -> 81
                                        maxWidthPx > 526 -> Math.round(maxWidthPx / 468.0f * 60.0f)
                                        maxWidthPx > 432 -> 68
                                        else -> Math.round(maxWidthPx / 320.0f * 50.0f)
                                    }, minHeight
                                ), 50
                            )
                            // The same truncated width that keyed the rebuild is passed as the
                            // size's width, with no further scaling.
                            adSize = P3.i_2(maxWidthPx, adHeight)
                        }
                        adSize.d = true
                        newAdView.setAdSize(adSize)
                        // The listener receives isLoaded and onAdStateChanged. Nothing else in
                        // this branch writes isLoaded, so the switch to the caller's modifier
                        // depends on what the listener does with it.
                        newAdView.setAdListener(
                            BannerAdListener(
                                0,
                                isLoaded,
                                onAdStateChanged
                            )
                        )
                        // This call comes last, after the unit id, size and listener are set on
                        // the new view. It runs once per new view, not on passes that reuse the
                        // stored one.
                        newAdView.b(
                            P3.h_2(
                                P3.g_2(0)
                            )
                        )
                        // The stored view is what later passes read back from L() while the width
                        // and unit id stay the same.
                        composer.i0(adViewInstance)
                    }
                    // localAdView is the key for all three AdViewCallbacks below, so each callback
                    // is rebuilt exactly when a new view replaces the stored one.
                    val localAdView = adViewInstance as P3.j

                    val onPause = composer.i(localAdView)
                    var onPauseLambda = composer.L()
                    if (onPause || onPauseLambda === empty) {
                        onPauseLambda = AdViewCallbacks(localAdView, 0)
                        composer.i0(onPauseLambda)
                    }
                    // Callback variant 0 goes to X.b_2.d and variant 1 to M4_2.b, each together
                    // with the view. The variants differ only in the int passed to
                    // AdViewCallbacks.
                    X.b_2.d(localAdView, onPauseLambda as n6.c_2, composer)
                    val onDispose = composer.i(localAdView)
                    var onDisposeLambda = composer.L()
                    if (onDispose || onDisposeLambda === empty) {
                        onDisposeLambda = AdViewCallbacks(localAdView, 1)
                        composer.i0(onDisposeLambda)
                    }
                    M4_2.b(localAdView, null, onDisposeLambda as n6.c_2, composer, 0)

                    val fillMaxWidth = androidx.compose.foundation.layout.d_2.a
                    // While isLoaded is false, the fill-width chain gets d_2.e(modifierCompanion,
                    // 0f) and the caller's modifier is not applied at all. Once it is true, d_2.q
                    // wraps the caller's modifier instead.
                    val adContainerModifier = fillMaxWidth.d(
                        if (isLoaded.value as Boolean) {
                            androidx.compose.foundation.layout.d_2.q(modifier)
                        } else {
                            androidx.compose.foundation.layout.d_2.e(
                                modifierCompanion,
                                0f
                            )
                        }
                    )

                    // Opens a column node with A.i_2.c and j0.c_2.y. When composer.O is true a new
                    // node is made with l(nodeFactory), otherwise l0 is called. The measure
                    // policy, locals and modifier are then set through D, and the composite key is
                    // set only when O is true or L() differs from it.
                    val columnMeasure = A.w_2.a(A.i_2.c, j0.c_2.y, composer, 0)
                    val compositeKey = composer.P
                    val localMap = composer.m()
                    val materializedModifier = j0.a_2.c(composer, adContainerModifier)
                    val nodeFactory = I0.j.b
                    composer.b0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.l0()
                    }
                    X.b_2.D(composer, columnMeasure, I0.j.f)
                    X.b_2.D(composer, localMap, I0.j.e)
                    val setCompositeKey = I0.j.g
                    if (composer.O || composer.L() != compositeKey) {
                        e0.c_2.v(compositeKey, composer, compositeKey, setCompositeKey)
                    }
                    X.b_2.D(composer, materializedModifier, I0.j.d)
                    // The L2_2.f element comes first in the column, given 0.5f and a color built
                    // by q0.r_2.b from 0.35f and field a of the scheme read through
                    // colorSchemeLocal.
                    val colorSchemeLocal = S.X_2.a
                    L2_2.f(
                        null, 0.5f,
                        q0.r_2.b(0.35f, (composer.k(colorSchemeLocal) as V_2).a),
                        composer, 48, 1
                    )
                    // Callback variant 2 goes to a_2.b together with a fill-width background that
                    // uses field p of the same scheme. Like the other two callbacks, it is rebuilt
                    // only when localAdView changes.
                    val onReleaseState = composer.i(localAdView)
                    var lambda = composer.L()
                    if (onReleaseState || lambda === empty) {
                        lambda = AdViewCallbacks(localAdView, 2)
                        composer.i0(lambda)
                    }
                    androidx.compose.ui.viewinterop.a_2.b(
                        lambda as n6.c_2,
                        androidx.compose.foundation.a_2.b(
                            fillMaxWidth,
                            (composer.k(colorSchemeLocal) as V_2).p,
                            I_2.a
                        ), null, composer, 0
                    )
                    // Closes the column node opened by b0 above.
                    composer.p(true)
                } else {
                    // Taken when O returns false: R is called and nothing is emitted in this pass.
                    // The other branches end the same way.
                    composer.R()
                }
            }

            // Emits one chip per pair in payload. Each pair's m is cast to String as isBookmarked
            // and its n to String as text, so a pair holding other types fails here.
            1 -> {
                val items = payload as List<*>
                val onToggleBookmark = extra as n6.e_2
                val colors = state as V_2
                val scope = p1 as W_2
                val composer = p2 as X.o_2
                val changed = p3 as Int
                // Unlike branch 0, no bits are added before the test. The second argument is false
                // exactly when changed and 17 equals 16, as for 16 or 48.
                if (composer.O(changed and 1, (changed and 17) != 16)) {
                    // L() and i0 are called once per pair, in list order. Each action is keyed on
                    // onToggleBookmark and that pair's two strings.
                    for (entry in items) {
                        val pair = entry as Y5.i_2
                        val isBookmarked = pair.m as String
                        val text = pair.n as String
                        // A change in the callback or in either string rebuilds that chip's
                        // NavClickAction variant 2.
                        val onClick = composer.g(onToggleBookmark) or composer.g(isBookmarked) or composer.g(
                            text
                        )
                        var lambda = composer.L()
                        if (onClick || lambda === empty) {
                            lambda = NavClickAction(
                                2, onToggleBookmark, isBookmarked, text
                            )
                            composer.i0(lambda)
                        }
                        // The label wraps ChipLabelContent(text, isBookmarked) through f0.i_2.d
                        // under the fixed key -1368243405, and every chip in the loop passes that
                        // same key.
                        val label = f0.i_2.d(
                            -1368243405, ChipLabelContent(text, isBookmarked), composer
                        )
                        val leadingIcon = ChatComposables.leadingIcon
                        S.u_2.a
                        // Chip colors come from field H of colors scaled with 0.9f through
                        // q0.r_2.b. Every chip shares the leading icon from
                        // ChatComposables.leadingIcon.
                        U_2.a(
                            lambda as n6.a_2,
                            label,
                            null,
                            false,
                            leadingIcon,
                            null,
                            S.u_2.a(
                                q0.r_2.b(0.9f, colors.H),
                                0L, composer, 254
                            ),
                            null,
                            null,
                            composer,
                            24624,
                            1900
                        )
                    }
                } else {
                    composer.R()
                }
            }

            // Emits one chip per ContentLink in payload, walking by index up to a size captured
            // before the loop. An element of any other type fails the cast.
            2 -> {
                val links = payload as ArrayList<*>
                val colors = extra as V_2
                val onToggleBookmark = state as n6.c_2
                val scope = p1 as W_2
                val composer = p2 as X.o_2
                val changed = p3 as Int
                if (composer.O(changed and 1, (changed and 17) != 16)) {
                    val size = links.size
                    var index = 0
                    while (index < size) {
                        val item = links[index]
                        index++
                        val book = item as ContentLink
                        S.u_2.a
                        // Fields a and b of colors are fetched into chip colors once per item,
                        // inside the loop.
                        val chipColors = S.u_2.a(
                            colors.a,
                            colors.b, composer, 252
                        )
                        // LinkClickAction variant 6 is rebuilt when onToggleBookmark changes under
                        // g or the link changes under i.
                        val onClick = composer.g(onToggleBookmark) or composer.i(book)
                        var lambda = composer.L()
                        if (onClick || lambda === empty) {
                            lambda = LinkClickAction(6, onToggleBookmark, book)
                            composer.i0(lambda)
                        }
                        // The label is LinkLabelContent(9, book) under key 2065249060 and the icon
                        // is ChipIconContent(4, book, colors) under key -347996735. Each key is
                        // the same for every link.
                        U_2.a(
                            lambda as n6.a_2,
                            f0.i_2.d(
                                2065249060, LinkLabelContent(9, book),
                                composer
                            ),
                            null,
                            false,
                            f0.i_2.d(-347996735, ChipIconContent(4, book, colors), composer),
                            null,
                            chipColors,
                            null,
                            null,
                            composer,
                            805330992,
                            1388
                        )
                    }
                } else {
                    composer.R()
                }
            }

            // Inside the lazy scope, a column holds an L2_2.b button drawing
            // AuthorsScreen.buttonContent, followed by a caption.
            3 -> {
                val context = payload as Context
                val onNavigateToAllAuthors = extra as WriterRef
                val scrollState = state as LinkScreenState
                val lazyItemScope = p1 as C.d_2
                val composer = p2 as X.o_2
                val changed = p3 as Int
                if (composer.O(changed and 1, (changed and 17) != 16)) {
                    // The column's modifier is a_2.m on modifierCompanion with 16f; the column is
                    // opened with the same node steps as in branch 0.
                    val paddedModifier = androidx.compose.foundation.layout.a_2.m(modifierCompanion, 16f, 0.0f, 2)
                    val columnMeasure = A.w_2.a(A.i_2.c, j0.c_2.y, composer, 0)
                    val compositeKey = composer.P
                    val localMap = composer.m()
                    val materializedModifier = j0.a_2.c(composer, paddedModifier)
                    val nodeFactory = I0.j.b
                    composer.b0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.l0()
                    }
                    X.b_2.D(composer, columnMeasure, I0.j.f)
                    X.b_2.D(composer, localMap, I0.j.e)
                    val setCompositeKey = I0.j.g
                    if (composer.O || composer.L() != compositeKey) {
                        e0.c_2.v(compositeKey, composer, compositeKey, setCompositeKey)
                    }
                    X.b_2.D(composer, materializedModifier, I0.j.d)
                    // NavClickAction variant 5 captures context, onNavigateToAllAuthors and
                    // scrollState, and is rebuilt when any of the three changes under i.
                    val onClick = composer.i(context) or composer.i(
                        onNavigateToAllAuthors
                    ) or composer.i(scrollState)
                    var lambda = composer.L()
                    if (onClick || lambda === empty) {
                        lambda = NavClickAction(
                            5, context, onNavigateToAllAuthors,
                            scrollState
                        )
                        composer.i0(lambda)
                    }
                    // The button is given d_2.a as its modifier and the stored action as its
                    // click.
                    L2_2.b(
                        lambda as n6.a_2, androidx.compose.foundation.layout.d_2.a,
                        false, null,
                        null, null,
                        null, null,
                        AuthorsScreen.buttonContent,
                        composer, 805306416, 508
                    )
                    // The caption text comes from resource id 2131755183 through K4_2.a, with
                    // style o from the H4_2 typography and color s from the V_2 scheme. Its
                    // modifier is a_2.o with 6f as the second value.
                    val caption = K4_2.a(2131755183, composer)
                    val captionStyle = (composer.k(I4_2.a) as H4_2).o
                    val captionColor = (composer.k(S.X_2.a) as V_2).s
                    A4_2.b(
                        caption,
                        androidx.compose.foundation.layout.a_2.o(
                            modifierCompanion, 0.0f, 6f,
                            0.0f, 0.0f, 13
                        ), captionColor,
                        0L, null, null, null,
                        0L, null, null, 0L,
                        0, false, 0, 0,
                        captionStyle,
                        composer, 48, 0, 65528
                    )
                    // Closes the column before the branch returns unit.
                    composer.p(true)
                } else {
                    composer.R()
                }
            }

            // Renders one author item. payload is the tag string, extra is the WriterRef that
            // resolves it through lookup, and state is the NavActions handed to
            // AuthorsScreen.AuthorItem.
            4 -> {
                val onPauseNarration = extra as WriterRef
                val onNavigateToTagSearch = payload as String?
                val onResume = state as NavActions
                val lazyItemScope = p1 as C.d_2
                val composer = p2 as X.o_2
                val changed = p3 as Int
                if (composer.O(changed and 1, (changed and 17) != 16)) {
                    // The !! throws NullPointerException when payload is null. It is checked only
                    // once O lets content run, so a skipped pass never reaches it.
                    val tag = onNavigateToTagSearch!!
                    AuthorsScreen.AuthorItem(
                        0, onResume, composer,
                        onPauseNarration.lookup(tag)
                    )
                } else {
                    composer.R()
                }
            }

            // Emits two menu entries through S.m_2.b, with texts from MenuComposables, each wired
            // to its own StopSpeechAction built with strings and variant 1 or 2.
            5 -> {
                val onNavigateToTagSearch = payload as n6.a_2
                val onNavigateBack = extra as n6.a_2
                val strings = state as X_2
                val scope = p1 as A.z_2
                val composer = p2 as X.o_2
                val changed = p3 as Int
                if (composer.O(changed and 1, (changed and 17) != 16)) {
                    val onTextToSpeech = MenuComposables.firstItemText
                    // Each action is keyed only on its own callback through g. strings is captured
                    // but not checked, so a new strings object alone keeps the earlier action.
                    val onClick = composer.g(onNavigateToTagSearch)
                    var lambda = composer.L()
                    if (onClick || lambda === empty) {
                        lambda = StopSpeechAction(onNavigateToTagSearch, strings, 1)
                        composer.i0(lambda)
                    }
                    S.m_2.b(
                        onTextToSpeech, lambda as n6.a_2, null,
                        null, false, null, null, composer, 6,
                        508
                    )
                    val secondItemText = MenuComposables.secondItemText
                    // The second entry repeats the first one's steps with onNavigateBack and
                    // variant 2, under its own read of L().
                    val onClick2 = composer.g(onNavigateBack)
                    var lambda2 = composer.L()
                    if (onClick2 || lambda2 === empty) {
                        lambda2 = StopSpeechAction(onNavigateBack, strings, 2)
                        composer.i0(lambda2)
                    }
                    S.m_2.b(
                        secondItemText, lambda2 as n6.a_2, null,
                        null, false, null, null, composer, 6,
                        508
                    )
                } else {
                    composer.R()
                }
            }

            // Emits a G_2.b list with content padding from a_2.a(16f, 0.0f, 2) and arrangement
            // A.i_2.g(12f); its items come from WriterRowContent variant 11.
            6 -> {
                val items = payload as List<*>
                val onNavigateToBookDetail = extra as NavActions
                val context = state as Context
                val lazyListScope = p1 as C.d_2
                val composer = p2 as X.o_2
                val changed = p3 as Int
                if (composer.O(changed and 1, (changed and 17) != 16)) {
                    val contentPadding = androidx.compose.foundation.layout.a_2.a(16f, 0.0f, 2)
                    val horizontalArrangement = A.i_2.g(12f)
                    // The WriterRowContent is rebuilt when items, onNavigateToBookDetail or
                    // context changes under i, and is passed to G_2.b as its content lambda.
                    val contentChanged = composer.i(items) or composer.i(onNavigateToBookDetail) or composer.i(context)
                    var lambda = composer.L()
                    if (contentChanged || lambda === empty) {
                        lambda = WriterRowContent(
                            11, items, onNavigateToBookDetail,
                            context
                        )
                        composer.i0(lambda)
                    }
                    G_2.b(
                        null, null, contentPadding,
                        horizontalArrangement,
                        null, null, false,
                        null, lambda as n6.c_2, composer,
                        24960, 491
                    )
                } else {
                    composer.R()
                }
            }

            // Shows a clickable placeholder card when no tags are selected, and otherwise a row of
            // the selected tags. onSeeAll is used only by the card and onNavigateToTagsSearch only
            // by the row.
            7 -> {
                val selectedTags = (payload as ArrayList<*>)
                val onSeeAll = (extra as d.j)
                val onNavigateToTagsSearch = (state as NavActions)
                val scope = p1 as C.d_2
                val composer = p2 as X.o_2
                val changed = p3 as Int
                if (composer.O(changed and 1, (changed and 17) != 16)) {
                    if (selectedTags.isEmpty()) {
                        // The card and the row each run in their own X group, -2069994500 for the
                        // card and -2006414302 for the row, so the two layouts are kept under
                        // different keys. Each group is closed with p(false).
                        composer.X(-2069994500)
                        val spacing = 16f
                        // The card chain applies a_2.m with 16f, then fill-width, then a tinted
                        // background from AppColors.surfaceTint scaled with 0.6f and 16. It then
                        // adds a 1f border from ThemeColors.accent scaled with 0.4f, drawn in the
                        // shape from I.f_2.b(16f).
                        val tintedModifier = UiComponentsKt.tintedBackground(
                            androidx.compose.foundation.layout.a_2.m(
                                modifierCompanion, spacing, 0.0f, 2
                            )
                                .d(
                                    androidx.compose.foundation.layout.d_2.a
                                ), q0.r_2.b(0.6f, AppColors.surfaceTint), 16
                        )
                        val borderStroke = H7.a(1f, q0.r_2.b(0.4f, ThemeColors.accent))
                        val shape = I.f_2.b(spacing)
                        val borderedModifier = G7.a(
                            tintedModifier, borderStroke.a,
                            borderStroke.b, shape
                        )
                        val role = Q0.g_2(0)
                        // ActivityClickAction(onSeeAll, 2) is rebuilt only when onSeeAll changes.
                        // It is passed with role Q0.g_2(0) to a_2.e on the bordered chain, and
                        // a_2.k then adds a further 16f.
                        val semantics = composer.i(onSeeAll)
                        var lambda = composer.L()
                        if (semantics || lambda === empty) {
                            lambda = ActivityClickAction(onSeeAll, 2)
                            composer.i0(lambda)
                        }
                        val selectableModifier = androidx.compose.foundation.layout.a_2.k(
                            androidx.compose.foundation.a_2.e(
                                borderedModifier,
                                false, null, role, lambda as n6.a_2, 3
                            ), spacing
                        )
                        val columnMeasure =
                            A.w_2.a(A.i_2.c, j0.c_2.y, composer, 0)
                        val compositeKey = composer.P
                        val localMap = composer.m()
                        val effectiveModifier = j0.a_2.c(
                            composer, selectableModifier
                        )
                        val nodeFactory = I0.j.b
                        composer.b0()
                        if (composer.O) {
                            composer.l(nodeFactory)
                        } else {
                            composer.l0()
                        }
                        X.b_2.D(
                            composer, columnMeasure, I0.j.f
                        )
                        X.b_2.D(
                            composer, localMap, I0.j.e
                        )
                        val setCompositeKey = I0.j.g
                        if (composer.O || composer.L() != compositeKey) {
                            e0.c_2.v(compositeKey, composer, compositeKey, setCompositeKey)
                        }
                        X.b_2.D(
                            composer, effectiveModifier, I0.j.d
                        )
                        // The title comes from resource 2131755672 in AppColors.primaryText with
                        // style i. A second text follows from 2131755673, in q0.r_2.c scaled with
                        // 0.75f and with style l.
                        val title = K4_2.a(2131755672, composer)
                        val titleColor = AppColors.primaryText
                        val typography = I4_2.a
                        A4_2.b(
                            title,
                            null, titleColor, 0L,
                            null, null, null, 0L, null, null, 0L,
                            0, false, 0, 0, (composer.k(typography) as H4_2).i,
                            composer, 384, 0, 65530
                        )
                        A4_2.b(
                            K4_2.a(2131755673, composer),
                            null, q0.r_2.b(0.75f, q0.r_2.c), 0L,
                            null, null, null, 0L, null, null, 0L,
                            0, false, 0, 0, (composer.k(typography) as H4_2).l,
                            composer, 384, 0, 65530
                        )
                        // p(true) closes the card's column node first, then p(false) closes the
                        // -2069994500 group, in that order.
                        composer.p(true)
                        composer.p(false)
                    } else {
                        composer.X(-2006414302)
                        val chips = androidx.compose.foundation.layout.a_2.a(16f, 0.0f, 2)
                        val chipInteractionSource = A.i_2.g(12f)
                        // TagRowContent variant 1 is rebuilt when the tag list or
                        // onNavigateToTagsSearch changes. The G_2.b call uses the same 16f padding
                        // and 12f arrangement as branch 6.
                        val snapshotMetadata = composer.i(selectedTags) or composer.i(onNavigateToTagsSearch)
                        var lambda = composer.L()
                        if (snapshotMetadata || lambda === empty) {
                            lambda = TagRowContent(selectedTags, onNavigateToTagsSearch, 1)
                            composer.i0(lambda)
                        }
                        G_2.b(
                            null, null, chips,
                            chipInteractionSource,
                            null, null, false,
                            null, lambda as n6.c_2,
                            composer, 24960, 491
                        )
                        composer.p(false)
                    }
                } else {
                    composer.R()
                }
            }

            // A box node, padded with 16f over fill-width, shows G2_2.a at 24f while expanded
            // holds true, and otherwise an L2_2.i button drawing FeedComposables.buttonContent.
            8 -> {
                val expanded: W0_2 = payload as X_2
                val onDismiss = extra as n6.c_2
                val viewModel = state as FeedViewModel
                val scope = p1 as C.d_2
                val composer = p2 as X.o_2
                val changed = p3 as Int
                if (composer.O(changed and 1, (changed and 17) != 16)) {
                    val filterRowContentPadding =
                        androidx.compose.foundation.layout.a_2.k(androidx.compose.foundation.layout.d_2.a, 16f)
                    // The box measure policy comes from A.p_2.d with j0.c_2.q and false; its node
                    // is opened with the same steps as the column in branch 0.
                    val boxMeasure = A.p_2.d(
                        j0.c_2.q,
                        false
                    )
                    val compositeKey =
                        composer.P
                    val localMap =
                        composer.m()
                    val filterRowContainerModifier =
                        j0.a_2.c(
                            composer,
                            filterRowContentPadding
                        )
                    val nodeFactory =
                        I0.j.b
                    composer.b0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.l0()
                    }
                    X.b_2.D(
                        composer,
                        boxMeasure,
                        I0.j.f
                    )
                    X.b_2.D(
                        composer,
                        localMap,
                        I0.j.e
                    )
                    val setCompositeKey =
                        I0.j.g
                    if (composer.O || composer.L() != compositeKey) {
                        e0.c_2.v(
                            compositeKey,
                            composer,
                            compositeKey,
                            setCompositeKey
                        )
                    }
                    X.b_2.D(
                        composer,
                        filterRowContainerModifier,
                        I0.j.d
                    )
                    // expanded.value is cast to Boolean, so a state holding another type fails
                    // here. Each outcome sits in its own X group, closed with p(false) before the
                    // box's p(true).
                    if (expanded.value as Boolean) {
                        composer.X(634872062)
                        G2_2.a(
                            2f, 0,
                            390, 26, 0L, 0L, composer,
                            androidx.compose.foundation.layout.d_2.k(
                                modifierCompanion, 24f
                            )
                        )
                        composer.p(false)
                    } else {
                        composer.X(634875207)
                        // NavClickAction variant 15 captures onDismiss, viewModel and the expanded
                        // state object itself. It is rebuilt when the state object or onDismiss
                        // changes under g, or viewModel changes under i.
                        val onRefresh = composer.g(expanded) or composer.g(
                            onDismiss
                        ) or composer.i(viewModel)
                        var lambda = composer.L()
                        if (onRefresh || lambda === empty) {
                            lambda = NavClickAction(
                                15, onDismiss, viewModel,
                                expanded
                            )
                            composer.i0(lambda)
                        }
                        L2_2.i(
                            lambda as n6.a_2, null,
                            false, null,
                            null, null,
                            null, FeedComposables.buttonContent,
                            composer, 805306368, 510
                        )
                        composer.p(false)
                    }
                    composer.p(true)
                } else {
                    composer.R()
                }
            }

            // Builds a screen layout: an outer column holding a top row and a weighted box, whose
            // inner column calls screenContent. Four nodes are opened with b0 and closed with
            // p(true); the top row is closed first, and the other three are closed together at the
            // end.
            9 -> {
                val onHomeClick = extra as NavActions?
                val screenTitle = payload as String
                val screenContent = state as f0.d_2
                val onDrawerOpen = p1 as A.t_2
                val composer = p2 as X.o_2
                val changed = p3 as Int
                if (composer.O(changed and 1, (changed and 17) != 16)) {
                    // The outer column's modifier is A.b_2.m on d_2.c. Its arrangement and
                    // alignment are reused for the innermost column further down.
                    val mainColumnModifier =
                        A.b_2.m(
                            androidx.compose.foundation.layout.d_2.c
                        )
                    val mainColumnArrangement =
                        A.i_2.c
                    val mainColumnAlignment =
                        j0.c_2.y
                    val mainColumnMeasure =
                        A.w_2.a(
                            mainColumnArrangement,
                            mainColumnAlignment,
                            composer,
                            0
                        )
                    val mainColumnKey =
                        composer.P
                    val mainColumnLocals =
                        composer.m()
                    val mainColumnContainerModifier =
                        j0.a_2.c(
                            composer,
                            mainColumnModifier
                        )
                    val nodeFactory =
                        I0.j.b
                    // Every node in this branch uses this nodeFactory and the four I0.j setters
                    // saved in the lines that follow.
                    composer.b0()
                    if (composer.O) {
                        composer.l(
                            nodeFactory
                        )
                    } else {
                        composer.l0()
                    }
                    val setMeasurePolicy = I0.j.f
                    X.b_2.D(
                        composer,
                        mainColumnMeasure,
                        setMeasurePolicy
                    )
                    val setLocals = I0.j.e
                    X.b_2.D(
                        composer,
                        mainColumnLocals,
                        setLocals
                    )
                    val setCompositeKey =
                        I0.j.g
                    if (composer.O || composer.L() != mainColumnKey) {
                        e0.c_2.v(
                            mainColumnKey,
                            composer,
                            mainColumnKey,
                            setCompositeKey
                        )
                    }
                    val setModifier =
                        I0.j.d
                    X.b_2.D(
                        composer,
                        mainColumnContainerModifier,
                        setModifier
                    )
                    // This fill-width value is reused for the top row padding, the weighted box
                    // and the innermost column chain.
                    val fillMaxWidth = androidx.compose.foundation.layout.d_2.a
                    // Less start padding when a back button is shown
                    val topActionRowPadding =
                        androidx.compose.foundation.layout.a_2.n(
                            fillMaxWidth,
                            if (onHomeClick == null) 20f else 4f,
                            8f, 16f, 4f
                        )
                    val topActionRowAlignment =
                        j0.c_2.w
                    // The top row's measure policy comes from s0_2.a with A.i_2.a, j0.c_2.w and
                    // 48, and its modifier is the padding chain built above.
                    val topActionRowMeasure =
                        s0_2.a(
                            A.i_2.a,
                            topActionRowAlignment,
                            composer,
                            48
                        )
                    val topActionRowKey =
                        composer.P
                    val topActionRowLocals =
                        composer.m()
                    val topActionRowContainerModifier =
                        j0.a_2.c(
                            composer,
                            topActionRowPadding
                        )
                    composer.b0()
                    if (composer.O) {
                        composer.l(
                            nodeFactory
                        )
                    } else {
                        composer.l0()
                    }
                    X.b_2.D(
                        composer,
                        topActionRowMeasure,
                        setMeasurePolicy
                    )
                    X.b_2.D(
                        composer,
                        topActionRowLocals,
                        setLocals
                    )
                    if (composer.O || composer.L() != topActionRowKey) {
                        e0.c_2.v(
                            topActionRowKey,
                            composer,
                            topActionRowKey,
                            setCompositeKey
                        )
                    }
                    X.b_2.D(
                        composer,
                        topActionRowContainerModifier,
                        setModifier
                    )
                    // With onHomeClick present, a back button with ToolbarComposables.backIcon is
                    // emitted inside group 737424874. Otherwise the empty group 1379783942 is
                    // opened, so the p(false) below closes a group on both paths.
                    if (onHomeClick != null) {
                        composer.X(737424874)
                        val onClick = composer.i(onHomeClick)
                        var lambda = composer.L()
                        if (onClick || lambda === empty) {
                            // A reference to NavActions.goBack bound to onHomeClick, rebuilt only
                            // when onHomeClick changes.
                            lambda = J0.p_2(
                                0, onHomeClick, NavActions::class.java, "goBack",
                                "goBack()V", 0, 18
                            )
                            composer.i0(lambda)
                        }
                        L2_2.g(
                            lambda as n6.a_2, null,
                            false, null,
                            ToolbarComposables.backIcon, composer, 196608, 30
                        )
                    } else {
                        composer.X(1379783942)
                    }
                    composer.p(false)
                    val textStyle =
                        (composer.k(
                            I4_2.a
                        ) as H4_2).e
                    val weight = 1.0
                    if (!(weight > 0.0)) {
                        B.a_2.a(
                            "invalid weight; must be greater than zero"
                        )
                    }
                    val weightedModifier =
                        LayoutWeightElement(
                            1.0f, true
                        )
                    var inspectorInfo =
                        composer.L()
                    // The FeedSemantics(8) object has no key, so it is built once, stored, and
                    // reused on every later pass.
                    if (inspectorInfo === empty) {
                        inspectorInfo = FeedSemantics(8)
                        composer.i0(inspectorInfo)
                    }
                    // The title uses the weighted modifier passed through Q0.l_2.a with false and
                    // the stored FeedSemantics object, so it takes the row space the back button
                    // and trailing action leave. Its style is field e of the typography.
                    A4_2.b(
                        screenTitle,
                        Q0.l_2.a(
                            weightedModifier, false,
                            inspectorInfo as n6.c_2
                        ), 0L,
                        0L, null,
                        null, null,
                        0L, null,
                        null, 0L,
                        0, false,
                        0, 0,
                        textStyle, composer,
                        0, 0, 65532
                    )
                    // The trailing action follows the back button's rule: it appears only with
                    // onHomeClick, and group 1379783942 is used again when it is absent.
                    if (onHomeClick != null) {
                        composer.X(737433387)
                        UiComponentsKt.TrailingAction(onHomeClick, 0L, composer, 0, 2)
                    } else {
                        composer.X(1379783942)
                    }
                    composer.p(false)
                    // Closes only the top row; the outer column stays open for the weighted box
                    // that follows.
                    composer.p(true)
                    if (!(weight > 0.0)) {
                        B.a_2.a(
                            "invalid weight; must be greater than zero"
                        )
                    }
                    // The box gets LayoutWeightElement(1.0f, true) followed by fill-width, with
                    // A.p_2.d(j0.c_2.n, false) as its measure policy.
                    val searchBarModifier =
                        LayoutWeightElement(1.0f, true).d(
                            fillMaxWidth
                        )
                    val searchBarMeasure =
                        A.p_2.d(j0.c_2.n, false)
                    val searchBarKey =
                        composer.P
                    val searchBarLocals =
                        composer.m()
                    val searchBarContainerModifier =
                        j0.a_2.c(
                            composer,
                            searchBarModifier
                        )
                    composer.b0()
                    if (composer.O) {
                        composer.l(
                            nodeFactory
                        )
                    } else {
                        composer.l0()
                    }
                    X.b_2.D(
                        composer,
                        searchBarMeasure,
                        setMeasurePolicy
                    )
                    X.b_2.D(
                        composer,
                        searchBarLocals,
                        setLocals
                    )
                    if (composer.O || composer.L() != searchBarKey) {
                        e0.c_2.v(
                            searchBarKey,
                            composer,
                            searchBarKey,
                            setCompositeKey
                        )
                    }
                    X.b_2.D(
                        composer,
                        searchBarContainerModifier,
                        setModifier
                    )
                    // The innermost column's chain is d_2.p with 0.0f and 720f, then fill-width,
                    // then M7.b with M7.a(composer) and true, then A.b_2.l, and finally a_2.o with
                    // 24f as its fourth value.
                    val layoutModifier =
                        androidx.compose.foundation.layout.a_2.o(
                            A.b_2.l(
                                M7.b(
                                    androidx.compose.foundation.layout.d_2.p(
                                        modifierCompanion,
                                        0.0f, 720f, 1
                                    )
                                        .d(fillMaxWidth), M7.a(composer), true
                                )
                            ),
                            0.0f, 0.0f, 0.0f, 24f, 7
                        )
                    val layoutMeasure =
                        A.w_2.a(mainColumnArrangement, mainColumnAlignment, composer, 0)
                    val layoutKey =
                        composer.P
                    val layoutLocals =
                        composer.m()
                    val layoutContainerModifier =
                        j0.a_2.c(composer, layoutModifier)
                    composer.b0()
                    if (composer.O) {
                        composer.l(
                            nodeFactory
                        )
                    } else {
                        composer.l0()
                    }
                    X.b_2.D(
                        composer,
                        layoutMeasure, setMeasurePolicy
                    )
                    X.b_2.D(
                        composer,
                        layoutLocals,
                        setLocals
                    )
                    if (composer.O || composer.L() != layoutKey) {
                        e0.c_2.v(
                            layoutKey,
                            composer, layoutKey, setCompositeKey
                        )
                    }
                    X.b_2.D(
                        composer,
                        layoutContainerModifier,
                        setModifier
                    )
                    // screenContent is invoked with the composer and 0 as its flags, so the
                    // caller's flags are not passed on.
                    screenContent.invoke(composer, 0)
                    // These three p(true) calls close, innermost first, the content column, the
                    // weighted box and the outer column.
                    composer.p(true)
                    composer.p(true)
                    composer.p(true)
                } else {
                    composer.R()
                }
            }

            else -> {
                // Picks content from the current value of scope.b.G. An e_2 value shows
                // loadingContent, f_2 shows successContent and d_2 shows errorContent. A c_2
                // value, or an f_2 value with a null successContent, falls back to i3.k_2.e with
                // the scope.
                val loadingContent = payload as f0.d_2
                val successContent = extra as n6.g_2?
                val errorContent = state as f0.d_2
                val scope = p1 as i3.u_2
                val composer = p2 as X.o_2
                var changed = p3 as Int
                // Flags are handled the same way as in branch 0. Only changed and 14 is passed on
                // to the content lambdas and to i3.k_2.e.
                if (changed and 6 == 0) {
                    changed = changed or (if (composer.g(scope)) 4 else 2)
                }
                if (composer.O(changed and 1, (changed and 19) != 18)) {
                    // The value is read through X.b_2.n with the composer on every pass. A null
                    // value passes the first check and then reaches the throw, as does any type
                    // other than the four tested.
                    val value = X.b_2.n(scope.b.G, composer)
                        .value as i3.g_2?
                    if (value !is i3.e_2) {
                        if (value is i3.f_2) {
                            // The return below skips the 1611065525 pair at the end, so on this
                            // path that pair is opened and closed here first, before the
                            // 1576407562 group.
                            if (successContent == null) {
                                composer.X(1611065525)
                                composer.p(false)
                                composer.X(1576407562)
                                i3.k_2.e(
                                    scope, null,
                                    null, null, null, null,
                                    0.0f, false, composer, changed and 14
                                )
                                composer.p(false)
                                return unit
                            }
                            composer.X(1576400290)
                            // successContent receives the scope, the matched value and the masked
                            // flags, inside group 1576400290.
                            successContent.g(scope, value, composer, changed and 14)
                            composer.p(false)
                        } else {
                            if (value !is i3.d_2) {
                                if (value !is i3.c_2) {
                                    // E2.c_2 is thrown for any value that none of the checks above
                                    // matched.
                                    throw E2.c_2()
                                }
                                composer.X(1576407562)
                                i3.k_2.e(
                                    scope, null,
                                    null, null, null, null,
                                    0.0f, false, composer, changed and 14
                                )
                                composer.p(false)
                                return unit
                            }
                            composer.X(1576403106)
                            // errorContent receives the same three arguments inside group
                            // 1576403106, the same way successContent does.
                            errorContent.g(scope, value, composer, changed and 14)
                            composer.p(false)
                        }
                    } else {
                        composer.X(1576397282)
                        // loadingContent is reached first in the if-chain, inside group
                        // 1576397282, and receives the value with the masked flags.
                        loadingContent.g(scope, value, composer, changed and 14)
                        composer.p(false)
                    }
                    // Reached after the loading, success and error paths. Each of them has already
                    // closed its own group before this empty 1611065525 pair is emitted.
                    composer.X(1611065525)
                    composer.p(false)
                } else {
                    composer.R()
                }
            }
        }
        // The shared return for every branch that did not return early or throw.
        return unit
    }
}
