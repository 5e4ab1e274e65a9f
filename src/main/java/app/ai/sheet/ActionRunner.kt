package app.ai.sheet

import androidx.compose.runtime.MutableState
import app.books.db.BookmarkEntity
import app.catalog.Faith
import app.catalog.Library
import app.catalog.Religion
import app.catalog.Religions
import app.actions.AppContainer
import app.reader.openBookmark
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click handler over three captured values. [kind] picks the action:
 *
 *  * 0 - `first` = `(String?) -> Unit` onSelect callback,
 *      `second` = currently selected id, `third` = [Faith].
 *      Passes the faith's id, or null when it is already selected.
 *  * 1 - `first` = [Religion], `second` = the current [Religion],
 *      `third` = `MutableState<String>`.
 *      Stores "o|" when both match, else "p|" followed by the position in [Religions.religions].
 *  * 2 - `first` = [CoroutineScope], `second` = [AppContainer], `third` = [BookmarkEntity].
 *      Launches a coroutine that opens the bookmark.
 *  * 3 - `first` = [Library], `second` = the current [Library],
 *      `third` = `MutableState<String?>`.
 *      Stores the current library's name, or null when both match.
 */
class ActionRunner(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : () -> Unit {
    /**
     * Each branch casts first, second and third to the types listed above; a mismatch throws
     * ClassCastException on click.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val onSelect = first as (String?) -> Unit
                val choice = second as String?
                val f = third as Faith
                // Clicking the faith that is already selected clears the selection; any other
                // faith selects it.
                onSelect(if (choice == f.id) null else f.id)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val holder = third as MutableState<String>
                val religion = first as Religion
                // Comparison uses Religion's equals. A religion absent from Religions.religions
                // gets index -1 and stores "p|-1".
                holder.value = if (religion == second as Religion) "o|" else "p|" + Religions.religions.indexOf(religion)
            }
            2 -> {
                val scope = first as CoroutineScope
                val container = second as AppContainer
                val anchor = third as BookmarkEntity
                // Opening runs in a coroutine, so the click returns at once; the work is bound to
                // scope's lifetime.
                scope.launch { openBookmark(container, anchor) }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val holder = third as MutableState<String?>
                val current = second as Library
                holder.value = if (first as Library == current) null else current.name
            }
        }
    }
}
