/*
 * Draws an animated circular spinner each time it is invoked with a CanvasScope. The layers, in
 * order, are an outer glow, two optional expanding rings, a shaded inner disc, a faint highlight,
 * a rotated sweep-gradient ring and a tinted image in the centre. All sizes come from half the
 * canvas's shorter side, scaled by a breathing factor driven by phase and by progress. ripplePhase
 * moves the rings outward, and level is the angle handed to rotate. A canvas save and restore
 * undoes the rotation, and a matching inverse translate in finally undoes the shift used for the
 * image.
 */
package app.ui.assistant

import animation.GlowAnimation
import drawing.CanvasScope
import drawing.StrokeStyle
import drawsupport.DrawStateHelper
import geometry.OffsetMath
import geometry.SizeMath
import graphics.ColorValue
import graphics.Colors
import graphics.Gradients
import graphics.SweepBrush
import graphics.TintFilter
import lists.ListUtils
import painter.ImagePainter
import runtime.StateHolder
import theme.AppColors
import transform.Transformer

/**
 * The GlowAnimation parameters are stored in StateHolder fields, which compiles only because
 * GlowAnimation is a StateHolder subtype.
 */
class LoadingSpinnerDrawer(
    @JvmField val compact: Boolean,
    @JvmField val showRipples: Boolean,
    phase: GlowAnimation,
    @JvmField val progress: StateHolder,
    ripplePhase: GlowAnimation,
    level: GlowAnimation,
    @JvmField val brush: ImagePainter,
    // both modes draw the same spinner
    @JvmField val mode: Int,
) : functions.Function1<Any?, Any?> {

    @JvmField
    val phase: StateHolder = phase

    @JvmField
    val ripplePhase: StateHolder = ripplePhase

    @JvmField
    val level: StateHolder = level

    override fun invoke(p1: Any?): Any? {
        val drawScope = p1 as CanvasScope
        // For a 200 by 100 canvas, radius is 50.
        val radius = SizeMath.minDimension(drawScope.size()) / 2.0f
        // This is 0.48 (0.6 when compact) plus or minus 0.04 over each whole unit of phase. Phase
        // 0.25 gives sin(π/2) = 1, so the non-compact value is 0.52.
        val breath = (if (compact) 0.6f else 0.48f) +
            Math.sin(((phase.value as Number).toFloat() * 2.0f * 3.1415927f).toDouble()).toFloat() * 0.04f
        // With radius 50, breath 0.52 and progress 1, the inner disc radius is 50 × 0.82 = 41.
        val labelPadding = radius * (breath + 0.3f * (progress.value as Number).toFloat())

        // The outer glow fills the full radius, fading from primary at 32% alpha to transparent.
        CanvasScope.drawBrushCircle(
            drawScope,
            Gradients.radial(
                ListUtils.listOf(
                    ColorValue(ColorValue.withAlpha(0.32f, AppColors.primary)),
                    ColorValue(ColorValue.TRANSPARENT)
                ),
                drawScope.center(),
                radius,
                8
            ),
            radius,
            0L,
            null,
            124
        )

        if (showRipples) {
            for (i in 0 until 2) {
                // The two rings are half a cycle apart, and the modulo wraps them. A ripplePhase
                // of 0.7 gives 0.7 and 0.2.
                val delta = (i * 0.5f + (ripplePhase.value as Number).toFloat()) % 1.0f

                // The ring grows from labelPadding at delta 0 to the full radius at delta 1, while
                // its alpha falls from 0.45 to 0.
                CanvasScope.drawColorCircle(
                    drawScope,
                    ColorValue.withAlpha((1.0f - delta) * 0.45f, AppColors.primary),
                    (radius - labelPadding) * delta + labelPadding,
                    drawScope.center(),
                    StrokeStyle(drawScope.toPx(2.0f), 0.0f, 0, 0, null, 30),
                    104
                )
            }
        }

        // the gradient centre is shifted up and left; x and y are packed into one long
        CanvasScope.drawBrushCircle(
            drawScope,
            Gradients.radial(
                ListUtils.listOf(
                    ColorValue(Colors.fromArgb(4280031248L)),
                    ColorValue(AppColors.shade),
                    ColorValue(AppColors.shade)
                ),
                OffsetMath.add(
                    drawScope.center(),
                    ((0.3f * -labelPadding).toRawBits().toLong() shl 32) or
                        ((-labelPadding * 0.38f).toRawBits().toLong() and 0xffffffffL)
                ),
                1.6f * labelPadding,
                8
            ),
            labelPadding,
            0L,
            null,
            124
        )

        CanvasScope.drawBrushCircle(
            drawScope,
            Gradients.radial(
                ListUtils.listOf(
                    ColorValue(ColorValue.withAlpha(0.1f, AppColors.primary)),
                    ColorValue(ColorValue.TRANSPARENT)
                ),
                drawScope.center(),
                labelPadding * 0.9f,
                8
            ),
            labelPadding * 0.9f,
            0L,
            null,
            124
        )

        // This is the stroke width of the sweep ring, converted with toPx.
        val bubbleSize = drawScope.toPx(1.6f)
        val liquidX = (level.value as Number).toFloat()
        val pivot = drawScope.center()

        // The draw-context size and canvas state are saved so the rotation affects only the sweep
        // ring. On an exception, restoreOnFailure gets the saved count.
        val context = drawScope.drawContext()
        val savedCount = context.size()
        context.canvas().save()
        try {
            (context.transform as Transformer).rotate(liquidX, pivot)
            // The colour list starts and ends on tertiary, so the sweep gradient has no visible
            // seam where it wraps at 360°.
            val rotation = ListUtils.listOf(
                ColorValue(AppColors.tertiary),
                ColorValue(AppColors.primary),
                ColorValue(AppColors.secondary),
                ColorValue(AppColors.primary),
                ColorValue(AppColors.tertiary)
            )
            // Inset by half the stroke so the ring's outer edge sits exactly at labelPadding.
            CanvasScope.drawBrushCircle(
                drawScope,
                SweepBrush(drawScope.center(), rotation),
                labelPadding - bubbleSize / 2.0f,
                drawScope.center(),
                StrokeStyle(bubbleSize, 0.0f, 0, 0, null, 30),
                104
            )
        } catch (e: Throwable) {
            DrawStateHelper.restoreOnFailure(context, savedCount)
            throw e
        }
        // This restore runs only on success, because the catch block handles the failure path.
        context.canvas().restore()
        context.setSize(savedCount)

        // With labelPadding 41, the image side is 41 × 2 × 1.477 ≈ 121.1.
        val centerPadding = labelPadding * 2.0f * 1.477f
        // The high 32 bits of center hold x and the low bits hold y. Translating by center minus
        // half the side puts the origin at the top-left of a centred square. Centre (100, 50)
        // gives (39.45, -10.55).
        val center = drawScope.center()

        (drawScope.drawContext().transform as Transformer).translate(
            Float.fromBits((center shr 32).toInt()) - centerPadding / 2.0f,
            Float.fromBits((center and 0xffffffffL).toInt()) - centerPadding / 2.0f
        )

        try {
            // Putting the same float in both halves packs a square size. The image is tinted with
            // primary.
            ImagePainter.draw(
                brush,
                drawScope,
                (centerPadding.toRawBits().toLong() shl 32) or (centerPadding.toRawBits().toLong() and 0xffffffffL),
                TintFilter(AppColors.primary, 5)
            )
        } finally {
            (drawScope.drawContext().transform as Transformer).translate(
                -(Float.fromBits((center shr 32).toInt()) - centerPadding / 2.0f),
                -(Float.fromBits((center and 0xffffffffL).toInt()) - centerPadding / 2.0f)
            )
        }

        // The returned Unit carries no information.
        return core.Unit.INSTANCE
    }
}
