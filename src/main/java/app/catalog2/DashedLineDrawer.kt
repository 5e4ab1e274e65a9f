/*
 * Draws a staggered grid of dots over the draw area, then a brush-filled strip along the bottom.
 * Rows are dashLength apart, starting half a dash from the top, and every other row shifts right
 * by half a dash. Each dot's radius grows with its x position.
 */
package app.catalog2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

internal class DashedLineDrawer(
    private val dashLength: Float,
    private val bottomInset: Float,
    private val startOffset: Float,
    private val color: Color,
    private val alpha: Float,
    private val brush: Brush,
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        var y = dashLength / 2f
        val height = drawScope.size.height
        val width = drawScope.size.width
        var index = 0
        // Rows stop above the bottom inset, so no dots fall inside the strip drawn afterward.
        while (y < height - bottomInset) {
            val startX = (if (index % 2 == 0) 0f else dashLength / 2f) + startOffset
            var x =  startX
            while (x < width) {
                // The fraction of the width past startOffset, clamped to 0..1, scales alpha. For
                // example, startOffset 0, width 200 and x 50 give a radius of 0.25 × alpha.
                val radius = ((x - startOffset) / (width - startOffset)).toFloat().coerceIn(0f, 1f) * alpha
                drawScope.drawCircle(color, radius = radius, center = Offset(x, y))
                x += dashLength
            }
            y += dashLength
            index++
        }
        // The strip starts 16 dp from the left, spans 60% of the width and fills the bottom inset.
        drawScope.drawRect(
            brush,
            topLeft = Offset(with(drawScope) { 16.dp.toPx() }, height - bottomInset),
            size = Size(width * 0.6f, bottomInset),
        )
    }
}
