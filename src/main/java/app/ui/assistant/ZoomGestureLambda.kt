package app.ui.assistant

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Transform gesture handler: scales between 1x and 5x and keeps the pan inside the zoomed bounds.
 */
internal class ZoomGestureLambda(
    private val pointerScope: PointerInputScope,
    private val onZoomedChange: (Boolean) -> Unit,
    private val scale: MutableFloatState,
    private val offset: MutableState<Offset>,
) : (Offset, Offset, Float, Float) -> Unit {
    override fun invoke(centroid: Offset, pan: Offset, zoom: Float, rotation: Float) {
        // Zoom multiplies the current scale, so repeated pinches compound, clamped to 1..5.
        scale.floatValue = (scale.floatValue * zoom).coerceIn(1.0f, 5.0f)
        val width = pointerScope.size.width.toFloat()
        // The pan limit is half the extra size. For example, at scale 2 on a 1000 px wide area,
        // maxX = (2 - 1) * 1000 / 2 = 500, so x stays within -500..500.
        val maxX = (scale.floatValue - 1) * width / 2
        val height = pointerScope.size.height.toFloat()
        val maxY = (scale.floatValue - 1) * height / 2
        // This runs after the new scale, so zooming out pulls the offset back inside.
        offset.value = Offset(
            (pan.x + offset.value.x).coerceIn(-maxX, maxX),
            (pan.y + offset.value.y).coerceIn(-maxY, maxY),
        )
        // Back at the original size: reset the pan and leave zoom mode.
        if (scale.floatValue <= 1.0f) {
            offset.value = Offset.Zero
            onZoomedChange(false)
        }
    }
}
