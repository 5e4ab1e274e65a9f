package app.catalog

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Single provider of the preferences [DataStore]. The store is created on first use and
 * shared afterwards.
 */
object DataStoreProvider {
    /**
     * The delegate creates the store once per process. A corrupt file is replaced with empty
     * preferences instead of failing reads, so stored values are lost.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = "libra_prefs",
        corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
    )

    fun getDataStore(app: Application): DataStore<Preferences> = app.dataStore
}
