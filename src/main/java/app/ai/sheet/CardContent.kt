/*
 * Draws a passage card inside animated content. It looks up the passage's faith by faithId. A
 * header row shows a star badge, a fixed heading and, when the faith is known, its name. The
 * passage follows through LabeledValue in an accent color. When the lookup fails, every
 * faith-based choice falls back: a neutral color, the NINE_STAR symbol, no name line and the
 * theme's primary accent.
 */
package app.ai.sheet

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.catalog.CharmSymbol
import app.catalog.Passage
import app.catalog.Religions
import app.ui.theme.NeutralStarColor

class CardContent : @Composable (AnimatedContentScope, Passage) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        passage: Passage,
    ) {
        // A null result, e.g. for an empty or unknown faithId, sends every faith-dependent choice
        // below to its fallback.
        val faith = Religions.getReligion(passage.faithId)
        val color = when {
            faith != null -> Color(faith.color)
            else -> NeutralStarColor
        }
        Column {
            // Star symbol beside the heading and, when known, the faith's name.
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                StarBadge(
                    sign = when {
                        faith != null -> starOf(faith)
                        else -> CharmSymbol.NINE_STAR
                    },
                    color = color,
                    size = 34,
                )
                Spacer(modifier = Modifier.width(width = 10.dp))
                // Weight 1 lets the text column take the width left after the fixed badge and
                // spacer.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(2131755365),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelLarge,
                    )
                    // The faith name line is simply left out when the faith is unknown.
                    when (faith) {
                        null -> {}
                        else -> {
                            Text(
                                text = stringResource(faith.name),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
            }
            Spacer(
                modifier = Modifier.height(12.dp),
            )
            // The accent comes from starColor, not from the faith's raw color used for the badge
            // above.
            val accentColor = when {
                faith != null -> starColor(faith)
                else -> MaterialTheme.colorScheme.primary
            }
            LabeledValue(
                passage = passage,
                accentColor = accentColor,
                false,
            )
        }
    }
}
