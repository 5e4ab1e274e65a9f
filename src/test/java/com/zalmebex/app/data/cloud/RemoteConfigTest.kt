/*
 * Serves a published config from a MockWebServer that ConfigServer answers, and points the app at
 * it through the libra.stubs system property. RemoteConfig is built with an OkHttp client that
 * carries RequestInterceptor. fetched() publishes appOpenCooldownMinutes = 45 and waits until
 * RemoteConfig's config flow holds it; the tests then check defaults for keys the service leaves
 * out, and that a later instance starts from the last fetched copy while the server is down.
 */
package com.zalmebex.app.data.cloud

import app.actions.RequestInterceptor
import cloud.ConfigServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val published = ConfigServer()
    /**
     * The dispatcher is set before start, so every request is answered from ConfigServer's
     * settings.
     */
    private val server = MockWebServer().apply { dispatcher = published; start() }

    private val http = OkHttpClient.Builder().addInterceptor(RequestInterceptor()).build()

    /**
     * Property initializers and init run in declaration order, so the server has already started
     * and has a URL here.
     */
    init { System.setProperty("libra.stubs", server.url("/").toString()) }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun fetched(): RemoteConfig {
        // Published before RemoteConfig is built, so the first fetch already sees 45.
        published.settings["appOpenCooldownMinutes"] = JsonPrimitive(45)
        val remote = RemoteConfig(RuntimeEnvironment.getApplication(), http)
        // first suspends until an emission holds 45; withTimeout fails the test after 10 s instead
        // of hanging.
        runBlocking { withTimeout(10_000) { remote.config.first { it.appOpenCooldownMinutes == 45 } } }
        return remote
    }

    @Test
    fun readsThePublishedConfig() {
        val config = fetched().config.value
        assertTrue(config.testAds)
        assertEquals(6000, config.translationAiMaxChars)
        // Keys the service leaves out keep their defaults.
        assertEquals(AppConfig.DefaultMirrors, config.downloadMirrors)
    }

    @Test
    fun startsFromTheLastFetchedConfigWhenTheServiceIsDown() {
        fetched()
        // With the server gone, the new instance has only what the first one stored.
        server.shutdown()
        // Read at once, with no wait, so the cached value has to be in place as soon as the
        // instance is built.
        val remote = RemoteConfig(RuntimeEnvironment.getApplication(), http)
        // The next start begins from the cached copy, not the defaults (20).
        assertEquals(45, remote.config.value.appOpenCooldownMinutes)
    }
}
