/*
 * Turns a PDF page's text content into its plain text string.
 */
package app.speech

import android.graphics.pdf.content.PdfPageTextContent

internal class PageTextExtractor : (PdfPageTextContent) -> String {
    override fun invoke(content: PdfPageTextContent): String = content.text
}
