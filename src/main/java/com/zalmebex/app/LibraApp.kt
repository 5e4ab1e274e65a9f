package com.zalmebex.app

import android.app.Application
import app.actions.AppContainer
import app.actions.CrashReportHandler

/** The app's Application, named in the manifest; it is the Context behind DataStoreProvider's store. */
class LibraApp : Application() {
    lateinit var container: AppContainer

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
        Thread.setDefaultUncaughtExceptionHandler(CrashReportHandler(this, Thread.getDefaultUncaughtExceptionHandler()))
    }
}
