/*
 * Holds one language's translation state, fixed by language, engine and version; its Compose state
 * fields let readers such as LanguageItem recompose when they change.
 */
package app.reader2

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateOf
import app.ai.ModelType
import kotlinx.coroutines.Job

class LanguageState(
    val language: String,
    val engine: ModelType,
    val version: Int,
) {
  val mutex = SnapshotStateList<String?>()
  /**
   * This is a plain var, so assigning it triggers no recomposition.
   */
  var translationJob: Job? = null
  val pageCount = mutableStateOf(0)
  val pendingCount = mutableStateOf(0)
  val attempts = mutableStateOf(0)
  val selectedIndex = mutableStateOf(-1)
  val isBusy = mutableStateOf(false)
  val isDone = mutableStateOf(false)
  val error = mutableStateOf<Throwable?>(null)
}
