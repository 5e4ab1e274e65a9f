/*
 * Builds a coroutine body that reads the attachment behind a content URI on the IO dispatcher. It
 * adds the attachment to the shared list, or refuses it with a toast when an exclusive one is
 * already pending. It also shows a toast when reading fails. On every path except cancellation, it
 * then optionally deletes the source and decrements the pending-import counter.
 */
package app.ui.assistant

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.ai.MediaAttachment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads the attachment behind [uri] and adds it to [attachments]. */
internal fun importAttachment(
    deleteSource: Boolean,
    context: Context,
    uri: Uri,
    attachments: SnapshotStateList<MediaAttachment>,
    pendingImports: MutableState<Int>,
): suspend CoroutineScope.() -> Unit = {
    val result = runCatching { withContext(Dispatchers.IO, readAttachment(context, uri)) }
    result.onSuccess { attachment ->
        // Only one exclusive attachment may be pending at a time.
        if (attachment.isExclusive() && attachments.any { it.isExclusive() }) {
            // The refused attachment is never added to the list, so its local file is removed
            // here.
            attachment.file?.delete()
            Toast.makeText(context, 2131755155, Toast.LENGTH_SHORT).show()
        } else {
            attachments.add(attachment)
        }
    }
    val error = result.exceptionOrNull()
    if (error != null) {
        // Cancellation is rethrown, which skips the source deletion and the counter decrement
        // below.
        if (error is CancellationException) {
            throw error
        }
        Toast.makeText(
            context,
            if (error is AttachmentRejectedException) 2131755158 else 2131755153,
            Toast.LENGTH_LONG,
        ).show()
    }
    if (deleteSource) {
        // Deleting the source is best effort; a failure is swallowed so the counter still drops.
        runCatching { context.contentResolver.delete(uri, null, null) }
    }
    pendingImports.value = pendingImports.value - 1
}
