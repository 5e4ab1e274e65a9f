package app.actions

import android.content.Context
import com.zalmebex.app.LibraApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Small app-wide flags kept across starts. */
class AppPreferences(app: LibraApp) {
    private val prefs = app.getSharedPreferences("app", Context.MODE_PRIVATE)
    private val introState = MutableStateFlow(!prefs.getBoolean("intro_shown", false))

    /** True until the intro has been shown once, so only the first start shows it. */
    val introFlow: StateFlow<Boolean> = introState

    fun introShown() {
        prefs.edit().putBoolean("intro_shown", true).apply()
        introState.value = false
    }
}
