/*
 * Robolectric tests of the manga list load. CacheLoadJob fills a map of shown series and moves a
 * ReaderState, while the container's syncManager fetches details from the class-wide StandIns
 * servers. Offline, only the seeded series show; online, a refresh adds the served series and
 * writes manga_top_v2.json, which a later load reuses while the file is under seven days old.
 * Tests that change StandIns settings reset them in finally blocks, because every test in the
 * class shares the rule.
 */
package app.catalog

import android.net.NetworkCapabilities
import androidx.compose.runtime.mutableStateOf
import app.catalog2.CacheLoadJob
import app.catalog2.ReaderState
import com.zalmebex.app.LibraApp
import kotlinx.coroutines.runBlocking
import local.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class MangaCacheTest {
    private val app get() = RuntimeEnvironment.getApplication() as LibraApp

    /**
     * Gives the active network the internet capability; without it the app sees the device as
     * offline.
     */
    private fun online() {
        val manager = app.container.sessionManager.connectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, caps)
    }

    /**
     * Runs one load inside this blocking scope and returns the final state with the entries it
     * showed.
     */
    private fun load(): Pair<ReaderState, Map<String, Any?>> = runBlocking {
        val state = mutableStateOf(ReaderState.LOADING)
        val shown = HashMap<String, Any?>()
        CacheLoadJob(shown, app.container, state, this).run()
        state.value to shown
    }

    @Test
    fun offlineTheSeedShowsAsCached() {
        val (state, shown) = load()
        assertEquals(ReaderState.OFFLINE_CACHED, state)
        assertEquals(setOf("one_piece", "naruto", "dragon_ball", "death_note"), shown.keys)
    }

    @Test
    fun onlineTheRefreshAddsTheServedSeriesAndStaysFreshForSevenDays() {
        online()
        val (state, shown) = load()
        assertEquals(ReaderState.READY, state)
        // The stand-ins also know Attack on Titan and Jujutsu Kaisen; the per-entry lookups went through Jikan.
        assertTrue(shown.keys.containsAll(listOf("aot", "jjk", "one_piece")))
        assertEquals("Hajime Isayama", (shown["aot"] as TopManga).authors.single())
        assertTrue(app.filesDir.resolve("manga_top_v2.json").readText().contains("Shingeki no Kyojin"))
    }

    @Test
    fun aDiskCacheSavedWithinSevenDaysIsUsedAsItIsAnOlderOneIsRefreshed() {
        online()
        val aot = MalJsonMapper.toJson(TopManga(23390, "Shingeki no Kyojin", null, null, null, null, null, null, null,
            emptyList(), 2009, null, null, null, emptyList(), emptyList(), emptyList(), null, null, null, null, null))
        fun saved(daysAgo: Int) = app.filesDir.resolve("manga_top_v2.json").writeText(
            """{"saved_at":${System.currentTimeMillis() - daysAgo * 86_400_000L},"items":{"aot":$aot}}""")
        saved(6)
        // With the manga server down, a READY state showing only aot proves that the six-day-old
        // file was used without a refresh.
        standIns.manga.down = true
        try {
            assertEquals(ReaderState.READY to setOf("aot"), load().let { it.first to it.second.keys })
        } finally {
            standIns.manga.down = false
        }
        saved(8)
        // Clears the in-memory cache so that the next load reads the eight-day-old file, which is
        // then refreshed.
        app.container.syncManager.cache = null
        assertTrue(load().second.keys.containsAll(listOf("aot", "one_piece", "jjk")))
    }

    @Test
    fun aJikanCallTooSoonGets429AndIsRetriedOnce() = runBlocking {
        standIns.manga.minGapMs = 1_000
        try {
            // The stand-in refuses a call within 1 s of the one before; the repository waits 1.5 s and asks again.
            val repo = app.container.syncManager
            assertEquals(13, repo.fetchMangaDetails(MangaCatalog.series.first())?.malId)
            assertEquals(11, repo.fetchMangaDetails(MangaCatalog.series[1])?.malId)
        } finally {
            // Sets the gap back to 300 ms for the other tests that share this rule.
            standIns.manga.minGapMs = 300
        }
    }

    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
