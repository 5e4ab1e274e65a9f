package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.zalmebex.app.data.cloud.AppConfig

/** The remote config's popups over the app: a forced update, maintenance, or an optional update. */
object AppOverlays {
    /** This build's version code, which the config's minVersion and latestVersion are compared with. */
    const val VERSION_CODE = 13

    @Composable
    fun Content(config: AppConfig, route: String) {
        // Maintenance can be passed once per start; a forced update cannot.
        var continued by rememberSaveable { mutableStateOf(false) }
        when {
            config.minVersion > VERSION_CODE -> ForceUpdatePopup(config)
            config.maintenance && !continued -> MaintenancePopup(config) { continued = true }
            else -> UpdatePopup(config, route)
        }
    }
}
