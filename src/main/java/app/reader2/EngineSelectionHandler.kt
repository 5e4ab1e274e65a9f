package app.reader2

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.ai.ModelType
import kotlinx.coroutines.CoroutineScope

private class EngineSelectionHandler(
	private val host: LanguageOption,
	private val flag: MutableState<Boolean>,
	private val snapshot: ReaderViewModel?,
	private val scope: CoroutineScope,
	private val state: Any,
	private val pageState: Any,
	private val repository: AppContainer,
	private val path: String,
	private val callback: ReaderActions,
	private val selection: Any
) : (ModelType) -> Unit {
	override fun invoke(engine: ModelType) {
		val isAi = engine == ModelType.AI
		// The flag is true only for the AI engine, and it is set before startDownload is called.
		flag.value = isAi
		startDownload(
			snapshot,
			scope,
			state,
			pageState,
			repository,
			path,
			callback,
			selection,
			host.language , engine, true
		)
	}
}
