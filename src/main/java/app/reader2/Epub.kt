/*
 * Bundles an EPUB book record with its parsed info and root directory.
 */
package app.reader2

import app.books.db.BookEntity
import app.epub.EpubInfo
import java.io.File

internal data class Epub(val book: BookEntity, val info: EpubInfo, val root: File) : PageSource
