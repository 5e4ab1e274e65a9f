package com.zalmebex.app.data.cloud

/** The cloud's periodic work while the app is in use: fetches the published config again. */
class PeriodicCloudTask(private val cloud: RemoteConfig) {
    operator fun invoke() {
        cloud.fetch()
    }
}
