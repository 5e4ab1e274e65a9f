package app.auth.account

import com.zalmebex.app.data.cloud.RemoteConfig
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Posts a stored crash [trace] to the app's own service, with the device it came from. */
class SendCrashReportAction(private val cloud: RemoteConfig, private val trace: String) {
    operator fun invoke() {
        cloud.postJson(RemoteConfig.BASE_URL + "/v1/crash", buildJsonObject {
            put("deviceId", cloud.deviceId)
            put("trace", trace)
        })
    }
}
