package app.ui.screens

import A.J0_2
import A.V_2
import A.j0_2

import B6.P
import B6.Q
import B6.W_2

import J0.t0_2

import J5.g0_2

import S.d4_2

import W4.L4_2
import W4.h6_2
import W4.s6_2

import X.S_2
import X.W0_2
import X.X0_2
import X.X_2
import X.o_2
import X.p0_2

import android.app.Activity
import android.content.Context
import android.graphics.Rect

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

import com.google.android.gms.internal.ads.Wm
import com.zalmebex.app.data.cloud.AppConfig

import e2.K_2

import java.math.BigInteger
import java.util.Arrays
import java.util.concurrent.locks.ReentrantLock

import q0.I_2

/** Root navigation composables of the app. */
object ReaderNavHost {

    val tabRoutes: Set<String> = setOf(
        "home", "library", "world", "world/{code}", "manga",
        "authors", "author/{id}", "detail/{id}", "faith",
    )

    fun ReaderSurface(route: String, modifier: j0.r_2, composer: o_2, changed: Int) {
        composer.Z(954038946)
        // Each parameter gets its own change bits: 4 or 32 when it differs from the last
        // composition, 2 or 16 when it does not. Bits from the caller in changed are merged in.
        val dirty = (if (composer.g(route)) 4 else 2) or changed or (if (composer.g(modifier)) 32 else 16)
        // 0x13 masks bit 1 and both parameters' bits. A value of 18 means both parameters are
        // unchanged, so the body is skipped through R() unless bit 1 is set.
        if (composer.O(dirty and 1, (dirty and 0x13) != 18)) {
            if (v6.n_2.G(route)) {
                // Even on an early return a restart lambda is stored, so this function runs again
                // with the same arguments when it is invalidated.
                composer.t()?.d = ReaderSurfaceRestart(route, modifier, changed, 0)
                return
            }
            // The slot is empty only on first composition. The initializer is built once and
            // reused afterwards.
            var init = composer.L()
            if (init === X.k_2.a) {
                init = A3.m_2(21)
                composer.i0(init)
            }
            val savedRoute: W0_2 = s6_2.b(arrayOf<Any>(), null, init as n6.a_2, composer, 0, 6) as X_2
            // When the saved value already equals route, nothing is drawn for this pass.
            if (savedRoute.value as String? == route) {
                composer.t()?.d = ReaderSurfaceRestart(route, modifier, changed, 1)
                return
            }
            val containerColor = (composer.k(S.X_2.a) as S.V_2).h
            d4_2.a(
                androidx.compose.foundation.layout.d_2.a.d(modifier), null, containerColor, 0L, 0.0f, 0.0f, null,
                f0.i_2.d(1813089981, G5.B_2(3, route, savedRoute), composer), composer, 12582912, 122,
            )
        } else {
            composer.R()
        }
        val scope: p0_2 = composer.t() ?: return
        scope.d = ReaderSurfaceRestart(route, modifier, changed, 2)
    }

