package app.actions

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.zalmebex.app.LibraApp

/** The app's container, held by LibraApp. */
@Composable
fun appContainer(): AppContainer = (LocalContext.current.applicationContext as LibraApp).container
