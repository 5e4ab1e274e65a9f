/*
 * Dispatches on an integer kind, casting its two captured values to the types that branch expects
 * and running one UI, session, history or navigation step. A mismatched pair fails with a
 * ClassCastException when invoked, not when constructed. Most branches return Unit. The
 * suppressions let the file reach members such as _outputLevel and make the generic casts compile.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.actions

import app.ai.BookGuess
import app.ai.LiveSession
import app.ai.MediaAttachment
import app.catalog.CatalogBook
import app.catalog.ConnectivityCallback
import app.catalog.Library
import app.progress.openUrl
import app.session.SessionManager
import app.reader2.LanguageState
import app.ui.screens.NavActions
import app.ui.screens.AppTab
import app.home.storeUrl
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.zalmebex.app.MainActivity
import com.zalmebex.app.data.ai.AssistantHistoryStore
import com.zalmebex.app.data.ai.SavedConversation
import com.zalmebex.app.data.cloud.AppConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

/** Runs one of several small actions, chosen by [kind], on the two captured values. */
class ActionRunner(val kind: Int, val first: Any?, val second: Any?) : () -> Any? {
    /**
     * Builds kind 4 with the route state first and the container second, reversing the parameter
     * order.
     */
    constructor(viewModel: AppContainer, route: State<String>) : this(4, route, viewModel)

    override fun invoke(): Any? {
        // Any kind without its own branch, such as 10 or 29, falls to else: first must be a
        // two-string callback and second a BookGuess, and a null title becomes empty.
        when (kind) {
            // Runs in the activity's lifecycleScope, so the save is cancelled along with that
            // lifecycle.
            0 -> { val viewModel = second as AppContainer; (first as MainActivity).lifecycleScope.launch { ApplyFlagCoroutine(viewModel)() } }
            1 -> {
                val session = first as SessionManager
                (session.connectivityManager as ConnectivityManager).unregisterNetworkCallback(second as ConnectivityCallback)
            }
            2 -> {
                val timerJob = first as Job
                val setSleepTimerActive = second as (Boolean) -> Unit
                // The job is cancelled before the flag is cleared, so the timer cannot act after
                // the state says inactive.
                timerJob.cancel()
                setSleepTimerActive(false)
            }
            // The search tab gets a query route with the encoded query appended, while every other
            // tab navigates to its own route.
            3 -> { val s = first as AppTab; (second as NavActions).navigate(if (s == AppTab.SEARCH) "search?cat=&q=" + Uri.encode("") else s.route, true) }
            4 -> {
                val config = (second as AppContainer).cloudSync.config.value
                // The route is reduced to its first segment before the check; for example,
                // "reader/12?x=1" becomes "reader/12" and then "reader", so the result is false.
                val route = (first as State<String>).value
                // Hidden on the reader, call and voice screens.
                return config.adsEnabled && config.appOpenEnabled && !config.maintenance && route.isNotEmpty() &&
                    !setOf("reader", "call", "voice").contains(route.substringBefore('?').substringBefore('/'))
            }
            5 -> {
                val attachment = second as MediaAttachment
                (first as SnapshotStateList<MediaAttachment>).remove(attachment)
                // Removal from the list comes first, then the backing file is deleted if the
                // attachment has one.
                listOfNotNull(attachment).forEach { it.file?.delete() }
            }
            6 -> { (first as (Any?) -> Unit).invoke(second) }
            // When the state reads false, the microphone is set to enabled and the output level is
            // reset to 0; when it reads true, the microphone is only disabled.
            7 -> { val s = first as LiveSession; val span = (second as State<Boolean>).value; s.setMicEnabled(!span); if (!span) s._outputLevel.value = 0f }
            8 -> { (second as MutableState<Boolean>).value = true; (first as LiveSession).close(null) }
            // Without RECORD_AUDIO the key is left unchanged, so nothing that watches it is
            // triggered.
            9 -> { val ctx = first as Context; val micKey = second as MutableIntState; if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) micKey.intValue = micKey.intValue + 1 }
            12 -> {
                val assistantHistoryStore = first as AssistantHistoryStore
                val s = second as MutableState<Boolean>
                assistantHistoryStore.clearAll()
                s.value = false
            }
            13 -> { (second as MutableState<SavedConversation?>).value = first as SavedConversation }
            14 -> {
                val h = first as AssistantHistoryStore
                val c = second as SavedConversation
                h.delete(c)
            }
            15 -> { (first as (String) -> Unit).invoke(second as String) }
            18 -> { (first as (CatalogBook) -> Unit).invoke(second as CatalogBook) }
            19 -> { val ctx = first as Context; val config = (second as MutableState<AppConfig>).value; openUrl(ctx, storeUrl(ctx, config.updateUrl)) }
            20 -> { (first as NavActions).openDetail((second as Library).name) }
            22 -> { (first as (String) -> Unit).invoke(second as String) }
            24 -> { (first as () -> Unit).invoke(); (second as NavActions).navigateTo("settings/ai") }
            25 -> {
                val h = first as String?
                val s = second as String
                // The state holds h only when its base language differs from s; for example, h
                // "pt-BR" with s "pt" gives null, and h "fr" with s "en" gives "fr".
                return mutableStateOf(if (h != null && Locale.forLanguageTag(h).language != s) h else null)
            }
            // Two separate holders are cleared: the job stored on the language state is cancelled,
            // and the MutableState is set to null.
            27 -> { val langState = first as LanguageState; val translationJob = second as MutableState<Job?>; langState.translationJob?.cancel(); translationJob.value = null }
            28 -> { (first as (BookGuess) -> Unit).invoke(second as BookGuess) }
            else -> { (first as (String, String) -> Unit).invoke((second as BookGuess).title.orEmpty(), "") }
        }
        // Kinds 4 and 25 return earlier with their own values.
        return Unit
    }
}
