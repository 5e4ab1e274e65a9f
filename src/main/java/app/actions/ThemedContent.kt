package app.actions

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import app.catalog.ReaderSettings
import app.ui.screens.ReaderNavHost
import com.zalmebex.app.MainActivity

/** The app root inside the theme: the intro while it is visible, then the app's screens. */
@Composable
fun ThemedContent(settings: ReaderSettings?, container: AppContainer, flag: Boolean, activity: MainActivity) {
    // While settings is null nothing is drawn, so the intro appears only once settings exist.
    if (settings != null) {
        val introState = container.preferences.introFlow.collectAsState()
        // A saved or restored value takes priority over the initial one, which only supplies the
        // value when nothing is stored.
        val visibleState = rememberSaveable { mutableStateOf(flag && settings.introEnabled && introState.value) }
        val visible = visibleState.value
        // Enter and exit fades run together: 380ms in and 220ms out.
        AnimatedContent(visible, transitionSpec = { fadeIn(tween(durationMillis = 380)) togetherWith fadeOut(tween(durationMillis = 220)) }, label = "intro") { showIntro ->
            if (showIntro) {
                app.home.SplashIntro(settings.introSound) {
                    visibleState.value = false
                    container.preferences.introShown()
                }
            } else {
                ReaderNavHost.AppScreen(activity.pendingOpen)
            }
        }
    }
}
