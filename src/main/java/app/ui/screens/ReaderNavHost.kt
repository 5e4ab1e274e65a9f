/*
 * Builds the app's navigation shell. AppScreen keeps one nav controller and its NavActions, reads
 * the current route from the back stack, and collects the remote config to decide whether the
 * assistant tab shows. It runs effects keyed on the config, the route, the assistant flow's
 * initial state and pending opens, then measures the window and fold posture to pick a bottom bar,
 * a side rail or no navigation chrome. AppContent puts the ad banner under a NavHost that sends
 * every registered route pattern to NavContent with a case number of its own, and tab taps go
 * through NavActions.navigate so each tab keeps and restores its state.
 */
package app.ui.screens

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator
import app.actions.appContainer
import app.ads.AdAdapter
import app.progress.findActivity
import app.ui.assistant.AppFlows
import com.zalmebex.app.data.cloud.AppConfig
import kotlinx.coroutines.flow.MutableStateFlow

/** Root navigation composables of the app. */
object ReaderNavHost {

    /**
     * These are route patterns with their placeholders, so they can only be compared with a
     * destination's route pattern, never with a filled-in path such as one with a real id.
     */
    val tabRoutes: Set<String> = setOf(
        "home", "library", "world", "world/{code}", "manga",
        "authors", "author/{id}", "detail/{id}", "faith",
    )

    /**
     * Draws nothing for a blank route or for the route held in savedRoute; otherwise it fills the
     * given modifier's size with the theme background.
     */
    @Composable
    fun ReaderSurface(route: String, modifier: Modifier) {
        if (route.isBlank()) {
            return
        }
        // rememberSaveable keeps this value across activity recreation; it starts as null, so any
        // non-blank route draws on the first pass.
        val savedRoute = rememberSaveable { mutableStateOf<String?>(null) }
        if (savedRoute.value == route) {
            return
        }
        val containerColor = MaterialTheme.colorScheme.background
        Surface(modifier.fillMaxSize(), color = containerColor) {
            // pending: G5.B_2(3, route, savedRoute), the surface's content, is in no file
        }
    }

