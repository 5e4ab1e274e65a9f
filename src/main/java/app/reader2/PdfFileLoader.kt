/*
 * Loads a PDF on the IO dispatcher through OpenPdfContinuation, sharing a holder so a document
 * opened before cancellation is closed before the cancellation is rethrown.
 */
package app.reader2

import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class PdfFileLoader {
  suspend fun loadDocument(file: File): PdfDocument {
    val renderHolder = Ref.ObjectRef<PdfDocument?>()

    try {
      return withContext(Dispatchers.IO) {
        OpenPdfContinuation(file, renderHolder).invoke(this)
      }
    } catch (cancelled: CancellationException) {
      renderHolder.element?.close()
      throw cancelled
    }
  }
}
