package app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

/** The faith screen's colours and type. */
val FaithGold = Color(0xFFD9B45A)
val FaithIvory = Color(0xFFF4EBD9)
val FaithNight = Color(0xFF060914)
val FaithSerif = FontFamily.Serif
