/*
 * Reads the text at directory with SafeFileReader on the IO dispatcher, splits it into chunks for
 * the chosen engine through the disk cache, and translates each chunk in order under folderName
 * and languageTag.
 */
package app.reader2

import app.actions.AppContainer
import app.ai.ModelType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal class ZipEntryScanner(
	private val repository: AppContainer,
	private val engine: ModelType,
	private val directory: File,
	private val folderName: String,
	private val languageTag: String,
){
	suspend fun create(scope: CoroutineScope) {
		val folder = folderName
		val language = languageTag
		// Any failure while reading or translating is swallowed.
		runCatching {
			@Suppress("UNCHECKED_CAST")
			val text = withContext(Dispatchers.IO, SafeFileReader(directory, null) as suspend CoroutineScope.() -> String)
			// Chunks are translated one at a time. Because the loop sits inside runCatching, a
			// failure on one chunk skips all the chunks after it.
			repository.diskCache.splitIntoChunks(text, engine).forEach { chunk ->
				repository.diskCache.translateChunk(chunk, folder, language, engine)
			}
		}
	}
}
