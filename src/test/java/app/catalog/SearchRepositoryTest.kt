/*
 * Checks how SearchRepository records searches in the DataStore history and how it reads back a
 * saved setting.
 */
package app.catalog

import androidx.datastore.preferences.core.edit
import com.zalmebex.app.LibraApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = LibraApp::class)
class SearchRepositoryTest {
    @Test
    fun searchesAreKeptTrimmedTo80CharsAndOneLetterOnesAreNot() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as LibraApp
        // The store is cleared first, so the history holds only this test's searches.
        DataStoreProvider.getDataStore(app).edit { it.clear() }
        val repository = SearchRepository(app)
        // A hundred x's with padding are trimmed and cut to 80, while " a " trims to one letter
        // and is not kept.
        repository.search("  " + "x".repeat(100) + " ")
        repository.search(" a ")
        repository.search("dune")
        assertEquals(listOf("dune", "x".repeat(80)), repository.popularFlow.first())
        repository.saveSetting(PrefKeys.aiModelKey, "m1")
        assertEquals("m1", repository.searchFlow.first().aiModel)
    }
}
