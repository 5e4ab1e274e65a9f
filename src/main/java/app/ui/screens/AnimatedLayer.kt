/*
 * Maps the current value of one Animatable onto visual properties each time it is invoked, and
 * variant fixes the mapping at construction. Variant 6 expects a DrawScope and draws a sweeping
 * ring; every other variant expects a GraphicsLayerScope, so passing the wrong scope throws
 * ClassCastException. The value is read once per call, so all properties set in a call share the
 * same progress.
 */
package app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.ui.theme.Accent
import app.ui.theme.AccentLight
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Animation step driven by [animatable]: variant 6 draws a progress ring on a canvas,
 * every other variant adjusts a graphics layer.
 */
class AnimatedLayer(
    val animatable: Animatable<Float, AnimationVector1D>,
    val variant: Int,
) : (Any) -> Unit {
    override operator fun invoke(scope: Any) {
        val progress = animatable.value
        when (variant) {
            0 -> with(scope as GraphicsLayerScope) {
                // At progress 0 the scale is 1.12 and alpha 0.35; at 1 both are 1, so the layer
                // shrinks into place while fading in.
                scaleX = 1.12f - progress * 0.12f; scaleY = 1.12f - progress * 0.12f
                alpha = 0.35f + progress * 0.65f
            }
            1 -> with(scope as GraphicsLayerScope) { alpha = progress }
            2 -> with(scope as GraphicsLayerScope) {
                // Multiplying by density turns 40 into 40dp of pixels, so the layer starts 40dp to
                // the right and reaches 20dp at progress 0.5.
                translationX = density * 40 * (1f - progress); alpha = progress
            }
            3 -> with(scope as GraphicsLayerScope) {
                alpha = progress
                translationX = density * 28 * (1f - progress)
            }
            4 -> with(scope as GraphicsLayerScope) {
                alpha = progress
                // Clipping applies only while the value is not exactly 1f, so it switches off once
                // the animation settles.
                clip = progress != 1f
            }
            5 -> with(scope as GraphicsLayerScope) { alpha = progress }
            6 -> with(scope as DrawScope) {
                val strokeWidth = 3.dp.toPx()
                val ringBrush = Brush.sweepGradient(listOf(AccentLight, Accent, Color(0xFF8E6B12), Accent, AccentLight))
                // The arc starts at -90 degrees (the top) and sweeps clockwise by progress times
                // 360; 0.25 ends at the rightmost point.
                drawArc(ringBrush, -90f, progress * 360f, false, style = Stroke(width = strokeWidth))
                // Dot at the tip of the arc while the ring is partly filled
                if (progress in 0.01f..0.99f) {
                    // This is the arc's end angle in radians; at progress 0.25 it is 0, so the dot
                    // sits at center.x plus the radius, level with the center.
                    val angle = (progress * 360f + -90f) * PI.toFloat() / 180f
                    val radius = size.minDimension / 2f
                    val dotRadius = 4.dp.toPx()
                    val dotX = cos(angle) * radius + center.x
                    val dotY = radius * sin(angle) + center.y
                    drawCircle(AccentLight, dotRadius, Offset(dotX, dotY))
                }
            }
            7 -> with(scope as GraphicsLayerScope) {
                val scale = 0.86f + progress * 0.14f
                alpha = progress; scaleX = scale; scaleY = scale
                // The 40f offset is not multiplied by density, so it is in raw pixels and shrinks
                // with scale; at progress 0 it is 40 times 0.86, or 34.4px.
                translationX = (1f - progress) * 40f * scale
            }
            8 -> with(scope as GraphicsLayerScope) {
                alpha = progress
                clip = progress != 1f
            }
            9 -> with(scope as GraphicsLayerScope) { alpha = progress }
            10 -> with(scope as GraphicsLayerScope) {
                val scale = 0.4f + progress * 0.6f
                // coerceIn keeps alpha and the clip test within 0 to 1 if the value overshoots,
                // while scale and rotation still use the raw progress.
                val visible = progress.coerceIn(0f, 1f)
                scaleX = scale; scaleY = scale
                // Rotation runs from -25 degrees at progress 0 to 0 at progress 1.
                rotationZ = (1f - progress) * -25f
                alpha = visible
                clip = visible != 1f
            }
            11 -> with(scope as GraphicsLayerScope) {
                val visible = progress.coerceIn(0f, 1f)
                alpha = visible
                clip = visible != 1f
            }
            12 -> with(scope as GraphicsLayerScope) {
                alpha = progress.coerceIn(0f, 1f)
                scaleX = 2.2f - 1.2f * progress; scaleY = 2.2f - 1.2f * progress
                // Scale eases from 2.2 to 1.0, and rotation goes from -10 degrees to -4, so the
                // layer never ends level.
                rotationZ = (1f - progress) * -6f - 4f
            }
            13 -> with(scope as GraphicsLayerScope) {
                val visible = progress.coerceIn(0f, 1f)
                alpha = visible
                clip = visible != 1f
            }
            else -> with(scope as GraphicsLayerScope) {
                alpha = progress
                // This is a 26dp slide from the right combined with a scale of 0.9 rising to 1.
                translationX = density * 26 * (1f - progress)
                val scale = 0.9f + progress * 0.1f
                scaleX = scale; scaleY = scale
            }
        }
    }
}
