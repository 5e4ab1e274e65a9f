package app.ui.state

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/** What the manga screen's actions share: the keys of the series the reader added to the library, kept in prefs "manga". */
class AppState(context: Context) {
    private val prefs = context.getSharedPreferences("manga", Context.MODE_PRIVATE)

    val library: Set<String> get() = prefs.getStringSet("library", emptySet())!!

    fun add(key: String) = prefs.edit().putStringSet("library", library + key).apply()
}

@Composable
fun rememberAppState(): AppState {
    val context = LocalContext.current
    return remember(context) { AppState(context) }
}
