/*
 * Draws the app root inside the theme chosen from the stored settings, and uses dark until a theme
 * is known.
 */
package app.actions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import app.catalog.AppTheme
import com.zalmebex.app.MainActivity
import java.util.Locale
import theme.AppThemes

/**
 * Draws the themed app root from an AppContainer and a MainActivity.
 */
@Composable
fun ScreenContent(container: AppContainer, isDark: Boolean, activity: MainActivity) {
    // Because initial is null, the first frames draw before the store has emitted.
    val settings = container.localStore.searchFlow.collectAsState(initial = null).value
    var theme = settings?.theme
    // A missing settings object or unset theme falls back to DARK, and isDark plays no part in
    // this choice.
    if (theme == null) {
        Locale.getDefault().language
        theme = AppTheme.DARK
    }
    AppThemes.wrap(theme) {
        ThemedContent(settings, container, isDark, activity)
    }
}