    fun AppScreen(pendingOpen: P, composer: o_2, changed: Int) {
        var modifier: j0.r_2 = j0.o_2.b
        val empty: S_2 = X.k_2.a
        composer.Z(-68416286)
        val dirty = changed or (if (composer.i(pendingOpen)) 4 else 2)
        if (composer.O(dirty and 1, (dirty and 3) != 2)) {
            val navigators = arrayOf<K_2>()
            val context = composer.k(AndroidCompositionLocals_androidKt.b) as Context
            val inputs = Arrays.copyOf(navigators, 0)
            val saver = Wm(19, U5.C_2(14, 0.toByte()), R5.l_2(context, 1))
            val contextChanged = composer.i(context)
            var controllerInit = composer.L()
            // A new context discards the remembered controller initializer, so a new controller is
            // created for it.
            if (contextChanged || controllerInit === empty) {
                controllerInit = A5.h_2(context, 17)
                composer.i0(controllerInit)
            }
            val navController = s6_2.b(inputs, saver, controllerInit as n6.a_2, composer, 0, 4) as e2.z_2
            val controllerChanged = composer.g(navController)
            var actionsSlot = composer.L()
            // NavActions is rebuilt only when the controller instance changes. Effects keyed on
            // navActions restart only then.
            if (controllerChanged || actionsSlot === empty) {
                actionsSlot = NavActions(navController)
                composer.i0(actionsSlot)
            }
            val navActions = actionsSlot as NavActions
            val actionsChanged = composer.i(navActions)
            var actionsEffect = composer.L()
            if (actionsChanged || actionsEffect === empty) {
                actionsEffect = F5.S_2(5)
                composer.i0(actionsEffect)
            }
            X.b_2.d(navActions, actionsEffect as n6.c_2, composer)
            val backStack: W_2 = navController.b.z
            val entry = X.b_2.m(Q(backStack), null, null, composer, 48, 2).value as e2.j?
            val currentRoute: String? = entry?.n?.let { it.n.e as String? }
            // With no current entry the route is "", which matches no tab.
            val route = currentRoute ?: ""
            val currentTab: AppTab? = AppTab.entries.firstOrNull { v6.n_2.Y(route, '?') == it.route }
            val container = V4.A_2.a(composer)
            val holder = container.o
            val configState = L4_2.c(container.g.e, composer)
            val assistantEnabled = (configState.value as AppConfig).isEnabled("assistant")
            val tabs = ArrayList<AppTab>()
            for (tab in AppTab.entries) {
                // The assistant tab is listed only while the config enables "assistant".
                if (tab != AppTab.ASSISTANT || assistantEnabled) {
                    tabs.add(tab)
                }
            }
            val config = configState.value as AppConfig
            val configChanged = composer.i(container) or composer.g(configState)
            var configEffect = composer.L()
            if (configChanged || configEffect === empty) {
                configEffect = ConfigEffect(container, configState, null)
                composer.i0(configEffect)
            }
            X.b_2.f(composer, config, configEffect as n6.e_2)
            val routeConfig = configState.value as AppConfig
            // This effect restarts when the route, the assistant flag, the config state or the
            // actions change.
            val routeConfigChanged = composer.g(route) or composer.h(assistantEnabled) or
                composer.g(configState) or composer.i(navActions)
            var routeConfigEffect = composer.L()
            if (routeConfigChanged || routeConfigEffect === empty) {
                routeConfigEffect = RouteConfigEffect(route, assistantEnabled, navActions, configState, null)
                composer.i0(routeConfigEffect)
            }
            X.b_2.h(route, routeConfig, routeConfigEffect as n6.e_2, composer)
            val activity: Activity? = L5.E_2.u(composer.k(AndroidCompositionLocals_androidKt.b) as Context)
            var firstInit = composer.L()
            if (firstInit === empty) {
                firstInit = A3.m_2(20)
                composer.i0(firstInit)
            }
            val firstState = s6_2.b(arrayOf<Any>(), null, firstInit as n6.a_2, composer, 0, 6) as X_2
            var secondInit = composer.L()
            if (secondInit === empty) {
                secondInit = A3.m_2(22)
                composer.i0(secondInit)
            }
            val secondState = s6_2.b(arrayOf<Any>(), null, secondInit as n6.a_2, composer, 0, 6) as X_2
            val routeChanged = composer.g(firstState) or composer.g(secondState) or composer.g(route) or
                composer.i(container) or composer.i(activity)
            var routeEffect = composer.L()
            if (routeChanged || routeEffect === empty) {
                val effect = RouteEffect(route, container, activity, firstState, secondState, null)
                composer.i0(effect)
                routeEffect = effect
            }
            X.b_2.f(composer, route, routeEffect as n6.e_2)
            val lifecycleOwner = composer.k(X1.h_2.a) as androidx.lifecycle.w_2
            val latestRoute = X.b_2.C(route, composer)
            val lifecycleChanged = composer.i(activity) or composer.i(holder) or composer.i(container) or
                composer.g(latestRoute) or composer.i(lifecycleOwner)
            var lifecycleEffect = composer.L()
            if (lifecycleChanged || lifecycleEffect === empty) {
                lifecycleEffect = LifecycleEffect(lifecycleOwner, activity, holder, container, latestRoute, 0)
                composer.i0(lifecycleEffect)
            }
            X.b_2.c(lifecycleOwner, activity, lifecycleEffect as n6.c_2, composer)
            val listState = L4_2.c(g0_2.a, composer)
            val listValue = listState.value as List<*>?
            val tabsChanged = composer.g(listState) or composer.h(assistantEnabled) or
                // A null tab is keyed as -1, so moving between no tab and a tab still counts as a
                // change.
                composer.e(currentTab?.ordinal ?: -1) or composer.i(navActions)
            var tabsEffect = composer.L()
            if (tabsChanged || tabsEffect === empty) {
                val effect = TabsEffect(assistantEnabled, currentTab, navActions, listState, null)
                composer.i0(effect)
                tabsEffect = effect
            }
            X.b_2.f(composer, listValue, tabsEffect as n6.e_2)
            val pendingState = L4_2.c(pendingOpen, composer)
            val pendingValue = pendingState.value as String?
            val pendingChanged = composer.g(pendingState) or composer.i(navActions) or composer.i(pendingOpen)
            var pendingEffect = composer.L()
            if (pendingChanged || pendingEffect === empty) {
                pendingEffect = PendingOpenEffect(pendingState, navActions, pendingOpen, null)
                composer.i0(pendingEffect)
            }
            X.b_2.f(composer, pendingValue, pendingEffect as n6.e_2)

            // Window size class and fold posture of the current window.
            val horizontal = N2.b_2.g
            val vertical = N2.b_2.f
            composer.Y(-2003129230)
            composer.Y(692419572)
            val density = composer.k(t0_2.h) as f1.c_2
            composer.Y(-1153163183)
            composer.k(AndroidCompositionLocals_androidKt.a)
            val metricsCalculator = N2.m_2.b
            val localContext: X0_2 = AndroidCompositionLocals_androidKt.b
            val bounds: Rect = metricsCalculator.b(composer.k(localContext) as Context).a.a()
            val width = bounds.width()
            val height = bounds.height()
            composer.p(false)
            // Width goes in the high 32 bits and height in the low 32. For 1080 x 2400 px the
            // value is (1080 shl 32) or 2400. The mask stops a negative height from sign-extending
            // into the width half.
            val size = density.q(h6_2.a((width.toLong() shl 32) or (height.toLong() and 0xffffffffL)))
            composer.p(false)
            val widthDp = f1.h_2.b(size)
            val heightDp = f1.h_2.a(size)
            // Only negative values throw. Zero passes even though the message says "positive".
            require(widthDp >= 0.0f) { "Width must be positive, received $widthDp" }
            // Width classes split at 600 and 840 dp. For example, 700 dp falls in the middle
            // class.
            val widthClass = if (widthDp < 600.0f) M2.c_2.b else if (widthDp < 840.0f) M2.c_2.c else M2.c_2.d
            require(heightDp >= 0.0f) { "Height must be positive, received $heightDp" }
            // Height classes split at 480 and 900 dp.
            val heightClass = if (heightDp < 480.0f) M2.a_2.b else if (heightDp < 900.0f) M2.a_2.c else M2.a_2.d
            val sizeClass = M2.b_2(widthClass, heightClass)
            composer.Y(-883534959)
            val layoutContext = composer.k(localContext) as Context
            composer.Y(793564314)
            val layoutContextChanged = composer.g(layoutContext)
            var layoutSlot = composer.L()
            // The layout-info flow is rebuilt only when the context instance changes.
            if (layoutContextChanged || layoutSlot === X.k_2.a) {
                var backend = N2.g_2.b.value as O2.a_2?
                if (backend == null) {
                    // Window extensions backend, created once under the lock.
                    if (Q2.l_2.c == null) {
                        val lock: ReentrantLock = Q2.l_2.d
                        lock.lock()
                        try {
                            if (Q2.l_2.c == null) {
                                val extension: Q2.j? = try {
                                    val version = Q2.i_2.b()
                                    if (version != null) {
                                        val minVersion = L2.h_2.r
                                        val current = version.q.value as BigInteger
                                        // The extension is used only when its version is at least
                                        // the minimum and e() accepts it. Otherwise the backend is
                                        // built with null.
                                        if (current.compareTo(minVersion.q.value as BigInteger) >= 0) {
                                            val candidate = Q2.j(layoutContext)
                                            if (!candidate.e()) null else candidate
                                        } else {
                                            null
                                        }
                                    } else {
                                        null
                                    }
                                } catch (e: Throwable) {
                                    null
                                }
                                Q2.l_2.c = Q2.l_2(extension)
                            }
                        } finally {
                            // Unlocking in finally releases the lock even if construction throws.
                            lock.unlock()
                        }
                    }
                    backend = Q2.l_2.c!!
                }
                val tracker = N2.b_2(backend)
                val producer = N2.i_2(tracker, layoutContext, null)
                val emptyContext = c6.i_2.m
                val layoutFlow = B6.c_2(producer, emptyContext, -2, A6.a_2.SUSPEND)
                val dispatcher = D6.n_2.a
                // Under the kotlinx.coroutines flowOn rule, a context holding a Job is rejected
                // with an exception.
                require(dispatcher.b0(y6.v_2.n) == null) { "Flow context cannot contain job in it. Had $dispatcher" }
                // When the dispatcher equals the empty context, no context switch is added.
                val flowOn: B6.h_2 = if (dispatcher != emptyContext) C6.c_2.a(layoutFlow, dispatcher, 0, null, 6) else layoutFlow
                layoutSlot = C5.P(flowOn, 3)
                composer.i0(layoutSlot)
            }
            val layoutInfo = layoutSlot as B6.h_2
            composer.p(false)
            // Until the flow emits, this is an empty list, so the first frames see no folding
            // features.
            val featuresState: W0_2 = X.b_2.m(layoutInfo, emptyList<Any>(), null, composer, 48, 2)
            composer.p(false)
            val features = featuresState.value as List<*>
            val fullOcclusion = N2.b_2.e
            val halfOpened = N2.b_2.i
            val hinges = ArrayList<T.b_2>()
            var isTabletop = false
            for (feature in features as Iterable<N2.c_2>) {
                val featureBounds = feature.a
                // Bounds wider than tall count as horizontal. For example, left 0, top 1000, right
                // 2000, bottom 1020 is 2000 wide and 20 high, so it is horizontal.
                val orientation = if (featureBounds.c - featureBounds.a > featureBounds.d - featureBounds.b) horizontal else vertical
                val state = feature.c
                // A horizontal fold in the half-opened state marks the posture as tabletop. One
                // such feature is enough.
                if (orientation == horizontal && state == halfOpened) {
                    isTabletop = true
                }
                val rect = I_2.E(featureBounds.a())
                val isFlat = state == N2.b_2.h
                val sameBounds = feature.a
                val isVertical = (if (sameBounds.c - sameBounds.a > sameBounds.d - sameBounds.b) horizontal else vertical) == vertical
                val type = feature.b
                // && binds tighter than ||. Type k always separates, while type j separates only
                // when half-opened.
                val isSeparating = type == N2.b_2.k || type == N2.b_2.j && state == halfOpened
                // A feature occludes only when its bounds have non-zero width and height. A
                // zero-width line does not.
                val isOccluding = (if (featureBounds.c - featureBounds.a != 0 && featureBounds.d - featureBounds.b != 0) fullOcclusion else N2.b_2.d) == fullOcclusion
                hinges.add(T.b_2(rect, isFlat, isVertical, isSeparating, isOccluding))
            }
            val posture = T.c_2(hinges, isTabletop)
            val adaptiveInfo = T.d_2(sizeClass, posture)
            composer.p(false)
            val windowPosture = adaptiveInfo.b
            val windowSizeClass = adaptiveInfo.a
            var layoutType: String
            if (!windowPosture.a) {
                val heightSizeClass = windowSizeClass.b
                val widthSizeClass = windowSizeClass.a
                // The rail needs both of these: height above the lowest class, and width in one of
                // the two upper classes. For example, 900 x 700 dp gives the rail.
                layoutType = if (heightSizeClass != M2.a_2.b && (widthSizeClass == M2.c_2.d || widthSizeClass == M2.c_2.c)) {
                    "NavigationRail"
                } else {
                    "NavigationBar"
                }
            } else {
                layoutType = "NavigationBar"
            }
            // A non-empty route that matches no tab hides navigation. An empty route, before the
            // first back-stack entry, keeps it.
            if (currentTab == null && route.length > 0) {
                layoutType = "None"
            }
            if (layoutType == "NavigationBar") {
                composer.X(-1323393942)
                composer.p(false)
            } else {
                composer.X(-1323392879)
                val insets = V_2.e(composer).e
                modifier = J0_2.a(modifier, j0_2(insets, 32))
                composer.p(false)
            }
            val content = f0.i_2.d(1355664513, AppContent(route, configState, modifier, holder, navController, navActions), composer)
            // Nav items are rebuilt when the tab list, the selected tab or the actions change.
            val itemsChanged = composer.i(tabs) or composer.e(currentTab?.ordinal ?: -1) or composer.i(navActions)
            var navItems = composer.L()
            if (itemsChanged || navItems === empty) {
                navItems = B5.k_2(3, tabs, currentTab, navActions)
                composer.i0(navItems)
            }
            U.g_2.b(
                navItems as n6.c_2, null, layoutType, null, 0L, 0L,
                f0.i_2.d(1672674905, A5.b_2(7, content), composer), composer, 1572864,
            )
            AppOverlays.Content(configState.value as AppConfig, route, composer, 0)
        } else {
            composer.R()
        }
        // The restart lambda re-invokes this screen with the same pendingOpen and changed.
        val scope: p0_2? = composer.t()
        if (scope != null) {
            scope.d = A5.b_2(changed, 8, pendingOpen)
        }
    }
}
