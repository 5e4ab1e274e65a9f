/*
 * Starts the fade loop, the 350 ms shimmer fade-in and the 1.5 s pulse fade-in together, and
 * returns only when all three end.
 */
package app.catalog2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Runs the three loader animations concurrently and waits for all of them.
 */
internal suspend fun LoadingAnimationSequence(
    fadeAnimation: Animatable<Float, AnimationVector1D>,
    shimmerAnimation: Animatable<Float, AnimationVector1D>,
    pulseAnimation: Animatable<Float, AnimationVector1D>,
) {
    // The scope ties the three children to this call: if one fails, the others are cancelled and
    // the failure is rethrown.
    coroutineScope {
        awaitAll(
            async { fadeLoop(fadeAnimation) },
            async { DelayedFadeIn(shimmerAnimation) },
            async { DelayedFadeInSlow(pulseAnimation) },
        )
    }
}
