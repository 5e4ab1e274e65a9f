package app.auth

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.actions.MenuActions
import app.ads.ComposableDispatcher
import S.L2_2

@Composable
private fun AuthOptionsButton(context: Context) {
    // Keyed on context, so the click handler is rebuilt only when the context changes.
    L2_2.i(
        onClick = remember(context) { MenuActions(context, 10) },
        content = SignInScreen.optionButtonContent
    )
}

@Composable
fun AuthOptionsContent(context: Context) {
    Column(
        modifier = Modifier.padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        PrivacyScreen.Header()
        // One tinted icon per section, in list order; each click dispatches with that section's
        // icon.
        PrivacyScreen.sections.forEach { icon ->
            AiComposables.TintedIcon(
                lambda = { ComposableDispatcher(16, icon, context) }
            )
        }
        // Only this button is centred; the header and icons keep the column's default start
        // alignment.
        L2_2.k(
            onClick = remember(context) { MenuActions(context, 11) },
            modifier = Modifier.align(Alignment.CenterHorizontally),
            content = SignInScreen.sectionsButtonContent
        )
    }
}
