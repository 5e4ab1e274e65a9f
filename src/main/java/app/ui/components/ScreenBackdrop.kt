package app.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource

/** The screens that draw a backdrop of their own. */
enum class BackdropStyle { ASSISTANT }

/** A screen drawn over its backdrop image. */
@Composable
fun ScreenBackdrop(@DrawableRes resId: Int, style: BackdropStyle, content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize()) {
        Image(painterResource(resId), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        content()
    }
}

/** A window at least 600 dp wide. */
@Composable
fun isWideLayout(): Boolean = LocalConfiguration.current.screenWidthDp >= 600
