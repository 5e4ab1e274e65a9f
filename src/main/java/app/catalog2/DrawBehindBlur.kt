/*
 * Draw callback that fills a rectangle of fixed offset and size with the brush, rotated about a
 * fixed pivot.
 */
package app.catalog2

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate

internal class DrawBehindBlur(
    private val alpha: State<Float>,
    private val pivot: Offset,
    private val brush: Brush,
    private val offset: Offset,
    private val size: Size,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // The state's value is used directly as the rotation in degrees. It is read anew on each
        // draw, so the angle follows the animation.
        val degrees = alpha.value
        val topLeft = offset
        val rectSize = size
        // Rotates the rect by the animated angle around the pivot.
        drawScope.rotate(degrees, pivot) {
            drawRect(brush, topLeft = topLeft, size = rectSize)
        }
    }
}
