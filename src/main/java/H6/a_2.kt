/*
 * Runs one of several callbacks chosen by kind and always returns Unit. The captured object is
 * cast to whatever type that kind expects. Kinds 0 and 1 call methods on captured objects, kinds 2
 * to 7 emit Compose UI content, and any other kind hands its first argument, as a Throwable, to a
 * LabelState. The secondary constructor always picks kind 0.
 */
package H6

import V4.E4_2
import X0.t_2
import app.R
import app.ai.AiMessage
import app.catalog.BookCategory
import app.catalog.BookSource
import app.catalog.LabelState
import app.catalog.PageEntry
import app.catalog.SourceItem
import app.library.MyLibraryContent
import app.progress.LabeledRow
import app.ui.SectionHeader
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

class a_2(
    val kind: Int,
    val captured: Any?,
) : n6.f_2 {

    /**
     * Only the first argument is kept, as the captured value; the continuation is dropped.
     */
    constructor(mutex: c_2, continuation: b_2) : this(0, mutex)

    /**
     * No branch reads second or third, and only the fallback branch reads first.
     */
    override fun d(first: Any?, second: Any?, third: Any?): Any {
        when (kind) {
            0 -> {
                // Cancelled waiter: clear the owner, then unlock.
                val mutex = captured as c_2
                c_2.t.set(mutex, null)
                mutex.g(null)
            }
            // Calls c on the captured h_2 and uses none of the arguments.
            1 -> {
                val semaphore = captured as h_2
                semaphore.c()
            }
            // Shows an 18dp icon, an 8dp gap, then the formatted title on a single line, cut off
            // with an ellipsis when it is too long.
            6 -> {
                val item = captured as SourceItem
                Icon(imageVector = E4_2.a(), contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.import_book, item.book.title),
                    fontWeight = t_2.t,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            4 -> {
                val category = captured as BookCategory
                Spacer(Modifier.height(16.dp))
                // Maps by ordinal, so ordinal 3 gives smart_grid. An ordinal above 5 throws, which
                // means a new BookCategory constant needs its own label here.
                val labelRes = when (category.ordinal) {
                    0 -> R.string.classics_grid
                    1 -> R.string.awards_grid
                    2 -> R.string.genre_grid
                    3 -> R.string.smart_grid
                    4 -> R.string.spotlight_grid
                    5 -> R.string.category_spotify_mapped
                    else -> throw NoWhenBranchMatchedException()
                }
                LabeledRow(stringResource(labelRes))
            }
            2 -> {
                val messages = captured as SnapshotStateList<AiMessage>
                val lastMessage = messages.lastOrNull()
                // True only if the last message has videos and at least one of them is a video
                // whose cachedString is null. An empty list, or a last message with null videos,
                // gives false and so shows supervisor_thinking.
                val hasPendingMediaThisTurn = lastMessage?.videos
                    ?.any { it.isVideo && it.cachedString == null } == true
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(8.dp).size(22.dp),
                        strokeWidth = 2.dp
                    )
                    Text(
                        text = stringResource(
                            if (hasPendingMediaThisTurn) R.string.analyzing_attachments
                            else R.string.supervisor_thinking
                        ),
                        color = MaterialTheme.colorScheme.s,
                        style = MaterialTheme.typography.n
                    )
                }
            }
            3 -> {
                val page = captured as PageEntry
                // Only OPEN_LIBRARY pages get load_more_paid; every other source gets load_more.
                Text(stringResource(if (page.source == BookSource.OPEN_LIBRARY) R.string.load_more_paid else R.string.load_more))
            }
            5 -> {
                val handler = captured as d.j
                // The captured handler goes unchanged into the library content inside the header.
                SectionHeader(title = stringResource(R.string.my_library)) {
                    MyLibraryContent(handler)
                }
            }
            7 -> {
                // The text colour comes from the captured scheme rather than MaterialTheme, while
                // the typography still comes from MaterialTheme.
                val colorScheme = captured as ColorScheme
              Text(
                  text = stringResource(R.string.catching_you_up),
                  style = MaterialTheme.typography.o,
                  color = colorScheme.s,
                  modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
              )
            }
            else -> {
                // This covers every kind outside 0 to 7. If first is not a Throwable, the cast
                // throws ClassCastException.
                val callback = captured as LabelState
                callback.invoke(first as Throwable)
            }
        }
        return Unit
    }
}
