package app.books.ui

import app.actions.AppContainer
import app.catalog.Country

class RetryEffect(
  @JvmField val loadMore : X.X_2<Boolean>,
  @JvmField val remoteState : X.X_2<RemoteState>,
  @JvmField val container : AppContainer,
  @JvmField val country : Country,
  @JvmField val results : h0.r_2<Any?>,
  @JvmField val status : X.X_2<Any?>,
) : suspend (y6.y_2) -> Unit {
  override suspend fun invoke(scope : y6.y_2) {
    // Requests the page after the last loaded one, only when the state is LoadedState. The flag is
    // cleared even when nothing was loaded.
    if (loadMore.value) {
      val loaded = remoteState.value as? LoadedState
      if (loaded != null) {
        loadingState(container, remoteState, country, results, status, loaded.page + 1)
      }
      loadMore.value = false
    }
  }
}
