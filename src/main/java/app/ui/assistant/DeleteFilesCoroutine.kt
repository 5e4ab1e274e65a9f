package app.ui.assistant

import app.actions.AppContainer
import app.ai.MediaAttachment
import kotlinx.coroutines.CoroutineScope

/** Hands [attachments] to the store, then removes their local files. */
internal fun storeAttachments(
    container: AppContainer,
    attachments: ArrayList<MediaAttachment>,
): suspend CoroutineScope.() -> Unit = {
    container.catalog.savePages(attachments)
    for (attachment in attachments) {
        // Files are removed only after save returns; if save throws, none are deleted.
        attachment.file?.delete()
    }
}
