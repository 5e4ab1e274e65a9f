/*
 * Checks a route against the remote config's feature flags and sends the user home when its
 * feature is off, reading the config's value at each call.
 */
package app.ui.screens

import androidx.compose.runtime.State
import com.zalmebex.app.data.cloud.AppConfig
import kotlinx.coroutines.CoroutineScope

class RouteGuard(
    val route: String,
    val liveFlag: Boolean,
    val navigator: NavActions,
    val configState: State<AppConfig>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the first segment decides, so "author/42?tab=1" becomes "author" and every
        // sub-route shares its flag; unlisted prefixes stay allowed.
        val prefix = route.substringBefore('?').substringBefore('/')
        // A false value sends the user back home because the route's feature is unavailable
        val available = when (prefix) {
            "author" -> configState.value.isFeatureEnabled("authors")
            "authors" -> configState.value.isFeatureEnabled("authors")
            "call" -> liveFlag && configState.value.isFeatureEnabled("liveCall")
            "faith" -> configState.value.isFeatureEnabled("faith")
            "manga" -> configState.value.isFeatureEnabled("manga")
            "voice" -> liveFlag && configState.value.isFeatureEnabled("voiceChat")
            "world" -> configState.value.isFeatureEnabled("world")
            "assistant" -> liveFlag
            else -> true
        }
        if (!available) {
            navigator.navigate(AppTab.HOME.route, true)
        }
    }
}
