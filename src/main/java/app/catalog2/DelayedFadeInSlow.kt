package app.catalog2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.delay

/**
 * Waits longer than [DelayedFadeIn], then springs [animatable] to 1 with a stiffer spring.
 */
internal suspend fun DelayedFadeInSlow(animatable: Animatable<Float, AnimationVector1D>) {
    // Starts 1150 ms after DelayedFadeIn, so the two entrances are staggered.
    delay(1500)
    // Damping 0.55 still overshoots 1, and stiffness 400 pulls it back faster.
    animatable.animateTo(1f, spring(0.55f, 400f))
}
