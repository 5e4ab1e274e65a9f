package app.theme

import androidx.compose.ui.graphics.Color

/** The app's fixed colours beside the Material scheme. */
object ThemeColors {
    /** The accent of highlighted cards. */
    val accent = Color(0xFFE0B35A)
}
