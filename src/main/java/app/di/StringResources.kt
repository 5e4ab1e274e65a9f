package app.di

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** The app's strings looked up by resource id inside a composition. */
object StringResources {
    @Composable
    fun get(id: Int): String = stringResource(id)
}
