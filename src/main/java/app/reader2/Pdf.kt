/*
 * Pairs a PDF book record with its opened document as a page source.
 */
package app.reader2

import app.books.db.BookEntity

internal data class Pdf(val book: BookEntity, val doc: PdfDocument) : PageSource
