package app.reader2

import app.actions.AppContainer
import app.ai.ModelType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

private class ZipEntryScanner(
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
			val text = withContext(Dispatchers.IO) { ChapterTextLoader(directory).create(this) }
			// Chunks are translated one after another. The first failure ends the loop and skips
			// the remaining chunks, with no error reported.
			repository.catalog.list(text, engine).forEach { chunk ->
				repository.catalog.translateChunk(chunk, folder, language, engine)
			}
		}
	}
}
