/*
 * Loads page 0 of remote books, but only while tab 1 is selected. It first sets remoteState to
 * Loading, then calls loadingState with the shared results and status. On tab 0 it does nothing.
 */
package app.books.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.actions.AppContainer
import app.catalog.Country
import kotlinx.coroutines.CoroutineScope

class LoadEffect(
  @JvmField val selectedTab : MutableIntState,
  @JvmField val remoteState : MutableState<RemoteState>,
  @JvmField val container : AppContainer,
  @JvmField val country : Country,
  @JvmField val results : SnapshotStateList<Any?>,
  @JvmField val status : MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope : CoroutineScope) {
    if (selectedTab.intValue == 1) {
      remoteState.value = Loading
      loadingState(container, remoteState, country, results, status, 0)
    }
  }
}
