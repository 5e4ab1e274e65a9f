package app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

/** The gold accent of the app's popups. */
val AccentColor = Color(0xFFF2B84B)

/** The near-black surface under the popups' cards. */
val DarkSurface = Color(0xFF0B0A0E)

/** The display face of titles. */
val DisplayFont: FontFamily = FontFamily.Serif

/** The manga screen's colours. */
object AppColors {
    val Background = DarkSurface
}
