/*
 * Draws one line of page text in the reader list, and when that line is the one being spoken,
 * paints the current sentence and word over it. The sentence range comes from
 * layoutInfo.sentenceStarts and from the length of highlight.sentences at lineIndex. The word
 * range comes from selectionState and is shifted by the sentence start. Once Text reports its
 * layout, a ScrollAnchorJob uses it to keep the spoken position in view.
 */
package app.reader2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

@Composable
internal fun PageTextItem(
    index: Int,
    lines: List<String>,
    selectedLine: Int,
    layoutInfo: PageLayoutInfo,
    lineIndex: Int,
    highlight: SpokenChapter,
    color: Color,
    highlighted: Boolean,
    store: LazyListState,
    textStyle: TextStyle,
    selectionState: MutableState<SelectionInfo?>
) {
    val line = lines[index]
    val isCurrentLine = index == selectedLine
    // Lines that are not current get -1 for both bounds, which the styling checks below skip.
    val start = if (isCurrentLine) layoutInfo.sentenceStarts[lineIndex] else -1
    // Clamp to this line's length so the sentence highlight never runs past the text.
    val end = if (isCurrentLine) (start + highlight.sentences[lineIndex].length).coerceAtMost(line.length) else -1
    // The word marker only counts while it belongs to this sentence of this chapter.
    val word = selectionState.value?.takeIf {
        isCurrentLine && it.sentenceIndex == lineIndex && it.chapterId == highlight.id
    }
    // Word offsets are relative to the sentence, so they are shifted by start and clamped into the
    // sentence. With start 10 and end 35, a word at 4..9 becomes 14..19, while a word at 30..40
    // becomes 35..35 and is not drawn. The !! below holds because this let only runs when word,
    // and therefore wordStart, is non-null.
    val wordStart = word?.let { (it.start + start).coerceIn(start, end) }
    val wordEnd = word?.let { (it.end + start).coerceIn(wordStart!!, end) }
    val annotated = remember(line, start, end, wordStart, wordEnd, color) {
        buildAnnotatedString {
            append(line)
            if (start >= 0 && end > start) {
                addStyle(SpanStyle(background = color.copy(alpha = 0.18f)), start, end)
            }
            if (wordStart != null && wordEnd != null && wordEnd > wordStart) {
                addStyle(
                    SpanStyle(background = color.copy(alpha = 0.5f), textDecoration = TextDecoration.Underline),
                    wordStart,
                    wordEnd
                )
            }
        }
    }
    // Holds the latest layout from onTextLayout. It starts out null, so the first scroll job
    // returns early and the effect runs again when the layout arrives.
    val layoutState = remember { mutableStateOf<TextLayoutResult?>(null) }
    if (isCurrentLine && highlighted) {
        // The effect is keyed on the marker position and the layout. It restarts when the word
        // moves, when the sentence changes and there is no word, or when the text is laid out
        // again.
        LaunchedEffect(wordStart ?: start, layoutState.value) {
            ScrollAnchorJob(wordStart, start, line, store, layoutState, index).run()
        }
    }
    Text(
        text = annotated,
        modifier = Modifier
            .widthIn(max = 720.dp)
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        onTextLayout = { layoutState.value = it },
        style = textStyle
    )
}
