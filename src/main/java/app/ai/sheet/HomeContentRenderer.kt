/*
 * Renders one row of the home list by switching on its ContentState. Singleton states map to fixed
 * screens, panels or texts, while states that carry data pass their fields to composables. Each
 * callback handed down is wrapped in remember, keyed on the state it captures, so recomposing with
 * the same keys reuses the same function instance. The same FocusOnReference construction serves
 * both the hero screen and the quick links.
 */
package app.ai.sheet

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.books.db.BookEntity
import app.catalog.ChatMessages
import app.ui.common.LoadingIndicator
import app.ui.screens.NavActions

/**
 * Content of one row of the home list: renders the layout that matches the
 * row's [ContentState]. Callbacks are remembered with the state they capture.
 */
class HomeContentRenderer(
    private val row: ContentState,
    private val navActions: NavActions,
    private val bookCounts: Map<Int, Int>?,
    private val focusManager: FocusManager,
    private val query: MutableState<String?>,
    private val reference: MutableState<String?>,
    private val toggledText: MutableState<String?>,
    private val toggledIds: Set<String>,
    private val bookIds: List<Int>,
    private val messages: ChatMessages,
    private val selectedPassage: MutableState<BookCardState?>,
    private val pendingMessages: ChatMessages,
    private val context: Context,
    private val tapCount: MutableIntState,
    private val showMatches: Boolean,
    private val records: Map<String, BookEntity>,
    private val focusTarget: MutableState<String?>,
) {

    /**
     * Emits one composable per call. Singleton states are matched by equality, and data states by
     * is-checks that smart-cast the local state to read its fields.
     */
    @Composable
    operator fun invoke() {
        val state = row

        when (state) {
            AiProviderState -> HeroScreen(
                navActions,
                bookCounts,
                remember(focusManager, query, reference, toggledText, toggledIds) {
                    // Passes the captured holders on to focusOn, so the hero screen only has to
                    // supply the target key string.
                    FocusOnReference(focusManager, toggledIds, query, reference, toggledText, focusTarget)
                },
            )

            // The field shows the current query and reference values, and its setters write
            // straight back to the same MutableState objects, so these holders fully drive the
            // field.
            SearchStateValue -> SearchField(
                query.value,
                remember(query) { { query.value = it } },
                reference.value,
                remember(reference) { { reference.value = it } },
                focusManager,
            )

            // Tapping an entry forwards its id to openDetail.
            FilterStateValue -> BookList(
                bookIds,
                remember(navActions) { { navActions.openDetail(it) } },
            )

            // Clearing empties both message lists and drops the selected passage. The tap callback
            // adds one to tapCount on each call, and navigation passes its argument through
            // unchanged.
            ControlsState -> ControlsPanel(
                messages,
                bookCounts,
                remember(selectedPassage, messages, pendingMessages) {
                    {
                        messages.clear()
                        pendingMessages.clear()
                        selectedPassage.value = null
                    }
                },
                remember(context, messages) { { messages.share(context) } },
                remember(tapCount) { { tapCount.intValue += 1 } },
                remember(navActions) { { navActions.navigateTo(it) } },
            )

            // Fixed section header with horizontal padding of 20 dp and a slightly larger bottom
            // gap.
            SectionHeaderState -> Text(
                stringResource(2131755444),
                modifier = Modifier.padding(start = 20.dp, top = 6.dp, end = 20.dp, bottom = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )

            NoticeState -> BodyText(stringResource(2131755388))

            QuickLinksState -> QuickLinks(
                remember(focusManager, query, reference, toggledText, toggledIds) {
                    FocusOnReference(focusManager, toggledIds, query, reference, toggledText, focusTarget)
                },
            )

            is BookRowState -> {
                val book = state.book
                // Number of the book's ids that have an entry in bookCounts; null without counts.
                val count = bookCounts?.let { counts ->
                    (book.mainIds + book.extraIds).count { counts.containsKey(it) }
                }
                // Example: with mainIds [1, 2], extraIds [3] and counts holding keys 1 and 3,
                // count is 2. An id appearing in both lists is counted twice.
                BookItem(
                    book,
                    state.expanded,
                    showMatches,
                    count,
                    remember(row, reference, toggledText, toggledIds) {
                        // Keyed on row, so a new row state, such as one with a different expanded
                        // flag, yields a fresh action that decides between adding and removing.
                        RemoveSelectionAction(row, toggledIds, reference, toggledText)
                    },
                )
            }

            is InfoState -> InfoRow(state.info)

            is CountState -> when (state.referencesCount) {
                // A count of zero shows a 96 dp loading indicator instead of text. Exactly one
                // reference and two or more use different strings.
                0 -> LoadingIndicator(Modifier.fillMaxWidth().height(96.dp))
                1 -> BodyText(stringResource(2131755443))
                else -> BodyText(stringResource(2131755445))
            }

            is LabelState -> LabeledValue(
                stringResource(if (state.positive) 2131755453 else 2131755456),
                toneColor(state.tone),
            )

            is BookCardState -> LabeledRow(
                state.passage,
                toneColor(state.tone),
                records[state.passage.id],
                remember(navActions, row) { { navActions.openPassage(state.passage) } },
                remember(selectedPassage, row) { { selectedPassage.value = state } },
            )

            is EndState -> Spacer(Modifier.height(10.dp))
        }
    }

}
