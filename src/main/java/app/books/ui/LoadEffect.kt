package app.books.ui

import app.actions.AppContainer
import app.catalog.Country

class LoadEffect(
  @JvmField val selectedTab : X.c0_2,
  @JvmField val remoteState : X.X_2<RemoteState>,
  @JvmField val container : AppContainer,
  @JvmField val country : Country,
  @JvmField val results : h0.r_2<Any?>,
  @JvmField val status : X.X_2<Any?>,
) : suspend (y6.y_2) -> Unit {
  override suspend fun invoke(scope : y6.y_2) {
    // Runs only on tab 1; state is set to Loading before page 0 is requested.
    if (selectedTab.h() == 1) {
      remoteState.value = Loading
      loadingState(container, remoteState, country, results, status, 0)
    }
  }
}
