/*
 * Lays out the sign-in steps: a title from StringResources, 12dp of space, then three ResultCard
 * steps numbered 1 to 3. Each step has its own icon and pair of string resource ids, and all of
 * them share `selected`. Step 1 carries AuthOptionsButton as extra content, step 2 has none, and
 * step 3 carries an ActionLambda built from `expanded` and `onSignIn`. Only step 3 passes true as
 * the sixth argument.
 */
package app.auth

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.di.StepOneIcon
import app.di.StepThreeIcon
import app.di.StepTwoIcon
import app.di.StringResources
import app.search.InputHandler
import app.ui.assistant.ActionLambda

@Composable
fun AuthScreenContent(
    selected: Boolean,
    context: Context,
    expanded: Boolean,
    onSignIn: () -> Unit
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = StringResources.get(2131755126),
            style = MaterialTheme.typography.h,
            color = MaterialTheme.colorScheme.a,
            modifier = Modifier.semantics(false, remember { InputHandler(3) })
        )
        Spacer(modifier = Modifier.height(12.dp))
        val stepOneIcon = StepOneIcon.get()
        AiComposables.ResultCard(
            1,
            stepOneIcon,
            2131755121,
            2131755120,
            selected,
            false,
            { AuthOptionsButton(context) }
        )
        AiComposables.ResultCard(2, StepTwoIcon.get(), 2131755123, 2131755122, selected, false)
        AiComposables.ResultCard(
            3,
            StepThreeIcon.get(),
            2131755125,
            2131755124,
            selected,
            true,
            { ActionLambda(expanded, onSignIn) }
        )
    }
}
