/*
 * Draws a vertical line down the horizontal centre of the draw area, with a dot marker at
 * mid-height. It is a (DrawScope) -> Unit, so an instance can be passed wherever a draw lambda is
 * expected.
 */
package app.ai.sheet

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.ui.theme.AccentColor

class BackdropDrawer(private val dividerColor: Color, private val showStart: Boolean, private val showEnd: Boolean) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val centerX = scope.size.width / 2f
        // With showStart set, the line starts at mid-height instead of the top. With showEnd set,
        // it stops there instead of at the bottom, so with both set it shrinks to a point under
        // the marker.
        val startY = if (showStart) scope.size.height / 2f else 0f
        val endY = if (showEnd) scope.size.height / 2f else scope.size.height

        scope.drawLine(
            color = AccentColor.copy(alpha = 0.4f),
            start = Offset(centerX, startY),
            end = Offset(centerX, endY),
            strokeWidth = with(scope) { 1.dp.toPx() },
        )

        // Marker at the vertical centre: a soft halo with a solid dot on top
        scope.drawCircle(
            color = dividerColor.copy(alpha = 0.25f),
            radius = with(scope) { 8.dp.toPx() },
            center = Offset(centerX, scope.size.height / 2f)
        )
        scope.drawCircle(
            color = dividerColor,
            radius = with(scope) { 4.dp.toPx() },
            center = Offset(centerX, scope.size.height / 2f)
        )
    }
}
