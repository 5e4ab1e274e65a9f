/*
 * Draws the header block of a search screen as one lazy list item: a top bar with back button,
 * titles and menu, then a search field, suggestions, an optional progress bar and a row of reader
 * buttons. The class keeps no state of its own. It reads and writes MutableState objects owned by
 * the caller, so other code sees each edit and recomposes when they change. Typing updates the
 * query state on every keystroke, while the keyboard's search action copies the query into the
 * filter state and drops focus, so the committed filter changes only on submit.
 */
package app.catalog2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.catalog.readerButtonRow
import app.search.showSuggestions
import app.theme.PrimaryColor
import app.theme.TitleTextStyle
import app.ui.components.HeaderMenu
import app.ui.components.SearchField
import app.ui.screens.NavActions

/**
 * The suggestion helper receives items and enabled, and the button row receives callbacks; nothing
 * else here uses them.
 */
class SearchItem(
    private val queryState: MutableState<String>,
    private val filterState: MutableState<String>,
    private val focusManager: FocusManager,
    private val items: List<*>,
    private val enabled: Boolean,
    private val selectedState: MutableState<String>,
    private val callbacks: S.b3_2,
    private val navigator: NavActions,
    private val focusState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>
) {
    /**
     * Reading the query and loading states during composition subscribes this item to them, so a
     * change to either from anywhere recomposes the whole header.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // statusBarsPadding pushes the top bar below the system status bar. The start padding is 4
        // dp against 16 dp at the end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(start = 4.dp, top = 8.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The method reference calls goBack on this navigator on each tap.
            IconButton(onClick = navigator::goBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            // With a weight of 1f, the title column takes all width the back button and menu
            // leave, which keeps the menu at the far end.
            Column(Modifier.weight(1f)) {
                // Bottom alignment lines the localized title and the Japanese label up on their
                // lower edge, both at 22 sp.
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(
                        stringResource(R.string.file_menu_item_search),
                        style = TitleTextStyle.copy(color = PrimaryColor, fontSize = 22.sp)
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(text = "マンガ", color = AccentColor, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                }
                Text(
                    stringResource(R.string.card_heading_search),
                    color = Color.White.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.labelMedium
                )
            }
            // The menu gets the navigator and a white tint.
            HeaderMenu(navigator, Color.White)
        }
        Spacer(Modifier.height(14.dp))

        // The field is controlled: it shows the value read here, and its change callback writes
        // each edit back into queryState, which recomposes with the new text.
        var query = queryState.value
        val searchHint = stringResource(R.string.search_hint)
        // Focus changes are mirrored into focusState. On the search action, filterState takes the
        // current query and focus clears. For example, typing "cat" sets the query at each
        // keystroke, but the filter becomes "cat" only after the search key is pressed.
        SearchField(
            query,
            { queryState.value = it },
            searchHint,
            Modifier
                .padding(horizontal = 16.dp)
                .onFocusChanged { focusState.value = it.isFocused },
            Icons.Filled.Search,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                filterState.value = queryState.value
                focusManager.clearFocus()
            })
        )

        // Suggestions follow the live query text, not the committed filter, so they update while
        // the user types.
        showSuggestions(queryState.value, items, enabled, Modifier.padding(horizontal = 16.dp, vertical = 6.dp))

        // The indicator is composed only while loading is true, and it takes no space otherwise.
        if (loadingState.value) {
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                color = AccentColor
            )
        }

        Spacer(Modifier.height(10.dp))

        // readerButtonRow runs inside the row's item builder, so it adds its buttons as row items
        // wired to selectedState and callbacks.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            readerButtonRow(selectedState, callbacks)
        }
    }
}
