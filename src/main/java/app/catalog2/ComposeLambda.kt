/*
 * Acts as a four-argument function whose meaning depends on kind. Any non-zero kind stores the
 * four Int arguments in the holder's rect and asks the held AutofillManager to autofill the
 * payload's window id over it. Kind 0 reads owner as a list of sources and payload as a Context.
 * It then draws the card at the index given in the second argument, using the composer passed in
 * the third.
 */
package app.catalog2

import android.content.Context
import android.view.autofill.AutofillManager
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function4

/**
 * Four-argument callback: kind 0 draws the card of a source item in a lazy list,
 * any other kind requests autofill for the given rectangle.
 */
internal class ComposeLambda(
    private val kind: Int,
    private val owner: Any,
    private val payload: Any
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        if (kind != 0) {
            val holder = owner as AutofillHolder
            // The same rect object is overwritten on every call; non-Int arguments make the casts
            // throw.
            holder.rect.set(p1 as Int, p2 as Int, p3 as Int, p4 as Int)
            (holder.managerRef.value as AutofillManager).requestAutofill(
                holder.view,
                (payload as ViewInfo).windowId,
                holder.rect
            )
            return Unit
        }

        // kind == 0: source item card
        @Suppress("UNCHECKED_CAST")
        val items = owner as List<ResearchSource>
        val ctx = payload as Context
        // The first argument is unused; the index must lie within the list or the lookup below
        // throws.
        val index = p2 as Int
        val composer = p3 as Composer

        val source = items[index]
        // The card is 168 dp wide with a 14 dp rounded translucent background and border; a tap
        // hands the context and source to onSourceClick.
        val card: @Composable () -> Unit = {
            Column(
                modifier = Modifier
                    .width(168.dp)
                    .cardBackground(AppColors.surface.copy(alpha = 0.66f), 14.dp)
                    .border(1.dp, AppColors.primary.copy(alpha = 0.35f), RoundedCornerShape(14.dp))
                    .clickable(role = Role.Button) { onSourceClick(ctx, source) }
                    .padding(12.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Weight 1 gives the name the row's remaining width so the 16 dp icon stays at
                    // the end; the name is cut to one line.
                    Text(
                        text = source.name,
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                    Icon(
                        imageVector = Icons.Filled.OpenInNew,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = AppColors.primary
                    )
                }
                // The description passes through resolveText and shows at most two lines, ending
                // in an ellipsis when longer.
                Text(
                    text = resolveText(source.description),
                    color = Color.White.copy(alpha = 0.72f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        // a composable lambda is invoked with the current composer and its change flags
        @Suppress("UNCHECKED_CAST")
        (card as (Composer, Int) -> Unit)(composer, 0)
        // Both branches return Unit, and the card was invoked with change flags 0.
        return Unit
    }
}
