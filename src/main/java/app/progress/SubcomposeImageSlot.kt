package app.progress

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope

/** A slot of BookCover's image: the placeholder of the book's title and author at the cover's width (in dp). */
class SubcomposeImageSlot(
    private val url: String,
    private val contentDescription: String,
    private val size: Float,
    private val kind: Int,
) {
    @Composable
    fun render(scope: SubcomposeAsyncImageScope, slotState: AsyncImagePainter.State) {
        // Only kind 1 can show the loaded image; 0 and every other value show the placeholder.
        when (kind) {
            0 -> BookCoverPlaceholder(url, contentDescription, Dp(size))
            1 -> {
                // Images at most one pixel wide fall back to the placeholder
                val ready = (slotState as AsyncImagePainter.State.Success).result.image.width > 1
                if (!ready) {
                    BookCoverPlaceholder(url, contentDescription, Dp(size))
                } else {
                    scope.SubcomposeAsyncImageContent()
                }
            }
            else -> BookCoverPlaceholder(url, contentDescription, Dp(size))
        }
    }
}
