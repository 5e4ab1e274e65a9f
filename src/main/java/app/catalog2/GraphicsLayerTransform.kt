/*
 * Graphics-layer callback that moves a pager page by how far the pager has scrolled from the page
 * numbered offset.
 */
package app.catalog2

import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class GraphicsLayerTransform(
    private val state: PagerState,
    private val offset: Int,
    private val kind: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // Kind 0 shifts by 40% of the layer width per page of distance and enlarges 1.2×. Any
        // other kind shifts 48 density units per page in the opposite direction.
        when (kind) {
            0 -> {
                // For example, currentPage 3, offset 2 and fraction 0.25 give 1.25, so a 400 px
                // layer moves 200 px.
                val pageOffset = (state.currentPage - offset) + state.currentPageOffsetFraction
                graphicsLayer.translationX = graphicsLayer.size.width * pageOffset * 0.4f
                graphicsLayer.scaleX = 1.2f
                graphicsLayer.scaleY = 1.2f
                return
            }
            else -> {
                val pageOffset = (state.currentPage - offset) + state.currentPageOffsetFraction
                graphicsLayer.translationX = graphicsLayer.density * 48 * (-pageOffset)
                return
            }
        }
    }
}
