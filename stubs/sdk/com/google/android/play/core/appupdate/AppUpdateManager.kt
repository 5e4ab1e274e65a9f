// Stand-in for Play's in-app update library (com.google.android.play:app-update), which no registry here serves;
// see README, "Stand-ins". There is no Play store: no update is ever available, so no flow starts.
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.install.model.UpdateAvailability

object AppUpdateManagerFactory {
    fun create(context: Context): AppUpdateManager = AppUpdateManager()
}

class AppUpdateManager internal constructor() {
    /** What Play knows of this app's updates: none. */
    val appUpdateInfo: Task<AppUpdateInfo> get() = Tasks.forResult(AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE))

    /** Fails: with no update available there is no flow to start. */
    fun startUpdateFlow(info: AppUpdateInfo, activity: Activity, options: AppUpdateOptions): Task<Int> =
        Tasks.forException(IllegalStateException("no update available"))
}

class AppUpdateInfo internal constructor(private val availability: Int) {
    fun updateAvailability(): Int = availability
    fun isUpdateTypeAllowed(type: Int): Boolean = availability == UpdateAvailability.UPDATE_AVAILABLE
}

class AppUpdateOptions private constructor(val appUpdateType: Int) {
    companion object {
        fun defaultOptions(type: Int) = AppUpdateOptions(type)
    }
}
