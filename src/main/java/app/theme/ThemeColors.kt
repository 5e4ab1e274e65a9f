package app.theme

import androidx.compose.ui.graphics.Color

/** The app's fixed colours beside the Material scheme. */
object ThemeColors {
    /** The accent of highlighted cards. */
    val accent = Color(0xFFE0B35A)
}

/** The title colour of the manga screen's cards. */
val PrimaryColor = Color(0xFFE0B35A)

/** The dark surface under the manga screen's cards. */
val SurfaceColor = Color(0xFF1E1B24)
