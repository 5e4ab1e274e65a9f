/*
 * Runs a two-stage intro animation on two caller-owned Animatables and then, when allowed, keeps
 * the slow one moving. The fast value reaches 1 over 1400 ms, and only then does the slow value
 * reach 1 over 14000 ms, because each animateTo suspends until it finishes. After that, the slow
 * value loops between 0 and 1 until the coroutine is cancelled.
 */
package app.progress

import android.content.Context
import android.provider.Settings
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

class AnimationDurationCheck(
    private val fastAnimation: Animatable<Float, AnimationVector1D>,
    private val slowAnimation: Animatable<Float, AnimationVector1D>,
    private val context: Context,
    private val repeat: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fastAnimation.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 1400, easing = FastOutSlowInEasing),
        )
        slowAnimation.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 14000, easing = LinearEasing),
        )
        // The scale is read once, after both intro animations finish, and falls back to 1 when the
        // setting is absent. Turning animations off later does not stop a loop that has already
        // started.
        val systemAnimationsOff = Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) == 0f
        // Each pass takes 36 s: 18 s down to 0 and 18 s back up to 1. The loop is skipped when
        // repeat is false or the duration scale is exactly 0.
        while (repeat && !systemAnimationsOff) {
            slowAnimation.animateTo(
                targetValue = 0f,
                animationSpec = tween(durationMillis = 18000, easing = LinearEasing),
            )
            slowAnimation.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 18000, easing = LinearEasing),
            )
        }
    }
}
