package app.ai.sheet

import androidx.compose.runtime.MutableState

/**
 * Click handler of a book row. Adds the book's id to [toggledIds] when the
 * row is expanded and removes it otherwise, and stores the resulting set as
 * comma-separated text in [toggledText]. Clears [reference] when it points
 * at this book.
 */
class RemoveSelectionAction(
    private val row: ContentState,
    private val toggledIds: Set<String>,
    private val reference: MutableState<String?>,
    private val toggledText: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        // Throws ClassCastException if built for a row that is not a BookRowState.
        val item = row as BookRowState
        val key = item.book.id
        // If the reference points at this book, clear it.
        if (reference.value == key) reference.value = null
        val current = toggledIds
        // toggledIds is never modified; adding an id already present or removing an absent one
        // yields the same set.
        val updated = if (item.expanded) current + key else current - key
        // Store the updated set as comma-separated text.
        val displayText = updated.joinToString(",")
        toggledText.value = displayText
    }
}
