package app.catalog2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material.icons.outlined.SearchOff
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.catalog.LanguageCodes
import app.progress.IconMessage
import com.zalmebex.app.R

/**
 * Kind 0: status item shown when a list has no entries (loading, no search results, error with retry).
 * Kind 1: dropdown menu content listing the available languages.
 */
class StatusContentLambda {
    /**
     * kind picks the branch in invoke: 0 for the first constructor, 1 for the second. state and
     * onToggle hold different types per kind, and the casts in invoke depend on that pairing.
     */
    val kind: Int
    /**
     * Holds a ReaderState for kind 0 and the language-select callback for kind 1.
     */
    val state: Any?
    val hasQuery: Boolean
    /**
     * Holds the retry callback for kind 0 and the menu state for kind 1.
     */
    val onToggle: Any?

    constructor(state: ReaderState, hasQuery: Boolean, onToggle: () -> Unit) {
        kind = 0
        this.state = state
        this.hasQuery = hasQuery
        this.onToggle = onToggle
    }

    /**
     * The select callback goes into state and the menu state into onToggle, the reverse of what
     * the field names suggest.
     */
    constructor(onToggle: MutableState<Any?>, state: (Any?) -> Any?, hasQuery: Boolean) {
        kind = 1
        this.hasQuery = hasQuery
        this.state = state
        this.onToggle = onToggle
    }

    /** Draws the item; the scope is the lazy item's (kind 0) or the menu's column (kind 1). */
    @Composable
    operator fun invoke(scope: Any?) {
        when (kind) {
            0 -> {
                val readerState = state as ReaderState
                @Suppress("UNCHECKED_CAST")
                val onRetry = onToggle as () -> Unit
                // LOADING is tested first, so the skeleton shows even when a query is set.
                if (readerState == ReaderState.LOADING) {
                    showSkeleton()
                } else if (hasQuery && (readerState == ReaderState.READY || readerState == ReaderState.OFFLINE_CACHED)) {
                    // The search-off icon over its text; no title and no retry.
                    IconMessage(Icons.Outlined.SearchOff, null, stringResource(R.string.manga_top_no_match))
                } else {
                    IconMessage(Icons.Outlined.CloudOff, stringResource(R.string.manga_top_error_title),
                        stringResource(R.string.manga_top_error_body), actionLabel = stringResource(R.string.action_retry), onAction = onRetry)
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val onSelect = state as (Any?) -> Any?
                @Suppress("UNCHECKED_CAST")
                val menuState = onToggle as MutableState<Any?>
                // The header item is added only with a query: it clears the choice and closes the menu.
                if (hasQuery) {
                    DropdownMenuItem({ Text(stringResource(R.string.language_menu_header)) },
                        { onSelect(null); menuState.value = false })
                }
                // One menu item per entry in LanguageCodes.langs, in that order: a tap picks it and closes the menu.
                for (language in LanguageCodes.langs) {
                    DropdownMenuItem({ Text(language.nativeName) }, { onSelect(language); menuState.value = false })
                }
            }
        }
    }
}
