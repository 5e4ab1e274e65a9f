/*
 * Writes an incoming value into state, with caseIndex choosing the cast and any step applied
 * first. Most cases store the value as given or after passing it through v6.n_2.b0 with a per-case
 * number. A few merge with, toggle or call what state already holds, and case 27 emits a row
 * through the received C.j instead of writing. A value of the wrong type ends in a
 * ClassCastException.
 */
package app.ui.assistant

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import app.catalog.Genres
import app.catalog.SourceItem
import app.ui.catalog.CatalogItemContent

class ChatStateUpdater(val state: MutableState<Any?>, val caseIndex: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> state.value = v6.n_2.b0(value as String, 2000)
            1 -> {
                val transcript = value as String
                val existingQuestion = state.value as String
                // The old text goes through f0, is joined to the transcript with one space, then
                // passes through d0 and finally b0 with 2000. For example, "How" and "are you"
                // become "How are you" before d0.
                val merged = v6.n_2.d0(v6.n_2.f0(existingQuestion).toString() + " " + transcript).toString()
                state.value = v6.n_2.b0(merged, 2000)
            }
            2 -> state.value = value as String
            3 -> {
                val result = value as ActivityResult
                // -1 is Activity.RESULT_OK
                if (result.resultCode == -1) {
                    val intent: Intent? = result.data
                    if (intent != null) {
                        // Reads the standard speech-recognition results extra. A missing intent, a
                        // missing list or a null from Z5.n_2.C leaves everything unchanged.
                        val results = intent.getStringArrayListExtra("android.speech.extra.RESULTS")
                        if (results != null) {
                            val spokenText = Z5.n_2.C(results) as String?
                            if (spokenText != null) {
                                // Here state holds a callback rather than text, and it is called
                                // with the spoken text while state itself is not written.
                                val onSpeechResult = state.value as (String) -> Unit
                                onSpeechResult.invoke(spokenText)
                            }
                        }
                    }
                }
            }
            4 -> state.value = (value as Int)
            5 -> state.value = value as SourceItem
            6 -> state.value = value as SourceItem
            7 -> state.value = value as SourceItem
            8 -> state.value = value as String
            9 -> state.value = (value as o0.r_2).b()
            10 -> state.value = v6.n_2.b0(value as String, 300)
            11 -> state.value = (value as Boolean)
            12 -> {
                // Flips the stored Boolean and ignores the incoming value, so two calls restore
                // the first value.
                val notExtraLoaded = !(state.value as Boolean)
                state.value = notExtraLoaded
            }
            // Case 13 alone accepts null.
            13 -> state.value = value as String?
            14 -> state.value = value as String
            15 -> state.value = v6.n_2.b0(value as String, 500)
            16 -> state.value = v6.n_2.b0(value as String, 6000)
            17 -> state.value = value as String
            18 -> {
                val focus = value as o0.r_2
                // Only ever writes true; when b() is false the previous value stays, so this case
                // never sets state back to false.
                if (focus.b()) {
                    state.value = true
                }
            }
            19 -> state.value = v6.n_2.b0(value as String, 400)
            20 -> {
                val segment = value as String
                val current = state.value as String
                // Unlike case 1, current is joined as it is, without f0, and the result goes
                // through b0 with 400.
                val appended = v6.n_2.d0(current + " " + segment).toString()
                state.value = v6.n_2.b0(appended, 400)
            }
            21 -> state.value = v6.n_2.b0(value as String, 128)
            22 -> state.value = v6.n_2.b0(v6.n_2.d0(value as String).toString(), 120)
            23 -> state.value = v6.n_2.b0(value as String, 128)
            24 -> state.value = value as String
            25 -> state.value = v6.n_2.d0(value as String).toString()
            26 -> state.value = (value as Boolean)
            27 -> {
                // LazyRow content: one item per entry of the genre list
                val rowScope = value as C.j
                val genres: List<*> = Genres.all
                val size = genres.size
                val contentType = ItemLambda(28, genres)
                // state is not written here; it is handed to CatalogItemContent with index 1 for
                // each item.
                val itemContent = CatalogItemContent(genres, state, 1)
                rowScope.o(size, null, contentType, f0.d_2(itemContent, true, -632812321))
            }
            else -> state.value = value as String
        }
    }
}
