/*
 * Renders the author card for one position in a list of writers. The card's image URL and icon are
 * looked up by the writer's id.
 */
package app.sound

import app.catalog.Writer
import app.ui.screens.NavActions
import androidx.compose.runtime.Composable

internal class SettingsItemLambda(
    private val items: List<Writer>,
    private val titles: Map<String, String?>,
    private val icons: Map<String, Int?>,
    private val title: String?,
    private val navActions: NavActions,
    private val showLabels: Boolean
) {
    @Composable
    operator fun invoke(index: Int) {
        // index must lie within items and title must be non-null, or the call throws. A click on
        // the writer with id 42 navigates to author/42.
        val writer = items[index]
        authorCard(
            writer = writer,
            imageUrl = titles[writer.id],
            // The icon is only passed on when labels are shown
            imageRes = icons[writer.id].takeIf { showLabels },
            label = title!!,
            onClick = { navActions.navigateTo("author/" + writer.id) }
        )
    }
}
