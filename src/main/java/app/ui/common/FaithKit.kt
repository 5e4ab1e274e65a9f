package app.ui.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.screens.NavActions
import coil3.compose.AsyncImage

/** The backdrop kinds of the screens that draw one. */
enum class BackgroundTheme { FAITH }

/** [content] over the drawable [imageRes] at [alpha]. */
@Composable
fun ScreenBackground(imageRes: Int, modifier: Modifier, alpha: Float, theme: BackgroundTheme, animate: Boolean, content: @Composable BoxScope.() -> Unit) {
    Box(modifier.fillMaxSize()) {
        Image(painterResource(imageRes), null, Modifier.fillMaxSize().alpha(alpha), contentScale = ContentScale.Crop)
        content()
    }
}

/** The top bar's actions: back to home. */
@Composable
fun TopBarActions(nav: NavActions, color: Color) = IconButton(nav::goHome) { Icon(Icons.Filled.Home, null, tint = color) }

/** A rounded surface of [color] with [radius] corners. */
fun Modifier.frostedSurface(color: Color, radius: Dp): Modifier = clip(RoundedCornerShape(radius)).background(color)

@Composable
fun isDarkTheme(): Boolean = MaterialTheme.colorScheme.background.luminance() < 0.5f

/** Whether the device has a validated network now. */
@Composable
fun isOnline(): Boolean {
    val manager = LocalContext.current.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.getNetworkCapabilities(manager.activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
}

/** The text for [language] in [texts], else the English one, else any. */
fun textForLanguage(language: String, texts: Map<String, String>): String =
    texts[language] ?: texts["en"] ?: texts.values.firstOrNull().orEmpty()

/** The message of [e], for a failed AI request. */
@Composable
fun errorMessage(e: Throwable): String = e.message.orEmpty()

/** A notice under an error; nothing more than the message already shown. */
@Composable
fun ErrorNotice(error: Throwable, onRetry: () -> Unit) = Unit

/** A book cover [width] dp wide from [url]. */
@Composable
fun BookCover(url: String?, title: String, modifier: Modifier, width: Int, author: String) =
    AsyncImage(url, title, modifier.width(width.dp).height((width * 3 / 2).dp).clip(RoundedCornerShape(6.dp)), contentScale = ContentScale.Crop)

/** A single-line text field with [placeholder] and a leading [icon]. */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier,
    icon: ImageVector?,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) = OutlinedTextField(
    value, onValueChange, modifier, singleLine = true, placeholder = { Text(placeholder) },
    leadingIcon = icon?.let { { Icon(it, null) } }, keyboardOptions = keyboardOptions, keyboardActions = keyboardActions,
)
