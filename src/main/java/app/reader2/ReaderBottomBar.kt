/*
 * Lays out the reader's bottom bar in three parts: a title line shown while titleState holds a
 * value, a progress bar with a percentage, and a row of buttons. Most buttons just assign a
 * ReaderPanel to pageState, leaving the choice of what to show to whoever reads that state.
 * Previous and next appear only for an EPUB. They change pageIndex and pageCount through
 * CounterStepLambda, which gets 0 from previous and 1 from next.
 */
package app.reader2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalmebex.app.R

/**
 * navigator holds progress as a fraction, and canGoBack or canGoForward only decide whether the
 * bookmarks button shows.
 */
@Composable
internal fun ReaderBottomBar(
    titleState: MutableState<String?>,
    navigator: MutableFloatState,
    pageList: Epub?,
    canGoBack: Boolean,
    canGoForward: Boolean,
    pageIndex: MutableState<Int>,
    pageCount: MutableState<EpubTarget>,
    pageState: MutableState<ReaderPanel?>
) {
    Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 8.dp, vertical = 6.dp)) {
        titleState.value?.let { title ->
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 12.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium
            )
            // The effect is keyed on the title, so it restarts for each new title and gets the
            // same state the title was read from.
            LaunchedEffect(title) { resetStateCoroutine(titleState) }
        }
        Row(
            modifier = Modifier.padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Remembering the lambda keeps one function instance across recompositions, and the
            // indicator calls it for the current value.
            val progressProvider = remember { { navigator.floatValue } }
            // The empty drawStopIndicator block draws nothing at the end of the track.
            LinearProgressIndicator(
                progress = progressProvider,
                modifier = Modifier.weight(1f, true),
                drawStopIndicator = remember<DrawScope.() -> Unit> { {} }
            )
            Spacer(Modifier.width(10.dp))
            // A fraction of 0.375 passes 37.5 to the percent string resource.
            Text(
                text = stringResource(R.string.percent_float_1f, navigator.floatValue * 100),
                style = MaterialTheme.typography.labelSmall
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (pageList != null) {
                // remember has no keys, so the first pageIndex and pageCount objects stay
                // captured. The button is disabled at index 0.
                IconButton(
                    onClick = remember { CounterStepLambda(pageIndex, pageCount, 0) },
                    enabled = pageIndex.value > 0,
                    content = styleToken27
                )
            }
            IconButton(
                onClick = { pageState.value = ReaderPanel.SETTINGS },
                content = styleToken28
            )
            IconButton(
                onClick = { pageState.value = ReaderPanel.CONTENTS },
                content = styleToken29
            )
            // Bookmarks shows when either flag is true and disappears when both are false.
            if (canGoBack || canGoForward) {
                IconButton(
                    onClick = { pageState.value = ReaderPanel.BOOKMARKS },
                    content = bookmarksFace
                )
            }
            IconButton(
                onClick = { pageState.value = ReaderPanel.AI },
                content = contentLambdaD
            )
            IconButton(
                onClick = { pageState.value = ReaderPanel.LISTEN },
                content = listenFace
            )
            pageList?.let { epub ->
                val hasNext = pageIndex.value < epub.info.sections.lastIndex
                IconButton(
                    onClick = remember { CounterStepLambda(pageIndex, pageCount, 1) },
                    enabled = hasNext,
                    content = styleToken32
                )
            }
        }
    }
}

// Button faces: the first commit's icons for these buttons are missing, so each shows a word.
private val styleToken27: @Composable () -> Unit = { Text("Previous") }
/**
 * Each face is a top-level lambda, so the same instance goes to its button on every recomposition.
 */
private val styleToken28: @Composable () -> Unit = { Text("Display") }
private val styleToken29: @Composable () -> Unit = { Text("Contents") }
private val bookmarksFace: @Composable () -> Unit = { Text("Bookmarks") }
private val listenFace: @Composable () -> Unit = { Text("Listen") }
private val styleToken32: @Composable () -> Unit = { Text("Next") }