    @Composable
    fun AppScreen(pendingOpen: MutableStateFlow<String?>) {
        var modifier: Modifier = Modifier
        val navController = rememberNavController()
        // Keyed on the controller, so one NavActions instance lives as long as that controller
        // does.
        val navActions = remember(navController) { NavActions(navController) }
        // pending: DisposableEffect(navActions, F5.S_2(5)), a merged effect whose body is in no file
        val entry = navController.currentBackStackEntryAsState().value
        val currentRoute: String? = entry?.destination?.route
        // Before the back stack has an entry, the route is empty, which still counts as a tab
        // screen for the layout choice below.
        val route = currentRoute ?: ""
        // The query part is stripped before matching, so the pattern search?cat={cat}&q={q} is
        // compared as search.
        val currentTab: AppTab? = AppTab.entries.firstOrNull { route.substringBefore('?') == it.route }
        val container = appContainer()
        val holder: AdAdapter = container.adProvider
        val configState = container.cloudSync.config.collectAsState()
        // The assistant tab appears only when the config enables the assistant feature.
        val assistantEnabled = configState.value.isFeatureEnabled("assistant")
        val tabs = ArrayList<AppTab>()
        // Tabs keep the enum's order, and only ASSISTANT can be dropped.
        for (tab in AppTab.entries) {
            if (tab != AppTab.ASSISTANT || assistantEnabled) {
                tabs.add(tab)
            }
        }
        val config = configState.value
        // Restarts whenever a new config value arrives, cancelling the previous run.
        LaunchedEffect(config, block = StandardEbooksFlag(container, configState))
        // Restarts on every route change as well as on config changes.
        LaunchedEffect(route, config, block = RouteGuard(route, assistantEnabled, navActions, configState))
        // pending: LaunchedEffect(route) with RouteEffect(route, container, activity, firstState, secondState, null), in no file
        // LifecycleEffect (ScreenEffect 0): the activity's start and stop reach the ads and the
        // remote config through ConfigLifecycleObserver, which reads the latest route.
        val lifecycleOwner = LocalLifecycleOwner.current
        val lifecycleActivity = LocalContext.current.findActivity()
        // The observer reads the route through this state, so it sees the newest route without
        // being registered again on each navigation.
        val latestRoute = rememberUpdatedState(route)
        // A new lifecycle owner or activity removes the old observer before a new one is added, so
        // the lifecycle never holds two observers.
        DisposableEffect(lifecycleOwner, lifecycleActivity) {
            val observer = ConfigLifecycleObserver(lifecycleActivity, holder, container, latestRoute)
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }
        val listState = AppFlows.initialState.collectAsState()
        val listValue = listState.value
        // Runs again each time the assistant flow's initial state changes.
        LaunchedEffect(listValue, block = HomeRedirect(assistantEnabled, currentTab, navActions, listState))
        val pendingState = pendingOpen.collectAsState()
        val pendingValue = pendingState.value
        // Runs once for each new pending value; the flow itself is passed in along with its state.
        LaunchedEffect(pendingValue, block = PendingQueryFlush(pendingState, navActions, pendingOpen))

        // Window size class and fold posture of the current window.
        val density = LocalDensity.current
        val layoutContext = LocalContext.current
        // Bounds are in pixels; for example, 1800 px at density 2.0 becomes 900 dp.
        val bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(layoutContext).bounds
        val widthDp = with(density) { bounds.width().toDp().value }
        val heightDp = with(density) { bounds.height().toDp().value }
        // Remembered per context, so recomposition does not create a new layout-info flow.
        val layoutInfo = remember(layoutContext) { WindowInfoTracker.getOrCreate(layoutContext).windowLayoutInfo(layoutContext) }
        // Until the flow emits, there are no folding features.
        val features = layoutInfo.collectAsState(null).value?.displayFeatures.orEmpty()
        // Tabletop means a horizontal fold that is half opened.
        val isTabletop = features.any {
            it is FoldingFeature && it.orientation == FoldingFeature.Orientation.HORIZONTAL &&
                it.state == FoldingFeature.State.HALF_OPENED
        }
        var layoutType: String
        if (!isTabletop) {
            // The rail needs both of these: height of at least 480 dp, and width of at least
            // 600 dp. For example, 900 x 700 dp gives the rail.
            layoutType = if (heightDp >= 480.0f && widthDp >= 600.0f) {
                "NavigationRail"
            } else {
                "NavigationBar"
            }
        } else {
            // On a tabletop fold, the bottom bar is used even in a window wide enough for the
            // rail.
            layoutType = "NavigationBar"
        }
        // A non-empty route that matches no tab hides all navigation chrome.
        if (currentTab == null && route.length > 0) {
            layoutType = "None"
        }
        // The rail and the no-navigation layouts have no bottom bar to take the system navigation
        // inset, so the modifier pads for it; this modifier reaches the banner through AppContent.
        if (layoutType != "NavigationBar") {
            modifier = modifier.windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom))
        }
        // The rail and no-navigation layouts share this one content lambda, and the bar layout
        // draws it inside its scaffold padding.
        val content = @Composable { AppContent(route, configState, modifier, holder, navController, navActions) }
        // Nav items: each tab with its icon, selected when it is the current tab.
        val onTab = { tab: AppTab -> navActions.navigate(if (tab == AppTab.SEARCH) "search?cat=&q=" + Uri.encode("") else tab.route, true) }
        // The else branch covers "None", which draws the content alone.
        when (layoutType) {
            "NavigationBar" -> Scaffold(bottomBar = {
                NavigationBar {
                    for (tab in tabs) {
                        val selected = tab == currentTab
                        // A selected item shows the tab's selected icon.
                        NavigationBarItem(selected, { onTab(tab) }, { Icon(if (selected) tab.selectedIcon else tab.icon, null) })
                    }
                }
            }) { Box(Modifier.padding(it)) { content() } }
            "NavigationRail" -> Row {
                NavigationRail {
                    for (tab in tabs) {
                        val selected = tab == currentTab
                        // The rail uses the same selection and icon rule as the bar.
                        NavigationRailItem(selected, { onTab(tab) }, { Icon(if (selected) tab.selectedIcon else tab.icon, null) })
                    }
                }
                // Sits beside the rail in the Row.
                content()
            }
            else -> content()
        }
        // Overlays are drawn after the layout, so they sit above it.
        AppOverlays.Content(configState.value, route)
    }

    /** The screens under the navigation: the NavHost over the app's routes, with the banner below. */
    @Composable
    fun AppContent(route: String, configState: State<AppConfig>, modifier: Modifier, adAdapter: AdAdapter, navController: NavHostController, navigator: NavActions) {
        // The scaffold gets two parts: the bottom one gets the name, state, modifier and
        // ad adapter, and the content gets the controller and router.
        Scaffold(bottomBar = {
            // ScreenContentLambda3 (kind 0): the banner, which hides itself while speech plays.
            adAdapter.renderAd(modifier)
        }) { padding ->
            NavHost(navController, startDestination = AppTab.HOME.route, modifier = Modifier.padding(padding)) {
                val builder = this
                val homeRoute = AppTab.HOME.route
                // The NavContent case number picks the screen body. Each route uses its own
                // number, so two routes must never share one.
                builder.composable(homeRoute) { NavContent(navigator, 0, it) }
                // Every {placeholder} in a route has a matching navArgument. cat and q are query
                // parameters, so "search" works with either missing.
                val searchArguments = listOf(
                    navArgument("cat") { type = NavType.StringType; defaultValue = "" },
                    navArgument("q") { type = NavType.StringType; defaultValue = "" },
                )
                // For example, the tab route search?cat=&q= gives an empty cat and an empty q.
                builder.composable("search?cat={cat}&q={q}", arguments = searchArguments) { NavContent(navigator, 12, it) }
                val libraryRoute = AppTab.LIBRARY.route
                // Tab destinations take their routes from AppTab, so those routes must stay the
                // same as the ones the tabs navigate to.
                builder.composable(libraryRoute) { NavContent(navigator, 13, it) }
                val historyRoute = AppTab.ASSISTANT.route
                builder.composable(historyRoute) { NavContent(navigator, 14, it) }
                val settingsRoute = AppTab.SETTINGS.route
                builder.composable(settingsRoute) { NavContent(navigator, 15, it) }
                builder.composable("settings/ai") { NavContent(navigator, 16, it) }
                builder.composable("settings/account") { NavContent(navigator, 17, it) }
                builder.composable("privacy") { NavContent(navigator, 18, it) }
                builder.composable("sources") { NavContent(navigator, 1, it) }
                // The plain world route is its own destination, separate from world/{code}.
                builder.composable("world") { NavContent(navigator, 2, it) }
                val worldArguments = listOf(navArgument("author") { type = NavType.StringType; defaultValue = "" })
                // The author query is optional; world/EN alone gives an empty author.
                builder.composable("world/{code}?author={author}", arguments = worldArguments) { NavContent(navigator, 3, it) }
                builder.composable("manga") { NavContent(navigator, 4, it) }
                builder.composable("faith") { NavContent(navigator, 5, it) }
                builder.composable("call") { NavContent(navigator, 6, it) }
                builder.composable("voice") { NavContent(navigator, 7, it) }
                builder.composable("authors") { NavContent(navigator, 8, it) }
                builder.composable("author/{id}") { NavContent(navigator, 9, it) }
                // The id arrives as NavActions.openDetail encoded it with Uri.encode.
                builder.composable("detail/{id}") { NavContent(navigator, 10, it) }
                val readerArguments = listOf(navArgument("listen") { type = NavType.BoolType; defaultValue = false })
                // openPlayer("a b", false) navigates to reader/a%20b, so listen takes its default
                // of false; passing true appends ?listen=true.
                builder.composable("reader/{id}?listen={listen}", arguments = readerArguments) { NavContent(navigator, 11, it) }
            }
        }
    }
}
