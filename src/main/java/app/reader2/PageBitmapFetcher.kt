/*
 * Wraps PageBitmapLoader so that the decode runs on the IO dispatcher. The path given to create
 * becomes the loader's entry name, and pageIndex is passed as its density.
 */
package app.reader2

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import java.util.zip.ZipFile

private class PageBitmapFetcher(
	private val mutex: Mutex,
	private val zipFile: ZipFile,
	private val pageIndex: Int
){
	suspend fun create(path:String): Bitmap? = withContext(Dispatchers.IO) {
		val loader = PageBitmapLoader(mutex, zipFile, path, pageIndex)
		loader.create(this)
	}
}
