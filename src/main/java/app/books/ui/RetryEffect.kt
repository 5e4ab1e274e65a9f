/*
 * Fetches the next remote page when loadMore is set. When remoteState holds a LoadedState at page
 * p, it calls loadingState for page p + 1, so page 2 follows page 1.
 */
package app.books.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.actions.AppContainer
import app.catalog.Country
import kotlinx.coroutines.CoroutineScope

class RetryEffect(
  @JvmField val loadMore : MutableState<Boolean>,
  @JvmField val remoteState : MutableState<RemoteState>,
  @JvmField val container : AppContainer,
  @JvmField val country : Country,
  @JvmField val results : SnapshotStateList<Any?>,
  @JvmField val status : MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope : CoroutineScope) {
    if (loadMore.value) {
      val loaded = remoteState.value as? LoadedState
      if (loaded != null) {
        loadingState(container, remoteState, country, results, status, loaded.page + 1)
      }
      // The flag is cleared even when no LoadedState was found, so a request made during loading
      // is dropped, not kept.
      loadMore.value = false
    }
  }
}
