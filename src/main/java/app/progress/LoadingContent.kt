/*
 * Draws a rounded, field-like container around caller-supplied inner content. It adds an optional
 * leading icon, a placeholder message, a clear button and a trailing slot. Everything comes from
 * constructor values, but widthState, isActive and colorState are State objects read inside
 * render, so changing them recomposes the box. widthState sets the shadow elevation, isActive
 * thickens the border and tints the icon, and colorState colours the border. The clear button
 * reports its tap as onClick("").
 */
package app.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class LoadingContent(
    private val transitionState: RoundedCornerShape,
    private val theme: ColorScheme,
    private val icon: ImageVector?,
    private val widthState: State<Dp>,
    private val isActive: MutableState<Boolean>,
    private val colorState: State<Color>,
    private val showLabel: Boolean,
    private val label: String,
    private val onClick: (String) -> Unit,
    private val extraContent: (@Composable () -> Unit)?,
    private val message: String,
) {
    @Composable
    fun render(
        inner: @Composable () -> Unit,
    ) {
        val contentColor = theme.onSurfaceVariant
        val shape = transitionState
        // Order matters here. The shadow comes before clip so it falls outside the clipped shape,
        // and clip comes before background so the gradient follows the rounded corners. The border
        // is drawn last, on top, at 1.4 dp when active or 1 dp otherwise. The box is never shorter
        // than 52 dp.
        val boxModifier = Modifier
            .shadow(
                elevation = widthState.value,
                shape = shape,
                ambientColor = theme.primary,
                spotColor = theme.primary,
            )
            .clip(shape)
            .background(
                Brush.verticalGradient(
                    listOf(
                        theme.surfaceContainerLow.copy(alpha = 0.92f),
                        theme.surfaceContainerHighest.copy(alpha = 0.92f),
                    ),
                ),
            )
            .border(
                width = if (isActive.value) 1.4.dp else 1.dp,
                brush = SolidColor(colorState.value),
                shape = shape,
            )
            .heightIn(min = 52.dp)

        // Start padding shrinks from 20 dp to 14 dp when an icon leads, because the icon and its
        // 10 dp spacer take up that side.
        Row(
            modifier = boxModifier
                .padding(
                    start = if (icon != null) 14.dp else 20.dp,
                    end = 4.dp,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (icon != null) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = if (isActive.value) theme.primary else contentColor,
                )
                Spacer(modifier = Modifier.width(10.dp))
            }
            // weight(1f) gives this box all width left after the icon and trailing pieces, keeping
            // the clear button and extra content at the end.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 12.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // Placeholder while the field is empty
                if (label.isEmpty()) {
                    // The message shows only while label is empty, regardless of what inner shows.
                    // Because inner is drawn afterwards in the same Box, it stacks over the
                    // placeholder.
                    Text(
                        text = message,
                        color = contentColor.copy(alpha = 0.75f),
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
                inner()
            }
            // The button clears nothing itself; it only passes "" to onClick. Since label is a
            // constructor value, the field empties only once the caller builds the content again
            // with a new label.
            if (showLabel && label.isNotEmpty()) {
                IconButton(
                    onClick = { onClick("") },
                    content = {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = null,
                            tint = theme.onSurfaceVariant,
                        )
                    },
                )
            }
            // extraContent takes precedence. Without it, the 12 dp spacer appears exactly when the
            // clear button does not, since the condition is the negation of the one above. So the
            // end gap is always either the button or the spacer.
            if (extraContent != null) {
                extraContent()
            } else if (!showLabel || label.isEmpty()) {
                Spacer(modifier = Modifier.width(12.dp))
            }
        }
    }
}
