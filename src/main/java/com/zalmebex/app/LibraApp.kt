package com.zalmebex.app

import android.app.Application
import app.actions.AppContainer
import app.actions.CrashReportHandler
import app.actions.MenuActions
import app.actions.TextTransformer
import coil3.ImageLoader
import coil3.PlatformContext
import coil3.SingletonImageLoader
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.network.okhttp.OkHttpNetworkFetcherFactory

/** The app's Application, named in the manifest; it is the Context behind DataStoreProvider's store. */
class LibraApp : Application(), SingletonImageLoader.Factory {
    lateinit var container: AppContainer

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
        Thread.setDefaultUncaughtExceptionHandler(CrashReportHandler(this, Thread.getDefaultUncaughtExceptionHandler()))
    }

    /**
     * Coil's singleton loader: the caches of MenuActions kinds 0 and 1, covers mapped by TextTransformer,
     * images fetched through the container's one HTTP client.
     */
    override fun newImageLoader(context: PlatformContext): ImageLoader =
        ImageLoader.Builder(context)
            .memoryCache { MenuActions(context, 0)() as MemoryCache }
            .diskCache { MenuActions(context, 1)() as DiskCache }
            .components {
                add(TextTransformer())
                add(OkHttpNetworkFetcherFactory(callFactory = { container.httpClient }))
            }
            .build()
}
