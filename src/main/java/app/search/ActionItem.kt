/*
 * Plain holder of an action's icon, texts, enabled flag and click callback.
 */
package app.search

import androidx.compose.ui.graphics.vector.ImageVector

class ActionItem(
    val icon: ImageVector?,
    val title: String,
    val subtitle: String? = null,
    val isEnabled: Boolean = false,
    val onClick: () -> Unit,
)
