package app.home

import androidx.compose.runtime.mutableStateOf
import app.actions.AppContainer
import app.catalog.Writer

/** Writers' photos: the Wikipedia page thumbnail that PageTextLoader looks up. */
class AuthorPhotos(private val container: AppContainer) {
    /** The thumbnail url of [writer]'s page, null when there is none or the lookup fails. */
    suspend fun urlFor(writer: Writer): String? =
        mutableStateOf<String?>(null).also { PageTextLoader(writer, container).load(it) }.value
}
