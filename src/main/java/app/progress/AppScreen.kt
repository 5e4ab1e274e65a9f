/*
 * Layers a tab screen in a Box: the theme's background colour at the bottom, the backdrop image
 * over it, and the caller's content drawn last on top.
 */
package app.progress

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import app.ui.screens.AppTab

/** A tab's screen: its backdrop image, cropped to fill the screen, under the content. */
@Composable
fun AppScreen(imageRes: Int, tab: AppTab, content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // A null content description leaves the backdrop out of accessibility, and Crop scales it
        // to cover the whole box, trimming whatever overflows.
        Image(painterResource(imageRes), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        content()
    }
}
