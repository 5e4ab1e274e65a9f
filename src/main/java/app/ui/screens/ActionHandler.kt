/*
 * Turns one Int code plus up to three untyped captured values into a no-argument click callback.
 * Each call to invoke switches on the code, casts target, payload and extra to the types that
 * branch expects, and then acts on them. The casts are unchecked, so every caller must pair a code
 * with values of matching types or invoke throws ClassCastException. Several branches update a
 * MutableState just before or after calling a callback, and others launch work in a coroutine
 * scope and return at once. Any code other than 0 to 18 falls through to the else branch.
 */
package app.ui.screens

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.LocaleList
import android.speech.RecognizerIntent
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.os.LocaleListCompat
import app.actions.AppContainer
import app.ai.BookGuess
import app.books.db.BookEntity
import app.catalog.AppTheme
import app.catalog.BookLanguage
import app.catalog.CatalogBook
import app.catalog.Country
import app.catalog.FontFamily
import app.catalog.SourceItem
import app.catalog.Theme
import app.catalog.Writer
import app.catalog.SourceItem
import app.update.storeUrl
import app.util.TaskRunner
import app.util.openUrl
import com.zalmebex.app.R
import com.zalmebex.app.data.ai.AssistantHistoryStore
import com.zalmebex.app.data.ai.SavedConversation
import com.zalmebex.app.data.cloud.AppConfig
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Click handler shared by several screens; [action] selects what it does with the captured values. */
class ActionHandler(
    val action: Int,
    val target: Any?,
    val payload: Any?,
    val extra: Any?,
) : () -> Unit {
    /** Same handler with the last two captured values given in swapped order; [marker] only tells the overloads apart. */
    constructor(target: Any?, extra: Any?, payload: Any?, action: Int, marker: Boolean) :
        this(action, target, payload, extra)

    /**
     * The suppression covers the MutableState casts, whose type arguments are erased, so only the
     * raw type is checked here and a wrong element type fails later, where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke() {
        when (action) {
            0 -> {
                val preferences = target as SharedPreferences
                val config = payload as AppConfig
                val dismissed = extra as MutableState<Boolean>
                run {
                    // The flag is set first, so the state change does not wait on storage; apply()
                    // writes asynchronously, so invoke returns before the version and timestamp
                    // reach disk.
                    dismissed.value = true
                    preferences.edit().putInt("dismissed_version", config.latestVersion)
                        .putLong("dismissed_at", System.currentTimeMillis()).apply()
                }
            }
            1 -> run {
                val onUpdate = target as () -> Unit
                val context = extra as Context
                val config = payload as AppConfig
                // onUpdate runs before the store link is opened, the same order BannerContent's
                // update button uses.
                run { onUpdate(); openUrl(context, storeUrl(context, config.updateUrl)) }
            }
            2 -> run {
                val onSubmit = target as (String, String) -> Unit
                // payload becomes the first argument and extra the second.
                onSubmit(payload as String, extra as String)
            }
            3 -> {
                val store = target as AssistantHistoryStore
                val conversation = payload as SavedConversation
                val pending = extra as MutableState<Boolean?>
                val id = conversation.id
                val matchesConversation = { saved: SavedConversation -> saved.id == id }
                // The id is read before launching, so the predicate matches by id alone, and the
                // removal runs in the store's own scope rather than the caller's.
                store.scope.launch { store.removeWhere(matchesConversation) }
                // pending is reset right away, without waiting for the launched removal to finish.
                pending.value = null
            }
            4 -> {
                val onOpen = target as (SavedConversation) -> Unit
                val conversation = payload as SavedConversation
                val pending = extra as MutableState<Boolean?>
                // pending is cleared before onOpen runs, so the callback already sees it reset.
                pending.value = null; onOpen(conversation)
            }
            5 -> run {
                val context = target as Context
                val writer = payload as Writer
                val container = extra as AppContainer
                // The search URL comes from the config's value at click time, so a config change
                // after this handler was built still applies.
                openUrl(context, container.cloudSync.config.value.store.buildSearchUrl(writer.name))
            }
            6 -> run {
                val prompt = target as String
                val launcher = payload as ActivityResultLauncher<Intent>
                val context = extra as Context
                // The ?. guards against a null first entry in the default locale list, in which
                // case EXTRA_LANGUAGE is put as null.
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE, LocaleListCompat.wrap(LocaleList.getDefault())[0]?.toLanguageTag())
                    .putExtra(RecognizerIntent.EXTRA_PROMPT, prompt)
                // With no activity to handle speech recognition, launch throws
                // ActivityNotFoundException; it is caught and a short toast is shown instead.
                try { launcher.launch(intent) } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, R.string.assistant_voice_unavailable, Toast.LENGTH_SHORT).show()
                }
            }
            7 -> { val context = target as Context; val book = payload as CatalogBook; val container = extra as AppContainer
                // trim drops the trailing space when formatAuthors returns an empty string, so
                // "Dune" with no authors gives "Dune" rather than "Dune ".
                val query = "${book.title} ${book.formatAuthors()}".trim()
                openUrl(context, container.cloudSync.config.value.store.buildSearchUrl(query)) }
            8 -> { val writer = target as Writer?; val router = payload as ChatRouter; val query = extra as String
                // A non-null writer opens a route such as "author/42"; a null writer falls back to
                // opening details for the query text.
                if (writer != null) router.navigateTo("author/" + writer.id) else router.openDetail(query = query) }
            9 -> { val focus = target as o0.i_2; val router = payload as ChatRouter; val book = extra as BookEntity
                // Codes 9 and 18 and the else branch all call o0.i_2.a with focus before
                // navigating; here the reader opens with false as its second argument.
                run { o0.i_2.a(focus); router.openReader(book.id, false) } }
            10 -> run {
                val context = target as Context
                val source = payload as SourceItem
                val container = extra as AppContainer
                run {
                    // The query is the title with " manga" appended, e.g. "Berserk" becomes
                    // "Berserk manga".
                    val info = "${source.title} manga"
                    openUrl(context, container.cloudSync.config.value.store.buildSearchUrl(info))
                }
            }
            // Offers the device language, or a fallback when it matches the book's language
            11 -> { val chosen = target as String?; val onPick = payload as (String) -> Unit; val bookLanguage = extra as String
                // Nothing happens when chosen is non-null. For example, with device "fr" and book
                // "fr" the pick is "en"; with device "en" and book "en-GB" the languages match, so
                // the pick is "ar"; with device "de" and book "fr" the pick is "de".
                if (chosen == null) onPick(if (Locale.getDefault().language ==
                                    Locale.forLanguageTag(bookLanguage).language) {
                                if (Locale.getDefault().language == "en") "ar" else "en"
                            } else Locale.getDefault().language) }
            12 -> { val scope = target as CoroutineScope; val container = payload as AppContainer; val font = extra as FontFamily
                // The font change runs in the caller's scope, so invoke returns before the setting
                // is stored.
                scope.launch { container.setFontFamily(font) } }
            13 -> { val scope = target as CoroutineScope; val container = payload as AppContainer; val theme = extra as AppTheme
                scope.launch { container.setAppTheme(theme) } }
            14 -> { val onPick = target as (String) -> Unit; val language = payload as BookLanguage; val expanded = extra as MutableState<Boolean>
                // The menu collapses before onPick receives the language's iso code.
                expanded.value = false; onPick(language.iso) }
            15 -> { val onLoad = target as (Int) -> Unit; val series = payload as SourceItem; val loading = extra as MutableState<Boolean>
                // loading is set before onLoad runs; onLoad receives count + 1, so a count of 3
                // gives 4.
                loading.value = true; onLoad(series.count + 1) }
            16 -> { val scope = target as CoroutineScope; val container = payload as AppContainer; val theme = extra as Theme
                scope.launch { container.setTheme(theme) } }
            17 -> { val runner = target as TaskRunner; val visible = extra as MutableState<Boolean>; val container = payload as AppContainer
                // The view hides at once, and the refresh then runs through the TaskRunner rather
                // than inline.
                visible.value = false; runner.launch { container.refresh() } }
            18 -> { val focus = target as o0.i_2; val router = payload as ChatRouter; val country = extra as Country
                // The route joins "world/" and the country code, e.g. "world/JP".
                o0.i_2.a(focus); router.navigateTo("world/" + country.code) }
            else -> { val focus = target as o0.i_2; val router = payload as ChatRouter; val guess = extra as BookGuess
                // Any unmatched code opens details using the guess's title as the query.
                o0.i_2.a(focus); router.openDetail(query = guess.title) }
        }
    }
}
