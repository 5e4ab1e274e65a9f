package app.ai.sheet

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Fills an unfinished progress value after a delay staggered by the item index (at most 8 steps).
suspend fun CoroutineScope.ProgressAnimation(progress: Animatable<Float, AnimationVector1D>, index: Int) {
    // A value already at or above 1, or NaN, skips both the wait and the animation.
    if (!(progress.value < 1.0f)) {
        return;
    }
    // Index 3 waits 165 ms; index 8 and beyond all wait 440 ms.
    delay(minOf(index, 8) * 55L);
    progress.animateTo(1.0f, tween(480, easing = FastOutSlowInEasing));
}
