/*
 * Ends the loader in a fixed order. First all three loader animations must finish, then there is a
 * 1.6 s hold, then a 500 ms tween to 0, and only after that does the callback run.
 */
package app.catalog2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Plays the loader animations, then fades [animatable] out and calls the current finish callback.
 */
internal suspend fun AnimationLoopRunner(
    animatable: Animatable<Float, AnimationVector1D>,
    fadeAnimation: Animatable<Float, AnimationVector1D>,
    shimmerAnimation: Animatable<Float, AnimationVector1D>,
    pulseAnimation: Animatable<Float, AnimationVector1D>,
    onFinished: MutableState<() -> Unit>,
) {
    LoadingAnimationSequence(fadeAnimation, shimmerAnimation, pulseAnimation)
    delay(1600)
    animatable.animateTo(0f, tween(500))
    // The callback is read from the state only now, so one swapped in during the animations is the
    // one invoked.
    onFinished.value()
}
