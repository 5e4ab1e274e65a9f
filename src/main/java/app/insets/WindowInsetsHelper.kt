/*
 * Reads the current window's insets from the system WindowManager and wraps them as
 * WindowInsetsCompat without an attached view.
 */
package app.insets

import android.content.Context
import android.os.Build
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.core.view.WindowInsetsCompat

object WindowInsetsHelper {

    /**
     * Needs API 30 because currentWindowMetrics exists only from Android R.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    fun currentWindowInsets(context: Context): WindowInsetsCompat {
        val wm = context.getSystemService(WindowManager::class.java)!!
        return WindowInsetsCompat.toWindowInsetsCompat(wm.currentWindowMetrics.getWindowInsets(), null)
    }
}
