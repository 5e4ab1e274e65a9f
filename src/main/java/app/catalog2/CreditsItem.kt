/*
 * Renders a credits entry for a bundled comic as a tappable card, either on its own or wrapped in
 * a horizontal lazy row. One class covers both cases, and the mode value picks the branch. The row
 * branch builds a second instance in card mode for its only item, so the card layout is defined in
 * one place. Tapping the card hands the stored context to openPepperCarrot.
 */
package app.catalog2

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalmebex.app.R
import app.actions.openPepperCarrot
import app.theme.PrimaryColor
import app.theme.SurfaceColor
import app.ui.components.roundedBackground
import app.ui.theme.AccentColor

/**
 * Keeps the context only for the card's click handler. The mode value picks what invoke draws: 0
 * gives the row wrapper, and any other value gives the bare card.
 */
class CreditsItem(
    private val context: Context,
    private val mode: Int
) {
    /**
     * As an invoke operator, an instance can be called like a function with the item scope of the
     * list that hosts it, as the row branch below does.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Any nonzero mode draws the card. Modifier order matters here: background and border
        // share 12 dp corners, and clickable comes before padding, so the whole 150 by 230 dp
        // area, padding included, responds to taps.
        if (this.mode != 0) {
            // Credits card for the bundled comic
            Column(
                modifier = Modifier
                    .width(150.dp)
                    .height(230.dp)
                    .roundedBackground(SurfaceColor.copy(alpha = 0.7f), 12.dp)
                    .border(BorderStroke(1.dp, AccentColor.copy(alpha = 0.5f)), RoundedCornerShape(12.dp))
                    .clickable(role = Role.Button) { openPepperCarrot(context) }
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The weight of 1f gives the title all the width the arrow does not use, so the 16
                // dp arrow stays at the right edge and a long title is cut to one line instead of
                // pushing it out.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "Pepper&Carrot",
                        modifier = Modifier.weight(1f),
                        color = PrimaryColor,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                    // The arrow has a null content description, and the card's Button role carries
                    // the action for accessibility.
                    Icon(
                        Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = PrimaryColor
                    )
                }
                // Attribution line, with the middle dot separating author and license.
                Text(
                    text = "David Revoy \u00b7 CC BY 4.0",
                    color = Color.White.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.labelSmall
                )
                // Localized body text inside a card of fixed height, with overflow set to
                // ellipsis.
                Text(
                    text = stringResource(R.string.screen_buy_license_text),
                    color = Color.White.copy(alpha = 0.82f),
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        } else {
            // Horizontal row that holds the credits card
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The row's only item builds a mode 1 instance and calls it with this item's
                // scope. Mode 1 takes the card branch, so nesting stops after one level.
                item { CreditsItem(context, 1)(this) }
            }
        }
    }
}
