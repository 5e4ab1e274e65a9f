package app.ai.sheet

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State

/**
 * Runs progress linearly to 1 over five seconds and then calls onFinished. If the calling
 * coroutine is cancelled first, animateTo throws and onFinished is not called.
 */
internal suspend fun DelayedDismissEffect(
    sheetScrollProgress: Animatable<Float, *>,
    onFinished: State<() -> Unit>
) {
    // 1. Set up the parameters for the animation
    val duration = 5000 // Milliseconds for the whole sequence
    val targetProgress = 1f

    // 2. Animate the sheetScrollProgress using Animatable
    sheetScrollProgress.animateTo(
        targetValue = targetProgress,
        animationSpec = tween(
            durationMillis = duration,
            easing = LinearEasing
        )
    )

    // 3. Hand control back once the animation finishes
    onFinished.value()
}
