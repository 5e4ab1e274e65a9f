/*
 * Acts as the shimmer step of the loader: a 350 ms pause, then a bouncy spring with damping ratio
 * 0.5 and stiffness 200.
 */
package app.catalog2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.delay

/**
 * Waits briefly, then springs [animatable] to 1.
 */
internal suspend fun DelayedFadeIn(animatable: Animatable<Float, AnimationVector1D>) {
    delay(350)
    animatable.animateTo(1f, spring(0.5f, 200f))
}
