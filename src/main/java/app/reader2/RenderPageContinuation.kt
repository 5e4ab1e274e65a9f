/*
 * Renders a page to a bitmap and JPEG-encodes it on the Default dispatcher. It sends the image
 * with labels and text to catalog.readImage, then publishes either the trimmed reply or the error
 * into Compose state.
 */
package app.reader2

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

class RenderPageContinuation(private val renderBlock: suspend () -> Bitmap?, private val pageModel: AppContainer, private val docName: String, private val pageLabel: String, private val sourceText: String, private val bitmapState: MutableState<String>, private val resultState: MutableState<String?>, private val errorState: MutableState<Throwable?>, private val loadingState: MutableState<Boolean>) {
  suspend operator fun invoke(scope: CoroutineScope) {
    runCatching {
      // A null bitmap becomes an IllegalStateException, so it reaches errorState like any other
      // failure.
      val ai = renderBlock() ?: error("page")
      val body = withContext(Dispatchers.Default) { compressBitmapToJpeg(ai) }
      pageModel.catalog.readImage(docName, body, "$pageLabel|$docName", sourceText, bitmapState.value).text.trim().toString()
    }
    .onSuccess { resultState.value = it }
    .onFailure {
      // runCatching also catches cancellation, so it is rethrown here; that keeps the coroutine
      // cancelled and also skips the loadingState reset below.
      if (it is CancellationException) throw it
      errorState.value = it
    }
    loadingState.value = false
  }

  private fun compressBitmapToJpeg(bitmap: Bitmap): ByteArray {
    val outputStream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
    return outputStream.toByteArray()
  }
}
