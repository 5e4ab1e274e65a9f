package app.actions

import app.auth.account.SendCrashReportAction
import com.zalmebex.app.data.cloud.PeriodicCloudTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the periodic cloud task when enough time has passed, then sends one stored crash report if
 * one is waiting.
 */
class CloudSyncCoroutine(private val viewModel: AppContainer) {
    suspend operator fun invoke() {
        val cloud = viewModel.cloudSync
        if (cloud.isHealthy()) {
            val currentTimeMillis = System.currentTimeMillis()
            // Runs at most once every four minutes.
            if (currentTimeMillis - cloud.lastSeenTime >= 240000L) {
                // The timestamp is recorded before the IO work, so a task that throws still waits
                // out the interval.
                cloud.lastSeenTime = currentTimeMillis
                withContext(Dispatchers.IO) { PeriodicCloudTask(cloud)() }
            }
        }
        val pendingCrash = viewModel.cloudSync.prefs.getString("pending_crash", null)
        if (pendingCrash != null && cloud.isHealthy()) {
            // The key is removed before sending, so each stored report is attempted at most once.
            cloud.prefs.edit().remove("pending_crash").apply()
            // At most three reports are sent for each cloud object; at count 2 one more is sent,
            // after which later reports are only removed.
            if (cloud.isHealthy() && cloud.config.value.reportsEnabled && cloud.crashReportCount < 3) {
                cloud.crashReportCount++
                withContext(Dispatchers.IO) { SendCrashReportAction(cloud, pendingCrash)() }
            }
        }
    }
}
