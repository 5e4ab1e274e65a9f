/*
 * Suspends while animating the given Animatable to 1 over 2200 ms with a slow-out easing, until
 * the animation finishes or is cancelled.
 */
package app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

suspend fun DelayedFloatLambda(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(targetValue = 1f, animationSpec = tween(durationMillis = 2200, easing = LinearOutSlowInEasing))
}
