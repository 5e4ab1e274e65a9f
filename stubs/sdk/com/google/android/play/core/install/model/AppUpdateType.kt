// Stand-in for the constants of Play's in-app update library (see AppUpdateManager.kt beside appupdate/).
package com.google.android.play.core.install.model

object AppUpdateType {
    const val FLEXIBLE = 0
}

object UpdateAvailability {
    const val UPDATE_NOT_AVAILABLE = 1
    const val UPDATE_AVAILABLE = 2
}
