package app.progress

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil3.Bitmap
import coil3.size.Size
import coil3.transform.Transformation

/** Cover urls that failed to load; reading [all] in composition follows its changes. */
object BadCovers {
    private val urls = mutableStateOf(emptySet<String>())
    fun add(url: String) { urls.value += url }
    fun forget(url: String) { urls.value -= url }
    fun all(): Set<String> = urls.value
}

/** Rejects a placeholder image one pixel wide or high, so the cover counts as failed. */
object CoverTransformation : Transformation() {
    override val cacheKey = "cover"
    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        if (input.width <= 1 || input.height <= 1) throw IllegalStateException("placeholder cover")
        return input
    }
}

/** The kinds of NoticeChip, by ordinal: new, updated, information, tip. */
enum class NoticeKind { NEW, UPDATED, INFO, TIP }

/** The notice banner's content: its sign, smaller when compact. */
@Composable
fun NoticeBannerContent(compact: Boolean) {
    Row(Modifier.padding(if (compact) 8.dp else 12.dp)) {
        Icon(Icons.Outlined.ErrorOutline, contentDescription = null, tint = MaterialTheme.colorScheme.error)
    }
}
