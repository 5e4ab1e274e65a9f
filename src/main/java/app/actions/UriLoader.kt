package app.actions

import app.catalog.BookImporter
import app.catalog.BookStorage
import android.net.Uri
import android.widget.Toast
import com.zalmebex.app.MainActivity
import kotlin.coroutines.cancellation.CancellationException

class UriLoader(private val repository: BookStorage, private val uri: Uri, private val activity: MainActivity) {
    suspend operator fun invoke() {
        // Every import failure except cancellation is caught; it shows a long toast instead of
        // opening the book.
        val result = runCatching { BookImporter(repository, uri).import() }
        (result.exceptionOrNull() as? CancellationException)?.let { throw it }
        result.onSuccess { activity.bookOpener.open(it.id) }
        if (result.exceptionOrNull() != null) {
            Toast.makeText(activity, 2131755505, Toast.LENGTH_LONG).show()
        }
    }
}
