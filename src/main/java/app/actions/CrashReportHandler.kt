package app.actions

import com.zalmebex.app.LibraApp

/** Stores the stack trace of an uncaught [Throwable] under "pending_crash" in the preferences, then hands it on to the previous handler. */
class CrashReportHandler(val app: LibraApp, val original: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, e: Throwable) {
        val cloudSync = app.container.cloudSync
        runCatching {
            // commit() writes synchronously, so the trace is saved before the process ends;
            // runCatching keeps a failed write from skipping the handoff.
            cloudSync.prefs.edit().putString("pending_crash", e.stackTraceToString()).commit()
        }
        original?.uncaughtException(thread, e)
    }
}
