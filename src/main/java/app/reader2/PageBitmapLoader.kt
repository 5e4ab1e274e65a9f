/*
 * Decodes one zip entry into a scaled bitmap while holding the shared mutex, so callers that share
 * that mutex never read from the ZipFile at the same time.
 */
package app.reader2

import android.graphics.Bitmap
import app.catalog.EpubCover
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.zip.ZipFile

internal class PageBitmapLoader(
	private val mutex: Mutex,
	private val file: ZipFile,
	private val entryName: String,
	private val density: Int
){
	// A failed decode yields null instead of an exception.
	suspend fun create(scope: CoroutineScope): Bitmap? = mutex.withLock {
		// The scale argument is twice the density, so 3 becomes 6.
		runCatching { EpubCover.decodeScaled(file, entryName, density * 2) }.getOrNull()
	}
}
