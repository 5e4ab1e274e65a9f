package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import app.catalog.AppTheme

/** The app's Material theme for the theme chosen in the settings. */
object AppThemes {
    @Composable
    fun wrap(theme: AppTheme, content: @Composable () -> Unit) {
        MaterialTheme(colorScheme = if (theme == AppTheme.DARK) darkColorScheme() else lightColorScheme(), content = content)
    }
}
