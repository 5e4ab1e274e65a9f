package com.zalmebex.app.data.cloud

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.UUID

/**
 * The remote config published by the app's own service. [config] starts from the copy cached at
 * the last successful fetch (or the defaults) and takes the published one once it is fetched.
 * [prefs] also keeps the cloud bookkeeping of its callers (a pending crash report, rewards).
 */
class RemoteConfig(context: Context, private val http: OkHttpClient) {
    val prefs: SharedPreferences = context.getSharedPreferences("cloud", Context.MODE_PRIVATE)
    private val json = Json { ignoreUnknownKeys = true }
    private val state = MutableStateFlow(cached() ?: AppConfig())
    val config: StateFlow<AppConfig> = state

    /** When the periodic cloud task last ran, in epoch millis. */
    var lastSeenTime = 0L

    /** Crash reports sent by this process. */
    var crashReportCount = 0

    @Volatile
    private var healthy = false

    init {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch { fetch() }
    }

    /** Whether the last fetch reached the service. */
    fun isHealthy(): Boolean = healthy

    /** Whether the app's own service is set up: its base URL is filled in. */
    fun isConfigured(): Boolean = BASE_URL.isNotBlank()

    /** This install's id, made once and kept in [prefs]; the shared AI knows the device by it. */
    val deviceId: String by lazy {
        prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("device_id", it).apply() }
    }

    /** The app's own service, whose /v1/live endpoint serves the live call. */
    val eaiBaseUrl: String get() = BASE_URL

    /** The live call runs on the app's own service, so it needs that service set up. */
    val localAiEnabled: Boolean get() = isConfigured()

    /** The config has been reached, so its flags and quotas are the published ones. */
    fun isReady(): Boolean = isHealthy()

    /** What the shared AI takes to identify the caller: [deviceId]. */
    fun sharedToken(): String = deviceId

    private fun cached(): AppConfig? =
        prefs.getString("config", null)?.let { runCatching { json.decodeFromString<AppConfig>(it) }.getOrNull() }

    // A failed fetch keeps the config in use. One fetch at a time, so the last one started is the one kept.
    @Synchronized
    internal fun fetch() {
        healthy = runCatching {
            http.newCall(Request.Builder().url("$BASE_URL/v1/config").build()).execute().use {
                val body = it.body!!.string()
                check(it.isSuccessful) { body }
                val fetched = json.decodeFromString<AppConfig>(body)
                prefs.edit().putString("config", body).apply()
                state.value = fetched
            }
        }.isSuccess
    }

    /** Posts [body] as JSON to [url]; false when the call fails or the service refuses it. */
    fun postJson(url: String, body: JsonObject): Boolean = runCatching {
        val request = Request.Builder().url(url).post(body.toString().toRequestBody("application/json".toMediaType())).build()
        http.newCall(request).execute().use { it.isSuccessful }
    }.getOrDefault(false)

    /**
     * Called when the app leaves the foreground: the bookkeeping written to [prefs] with apply() is
     * on disk once this returns (a commit waits for the writes queued before it).
     */
    fun flushPending() {
        prefs.edit().commit()
    }

    companion object {
        const val BASE_URL = "https://ai-worker.example"
    }
}
