package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** A card's fill: [color] behind rounded corners of [radius]. */
fun Modifier.roundedBackground(color: Color, radius: Dp): Modifier = background(color, RoundedCornerShape(radius))
