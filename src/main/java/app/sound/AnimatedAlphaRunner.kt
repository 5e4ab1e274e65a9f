/*
 * Fades to full opacity and then runs a callback. The animator reaches 1f over 5000 ms with linear
 * easing, and only after that is the lambda held in alphaState called.
 */
package app.sound

import androidx.compose.runtime.MutableState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

internal class AnimatedAlphaRunner(
    private val animator: Animatable<Float, AnimationVector1D>,
    private val alphaState: MutableState<() -> Unit>
) {
    suspend operator fun invoke() {
        animator.animateTo(1f, tween(5000, 0, LinearEasing))
        alphaState.value()
    }
}
