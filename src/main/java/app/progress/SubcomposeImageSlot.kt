package app.progress

import androidx.compose.runtime.Composable
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope

class SubcomposeImageSlot(
    private val url: String,
    private val contentDescription: String,
    private val size: Float,
    private val kind: Int,
) {
    @Composable
    fun render(scope: SubcomposeAsyncImageScope, slotState: AsyncImagePainter.State) {
        // Only kind 1 can show the loaded image; 0 and every other value show the banner.
        when (kind) {
            0 -> BannerCard(url, contentDescription, size)
            1 -> {
                // Images at most one pixel wide fall back to the banner
                val ready = (slotState as AsyncImagePainter.State.Success).result.image.width > 1
                if (!ready) {
                    BannerCard(url, contentDescription, size)
                } else {
                    scope.SubcomposeAsyncImageContent()
                }
            }
            else -> BannerCard(url, contentDescription, size)
        }
    }
}
