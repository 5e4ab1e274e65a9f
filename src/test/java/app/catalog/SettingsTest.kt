/*
 * Uses mode 0 of SettingsCollector for the full ReaderSettings and mode 1 for the search history
 * list, writing through the edit lambda classes.
 */
package app.catalog

import android.app.Application
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** The "libra_prefs" DataStore written through the app's edit lambdas and read back through SettingsCollector. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val store = DataStoreProvider.getDataStore(ApplicationProvider.getApplicationContext<Application>())

    @Before
    fun clear() = runBlocking<Unit> { store.edit { it.clear() } }

    @Suppress("UNCHECKED_CAST")
    private fun write(lambda: Any) = runBlocking { store.edit(lambda as suspend (MutablePreferences) -> Unit) }

    private fun <T> read(mode: Int): T = runBlocking {
        var out: Any? = null
        // take(1) ends collection after the first snapshot, and SettingsCollector hands its mapped
        // value to the FlowCollector that stores it in out.
        store.data.take(1).collect(SettingsCollector(FlowCollector { out = it }, mode))
        @Suppress("UNCHECKED_CAST")
        out as T
    }

    @Test
    fun emptyStoreReadsAsDefaults() {
        // With no keys stored every field reads as its default, and the language is the device
        // locale's.
        val expected = ReaderSettings(
            AppTheme.DARK, Brightness.NIGHT, FontFamily.SERIF, 1f, 1f, true, true, true, true, true, true, false,
            Locale.getDefault().language, "", AiProvider.GEMINI, "", "", 1f, 1f, "NARRATOR", emptyMap(), true, false, "",
        )
        assertEquals(expected, read<ReaderSettings>(0))
        assertEquals(emptyList<String>(), read<List<String>>(1))
    }

    @Test
    fun savedKeysReadBackAndUnknownEnumNamesFallBack() {
        write(SaveSettingLambda(PrefKeys.textScaleKey, 1.4f, null))
        write(SaveSettingLambda(PrefKeys.sharedAiKey, true, null))
        write(SaveSettingLambda(PrefKeys.aiProviderKey, "OPENAI_COMPATIBLE", null))
        // The unknown theme name reads back as DARK.
        write(SaveSettingLambda(PrefKeys.themeKey, "NO_SUCH_THEME", null))
        val settings = read<ReaderSettings>(0)
        assertEquals(listOf(1.4f, true, AiProvider.OPENAI_COMPATIBLE, AppTheme.DARK),
            listOf(settings.textScale, settings.sharedAi, settings.aiProvider, settings.theme))
    }

    @Test
    fun searchHistoryIsNewestFirstWithoutRepeatsAndAtMost12() {
        (1..13).forEach { write(SetExcludedLineLambda("q$it", null)) }
        // After thirteen queries and then Q5 again, q5 is dropped as a repeat regardless of case,
        // Q5 goes to the front, and q1, the oldest, falls past the limit of 12.
        write(SetExcludedLineLambda("Q5", null))
        assertEquals(listOf("Q5", "q13", "q12", "q11", "q10", "q9", "q8", "q7", "q6", "q4", "q3", "q2"), read<List<String>>(1))
    }

    @Test
    fun speechRateAndPitchAreClampedTo05Through2() {
        // A rate of 3 is clamped to 2 and a pitch of 0.1 to 0.5, while the preset name is stored
        // as given.
        write(ScaleSettingLambda(3f, 0.1f, "CALM", null))
        val settings = read<ReaderSettings>(0)
        assertEquals(listOf(2f, 0.5f, "CALM"), listOf(settings.ttsRate, settings.ttsPitch, settings.ttsPreset))
    }
}
