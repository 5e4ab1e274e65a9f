package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The brand's fixed colours and type, beside the Material scheme. */
val Gold = Color(0xFFC9A54A)
val Ink = Color(0xFF2A2418)
val Parchment = Color(0xFFF3E9D2)
val SerifFamily: FontFamily = FontFamily.Serif
val SansFamily: FontFamily = FontFamily.SansSerif

/** The brand mark's text style (the "LIBRΛ" of the cover placeholders). */
val BrandStyle = TextStyle(fontFamily = SerifFamily, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)

/** The ornaments' colours and type. */
object AppColors {
    val ambientTint = Gold
    val highlight = Parchment
    val Accent = Color(0xFFE0B35A)
    val displayFont: FontFamily = SerifFamily
}
