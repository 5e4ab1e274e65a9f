package app.catalog2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

/**
 * Fills [progress] to 1 after a delay staggered by [index]; does nothing once it is already full.
 */
internal suspend fun ProgressPulse(progress: Animatable<Float, AnimationVector1D>, index: Int) {
    // Already-full progress is left alone, so a rerun does not replay it.
    if (!(progress.value < 1f)) return
    // Stagger repeats every six items: index 7 waits 60 ms, index 5 waits 300 ms.
    delay((index % 6) * 60L)
    progress.animateTo(1f, tween(460, easing = FastOutSlowInEasing))
}
