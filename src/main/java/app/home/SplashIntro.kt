package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

/**
 * The intro over the app's first screen: the app's name fading in over 2.5 s, then done, or done
 * when tapped. [sound] is the intro-sound setting; no intro sound ships with the app.
 */
@Composable
fun SplashIntro(sound: Boolean, onDone: () -> Unit) {
    val done = rememberUpdatedState(onDone)
    val progress = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        progress.animateTo(1f, tween(durationMillis = 2_500))
        done.value()
    }
    Box(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).clickable { done.value() },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            "LIBR\u039b",
            modifier = Modifier.graphicsLayer { alpha = progress.value },
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.displayMedium,
        )
    }
}
