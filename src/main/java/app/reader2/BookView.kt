/*
 * Renders a chapter's spoken text as a scrolling list of paragraphs on the page colours,
 * highlighting the sentence being spoken and scrolling to it. The text is split into paragraphs
 * once per chapter. Each sentence is then located in order by a forward-only search, and the
 * result is stored in WrappedLines as a paragraph index and character offset per sentence. The
 * card reads those arrays to pick the scroll target and the highlighted span. A final row with the
 * label and a close button ends the list.
 */
@file:JvmName("BookViewKt")
@file:JvmMultifileClass

package app.reader2

import app.catalog.FontFamily as ReaderFont
import app.catalog.ReaderSettings
import app.speech.SpokenChapter
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.zalmebex.app.LibraApp as ReaderApp

@Composable
/**
 * Shows the spoken text as paragraphs on the page colours; while [selected], the list
 * scrolls to the paragraph that holds the sentence at [index].
 */
fun SpokenTextCard(
    spoken: SpokenChapter,
    label: String,
    index: Int,
    colors: PageColors,
    settings: ReaderSettings,
    selected: Boolean,
    onClose: () -> Unit,
    onTap: () -> Unit
) {
    val app = LocalContext.current.applicationContext as ReaderApp
    // Collecting the app-wide scale as state makes the card recompose whenever it changes.
    val fontScale by app.container.textScale.collectAsState()
    val paragraphText: String = spoken.text
    val sentences: List<String> = spoken.sentences
    // Keyed on the chapter, so the split and sentence search run again only when a different
    // chapter is passed.
    val wrapped = remember(spoken) {
        // Paragraphs are separated by blank lines; whitespace inside each one is collapsed.
        val raw = paragraphText.split(Regex("\n\\s*\n"))
            .map { it.replace(Regex("\\s+"), " ").trim() }
            .filter { it.isNotEmpty() }
        // A -1 here marks a sentence that was never found, which later means no scroll and no
        // highlight for it.
        val paraIdx = IntArray(sentences.size) { -1 }
        val sentOff = IntArray(sentences.size)
        // p and from act as a cursor, so repeated sentences map to successive occurrences. For
        // paragraphs "A. B." and "A." with sentences A., B., A., the matches are paragraph 0
        // offset 0, paragraph 0 offset 3, then paragraph 1 offset 0.
        var p = 0
        var from = 0
        for (s in sentences.indices) {
            val savedP = p
            val savedFrom = from
            var located = false
            while (p < raw.size) {
                // A match needs the exact text of the collapsed paragraph, so a sentence spanning
                // a blank line or holding other spacing is never found.
                val pos = raw[p].indexOf(sentences[s], from)
                if (pos >= 0) { paraIdx[s] = p; sentOff[s] = pos; from = pos + sentences[s].length; located = true; break }
                p++; from = 0
            }
            // A sentence that is not found leaves the search position where it was.
            if (!located) { p = savedP; from = savedFrom }
        }
        WrappedLines(raw, paraIdx, sentOff)
    }
    // The foreground must be a string that parseColor accepts, such as "#RRGGBB".
    val textColor = Color(android.graphics.Color.parseColor(colors.foreground))
    val primaryColor = MaterialTheme.colorScheme.primary
    val baseStyle = MaterialTheme.typography.bodyLarge
    // The settings scale applies to both size and line height, while the app-wide scale is applied
    // only to paragraphs further down.
    val paragraphStyle = baseStyle.copy(
        color = textColor,
        fontSize = baseStyle.fontSize * settings.textScale,
        fontFamily = if (settings.readerFont == ReaderFont.SERIF) FontFamily.Serif else FontFamily.SansSerif,
        lineHeight = baseStyle.lineHeight * settings.textScale
    )
    val listState = rememberLazyListState()
    val paragraphOf: IntArray = wrapped.paragraphOf
    // An index outside the sentence list gives -1, so nothing scrolls or highlights.
    val target = if (index >= 0 && index < paragraphOf.size) paragraphOf[index] else -1
    // Bring the paragraph being spoken into view.
    LaunchedEffect(target, selected) {
        if (selected && target >= 0) listState.animateScrollToItem(target)
    }
    Box(Modifier.fillMaxSize().background(Color(colors.accentArgb))) {
        LazyColumn(
            Modifier.fillMaxSize().clickable(onClick = onTap),
            state = listState,
            contentPadding = PaddingValues(start = 22.dp, top = 88.dp, end = 22.dp, bottom = 160.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val lines: List<String> = wrapped.paragraphs
            val startFor: IntArray = wrapped.offsets
            // Item i is paragraph i, so a paragraph index can be used directly as the scroll
            // target.
            items(lines.size) { i: Int ->
                val line = lines[i]
                // A target of 0 or more implies a valid index, so startFor[index] is in range
                // here.
                val start = if (selected && i == target) startFor[index] else -1
                val builder = buildAnnotatedString {
                    if (start < 0) {
                        append(line)
                    } else {
                        val sentence = sentences[index]
                        // For the line "Hi there. Bye." and the sentence "Bye.", start is 10 and
                        // end is 14.
                        val end = start + sentence.length
                        append(line.substring(0, start))
                        withStyle(SpanStyle(color = primaryColor)) {
                            append(line.substring(start, end))
                        }
                        append(line.substring(end))
                    }
                }
                Text(builder, style = paragraphStyle.copy(fontSize = paragraphStyle.fontSize * fontScale))
            }
            // The closing row comes after all paragraphs, so it never shifts the paragraph item
            // indices.
            item {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // The label uses only the settings scale, not the app-wide one.
                    Text(label, Modifier.weight(1f), color = primaryColor, style = paragraphStyle)
                    IconButton(onClick = onClose) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = null, tint = primaryColor)
                    }
                }
            }
        }
    }
}

/** The spoken text's [paragraphs]; for each sentence, its paragraph ([paragraphOf]) and its place in it ([offsets]). */
class WrappedLines(val paragraphs: List<String>, val paragraphOf: IntArray, val offsets: IntArray)
