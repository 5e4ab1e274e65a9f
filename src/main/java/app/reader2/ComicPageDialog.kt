/*
 * Shows the comic AI sheet for one page as a modal bottom sheet. The composable gathers the app
 * container, a coroutine scope, the catalog's enabled flow as state, the premium flag and a set of
 * remembered states, then passes them all to ComicAiSheetContent. That call returns a lambda that
 * runs in the sheet's content scope. States keyed on pageKey start empty for each page, while the
 * others last as long as the sheet stays composed. Dismissing clears the selection before
 * onDismiss runs, and leaving composition clears the selection and the flag.
 */
@file:JvmName("BookViewKt")
@file:JvmMultifileClass

package app.reader2

import app.actions.appContainer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.books.db.BookEntity
import app.actions.AppContainer
import app.progress.LoadingIndicator
import app.progress.StatusMessage
import app.progress.isPremium
import app.ui.screens.NavActions
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * page supplies the page bitmap lazily and may yield null. It is only passed on here, so the sheet
 * content decides when it runs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showPageDialog(
    nav: NavActions,
    pageKey: String,
    page: suspend () -> android.graphics.Bitmap?,
    onDismiss: () -> Unit,
) {

    val container = appContainer()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // collectAsState turns the catalog's enabled flow into state, so a change to it recomposes the
    // sheet.
    val pageState = container.catalog.enabled.collectAsState()
    val isPremium = isPremium()
    // The answer language, the app's to begin with.
    val listState = rememberSaveable { mutableStateOf(java.util.Locale.getDefault().language) }
    val loading = remember { mutableStateOf(false) }
    // Keyed on pageKey, so the result and error start empty again for each page. loading is not
    // keyed and carries over.
    val resultState = remember(pageKey) { mutableStateOf<String?>(null) }
    val errorState = remember(pageKey) { mutableStateOf<Throwable?>(null) }
    // text, flag and selected have no key, so they carry over from one page to the next. Only flag
    // and selected are reset by the dispose effect below; text never is.
    val text = remember { mutableStateOf("") }
    val flag = remember { mutableStateOf(false) }
    val selected = remember { mutableStateOf<String?>(null) }

    // Clears the selection and flag when the sheet leaves composition, whatever the way it was
    // closed.
    DisposableEffect(Unit) {
        onDispose {
            selected.value = null
            flag.value = false
        }
    }

    // A dismiss request clears only the selection. flag stays set until the sheet actually leaves
    // composition.
    ModalBottomSheet(
        onDismissRequest = {
            selected.value = null
            onDismiss()
        },
    ) {
        // Arguments are positional and must follow ComicAiSheetContent's parameter order.
        // listState here is the answer-language state from above, and the lambda returned is
        // invoked with the sheet's scope.
        ComicAiSheetContent(onDismiss, nav, isPremium, errorState, scope, page, container, pageKey, listState, resultState, pageState, loading, text, selected, flag)(this)
    }
}
