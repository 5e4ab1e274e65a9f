/*
 * Opens a file read-only as a PDF, wraps the descriptor and renderer in a PdfDocument, and also
 * stores it in the caller's holder.
 */
package app.reader2

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlin.jvm.internal.Ref

class OpenPdfContinuation(private val file: File, private val renderHolder: Ref.ObjectRef<PdfDocument?>) {
  suspend operator fun invoke(scope: CoroutineScope): PdfDocument {
    val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    val doc = try {
      val renderer = PdfRenderer(pfd)
      PdfDocument(pfd, renderer)
    } catch (e: Exception) {
      // No PdfDocument exists yet to own the descriptor, so it is closed here.
      pfd.close()
      throw e
    }
    renderHolder.element = doc
    return doc
  }
}
