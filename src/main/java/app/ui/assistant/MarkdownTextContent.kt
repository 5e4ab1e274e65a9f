/*
 * Shows assistant text in a selectable Text, either verbatim or after a light per-line Markdown
 * pass. In that pass, list markers become styled bullets or kept numbers, leading '#' heading
 * markers are dropped and '**' pairs become bold. Lines are rejoined with '\n', so the line count
 * is kept. The public composable only wraps the body in SelectionContainer, which lets the user
 * select and copy the rendered text.
 */
package app.ui.assistant

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

@Composable
fun MarkdownTextContent(
    plain: Boolean,
    markdown: String,
    colors: ColorScheme,
) {
    SelectionContainer {
        MarkdownTextContentBody(plain, markdown, colors)
    }
}

@Composable
private fun MarkdownTextContentBody(
    plain: Boolean,
    markdown: String,
    colors: ColorScheme,
) {
        val annotatedString: AnnotatedString = if (plain) {
            AnnotatedString(markdown)
        } else {
            val base = colors.primary
            buildAnnotatedString {
                markdown.lines().forEachIndexed { index, line ->
                    if (index > 0) append('\n')
                    var rest = line
                    val bullet = "^\\s*([-*•]|\\d+[.)])\\s+".toRegex()
                    val match = bullet.find(rest)
                    if (match != null) {
                        val marker = match.groupValues[1]
                        withStyle(SpanStyle(color = base, fontWeight = FontWeight.SemiBold)) {
                            // A numbered marker such as '2)' is kept as '2) '. A '-', '*' or '•'
                            // becomes '•' plus two spaces. Both are drawn in the primary colour at
                            // semibold.
                            append(if (marker.first().isDigit()) "$marker " else "•  ")
                        }
                        // The match covers the leading spaces, the marker and its trailing
                        // whitespace, so '  - item' leaves 'item'.
                        rest = rest.substring(match.range.last + 1)
                    }
                    // Heading lines lose their leading '#' markers
                    val headingText = rest.trimStart('#', ' ').takeIf { line.trimStart().startsWith("#") }
                    if (headingText != null) rest = headingText
                    // For 'a **b** c' the split gives ['a ', 'b', ' c'], so only 'b' is bold. For
                    // 'a **b' it gives ['a ', 'b'], and 'b' stays plain because it is the last
                    // segment.
                    val segments = rest.split("**")
                    segments.forEachIndexed { segmentIndex, segment ->
                        // Odd segments are enclosed in "**"; an unclosed trailing one stays plain
                        if (segmentIndex % 2 == 1 && segmentIndex < segments.lastIndex) {
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(segment) }
                        } else {
                            append(segment)
                        }
                    }
                }
            }
        }
        Text(
            text = annotatedString,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            style = MaterialTheme.typography.bodyMedium,
        )
}
