/*
 * Draws one of three small settings groups chosen by kind: two rows of cards that navigate by
 * route name, and a Full/Compact segmented toggle bound to a boolean state. The private
 * constructor stores everything, while the public constructors fix the data type for each use, a
 * MutableState for the toggle and NavActions for the card rows. invoke casts data back according
 * to kind, so kind and data must agree.
 */
package app.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Brightness3
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalmebex.app.R
import app.theme.ThemeColors
import app.ui.screens.NavActions
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Public

// Kinds 0 and 1 render a row of cards inside a lazy list item; any other kind fills a segmented button row
internal class SettingsSection private constructor(
    val kind: Int,
    val showFirst: Boolean,
    val data: Any,
    val showSecond: Boolean
) {
    /**
     * Toggle constructor: kind is fixed at 2, so invoke takes the segmented branch and showFirst
     * and showSecond become the enabled flags of the Full and Compact buttons.
     */
    constructor(data: MutableState<Boolean>, showFirst: Boolean, showSecond: Boolean)
        : this(2, showFirst, data, showSecond)

    /**
     * Card constructor: the caller supplies kind, 0 for the world and authors cards or 1 for the
     * manga and faith cards, while showFirst and showSecond decide which of the two cards are
     * drawn.
     */
    constructor(showFirst: Boolean, data: NavActions, showSecond: Boolean, kind: Int)
        : this(kind, showFirst, data, showSecond)

    /**
     * The scope is typed Any so one class serves both uses. The segmented branch only works
     * when invoked with a SingleChoiceSegmentedButtonRowScope.
     */
    @Composable
    operator fun invoke(scope: Any) {
        when (kind) {
            0 -> {
                val nav = data as NavActions
                Row(
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    if (showFirst) {
                        // Each card takes weight 1, so with both flags true the two cards split
                        // the row width equally, and a single card takes the whole width.
                        ItemCard(
                            2131230814,
                            stringResource(R.string.settings_readerSettings),
                            stringResource(R.string.settings_readerSettingsSubtitle),
                            Icons.Outlined.Public,
                            Modifier.weight(1f),
                            onClick = { nav.navigateTo("world") }
                        )
                    }
                    if (showSecond) {
                        // This card passes an extra color argument and its click positionally,
                        // where the first card leaves that parameter at its default and names
                        // onClick.
                        ItemCard(
                            2131230811,
                            stringResource(R.string.lib_im_catalog),
                            stringResource(R.string.common_browse),
                            Icons.Outlined.Person,
                            Modifier.weight(1f),
                            ThemeColors.accent,
                            { nav.navigateTo("authors") }
                        )
                    }
                }
            }
            // Kind 1 mirrors kind 0 with other texts, icons and routes; its second card passes a
            // fixed literal color instead of the theme accent.
            1 -> {
                val nav = data as NavActions
                Row(
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    if (showFirst) {
                        ItemCard(
                            2131230810,
                            stringResource(R.string.searchResults_title),
                            stringResource(R.string.reading_options),
                            Icons.Outlined.AutoStories,
                            Modifier.weight(1f),
                            onClick = { nav.navigateTo("manga") }
                        )
                    }
                    if (showSecond) {
                        ItemCard(
                            2131230806,
                            stringResource(R.string.cache_autoClear),
                            stringResource(R.string.cache_options),
                            Icons.Outlined.Brightness3,
                            Modifier.weight(1f),
                            Color(0xFF9FD8C8),
                            { nav.navigateTo("faith") }
                        )
                    }
                }
            }
            else -> {
                // The state is true for Compact: Full shows as selected while the value is false,
                // and each button writes only its own value, so clicking the already selected
                // button leaves the state unchanged.
                val compactMode = data as MutableState<Boolean>
                // This cast throws if the caller's scope is not a segmented button row scope.
                with(scope as SingleChoiceSegmentedButtonRowScope) {
                    // itemShape with index 0 and 1 out of count 2 gives the two buttons the start
                    // and end shapes of a single joined segmented row.
                    SegmentedButton(
                        selected = !compactMode.value,
                        onClick = { compactMode.value = false },
                        shape = SegmentedButtonDefaults.itemShape(index = 0, count = 2),
                        enabled = showFirst,
                        label = { Text("Full") }
                    )
                    SegmentedButton(
                        selected = compactMode.value,
                        onClick = { compactMode.value = true },
                        shape = SegmentedButtonDefaults.itemShape(index = 1, count = 2),
                        enabled = showSecond,
                        label = { Text("Compact") }
                    )
                }
            }
        }
    }
}
