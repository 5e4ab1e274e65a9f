package app.catalog2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import androidx.activity.result.ActivityResultLauncher

import app.ui.screens.NavActions

import kotlinx.coroutines.CoroutineScope

import app.actions.AppContainer

import android.content.Context

/**
 * Screen body that lays out a full-size lazy column. Its item content is remembered across
 * recompositions and rebuilt only when a checked input changes.
 */
/**
 * Parameter order differs from LazyColumnContent's. container is handed on as actions,
 * focusManager as listState and readerPagerState as expandedGroups.
 */
@Composable
internal fun ReaderScreenContent(container: AppContainer,
                               client: NavActions,
                               settings: ButtonColors,
                               state: MutableState<Any?>,
                               listState: MutableState<Any?>,
                               error: MutableState<Any?>,
                               title: MutableState<Any?>,
                               subtitle: MutableState<Any?>,
                               visible: MutableState<Any?>,
                               selected: MutableState<Any?>,
                               progress: MutableState<Any?>,
                               refresh: MutableState<Any?>,
                               mode: MutableIntState,
                               context: Context,
                               navigator: ActivityResultLauncher<String>?,
                               readerPagerState: SnapshotStateList<String>,
                               history: ArrayList<Any?>,
                               pages: List<Any?>,
                               chapters: List<TopEntry>,
                               bookmarks: List<Any?>,
                               tabs: List<Pair<String, List<TopEntry>>>,
                               filters: List<Any?>,
                               results: List<Any?>,
                               sources: List<Any?>,
                               focusManager: FocusManager,
                               coroutineScope: CoroutineScope,
                               loading: Boolean,
                               fullscreen: Boolean) {
            // Every padding value is zero except the fourth, which is 40.
            val padding = PaddingValues(0.dp, 0.dp, 0.dp, 40.dp)
            // The list content is rebuilt only when one of its inputs changed.
            // Not every captured value is checked. title, subtitle, visible, selected, progress,
            // refresh, mode and theme go into the content but are never compared, so a new
            // instance of only one of them keeps the old content.
            val content = remember(client, state, listState, focusManager, pages, loading, error, settings, fullscreen,
                chapters, bookmarks, coroutineScope, container, navigator, history, tabs, filters, results, context, sources) {
                // Arguments follow LazyColumnContent's own order, not this function's. container
                // comes first and pages comes after sources, so match positions when adding a
                // parameter.
                LazyColumnContent(container,
                            client,
                            settings,
                            state,
                            listState,
                            error,
                            title, subtitle,
                            visible,
                            selected,
                            progress,
                            refresh,
                            mode,
                            context,
                            navigator,
                            readerPagerState,
                            history,
                            chapters,
                            bookmarks,
                            tabs,
                            sources,
                            pages,
                            filters,
                            results,
                            focusManager,
                            coroutineScope,
                            fullscreen,
                            loading)
            }
            LazyColumn(Modifier.fillMaxSize(), contentPadding = padding, content = content)
}
