package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

/** A drawable filling its bounds, cropped, behind a screen's content. */
@Composable
fun BackdropImage(imageRes: Int, modifier: Modifier) {
    Image(painterResource(imageRes), contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
}
