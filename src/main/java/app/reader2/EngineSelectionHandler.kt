/*
 * Reacts to an engine choice by recording whether the AI engine was picked and then restarting the
 * download with the captured reader state, the host's language and the chosen engine.
 */
package app.reader2

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.ai.ModelType
import kotlinx.coroutines.CoroutineScope

internal class EngineSelectionHandler(
	private val host: LanguageState,
	private val flag: MutableState<Boolean>,
	private val snapshot: Epub?,
	private val scope: CoroutineScope,
	private val state: MutableState<LanguageState?>,
	private val pageState: MutableState<Int>,
	private val repository: AppContainer,
	private val path: String,
	private val callback: JsSpeechBridge,
	private val selection: MutableState<kotlinx.coroutines.Job?>
) : (ModelType) -> Unit {
	override fun invoke(engine: ModelType) {
		val isAi = engine == ModelType.AI
		// flag becomes true only for ModelType.AI; any other engine sets it to false, and it is
		// set before startDownload is called.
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
