package app.books.ui

import app.catalog.Country
import app.common.CommonLambda
import app.lists.ContentTypeLambda
import app.lists.HeaderContent
import app.rows.RowContent
import app.sections.SectionHeader
import app.sections.SectionMessage
import app.ui.screens.NavActions
import app.ui.screens.ScreenSection
import java.util.Locale

class LazyListContent(
  @JvmField val country : Country,
  @JvmField val navActions : NavActions,
  @JvmField val sectionState : X.X_2<Any?>,
  @JvmField val refreshState : X.X_2<Any?>,
  @JvmField val remoteState : X.X_2<RemoteState>,
  @JvmField val loadMoreState : X.X_2<Any?>,
  @JvmField val selectedTab : X.c0_2,
  @JvmField val retryTrigger : X.c0_2,
  @JvmField val query : String,
  @JvmField val localItems : List<Any?>?,
  @JvmField val remoteItems : List<Any?>,
  @JvmField val locale : Locale,
) : (C.j) -> Unit {
  /**
   * The header and summary items are always added first, whichever tab is selected.
   */
  override fun invoke(scope : C.j) {
    val country = this.country
    val entries = country.items
    val header = HeaderContent(country, locale, query, navActions, selectedTab, 4)
    C.j.n(scope, null, f0.d_2(header, true, -753350676), 3)
    val summary = ScreenSection(13, country, navActions)
    C.j.n(scope, null, f0.d_2(summary, true, 2094254485), 3)
    // Tab 0 lists local entries; any other tab shows the remote search state.
    if (selectedTab.h() == 0) {
      if (!entries.isEmpty()) {
        val section = ScreenSection(14, sectionState, country)
        C.j.n(scope, null, f0.d_2(section, true, -855388746), 3)
      }
      // With no entries, localItems is ignored and only noEntriesItem is added.
      if (entries.isEmpty()) {
        C.j.n(scope, null, noEntriesItem, 3)
      } else {
        val items = localItems
        // A null list and an empty list get different placeholder items.
        if (items == null) {
          C.j.n(scope, null, missingListItem, 3)
        } else if (items.isEmpty()) {
          C.j.n(scope, null, emptyListItem, 3)
        } else {
          val key = CommonLambda(9)
          val size = items.size
          val itemKey = N.Z_2(29, key, items)
          val contentType = ContentTypeLambda(25, items)
          val row = RowContent(8, navActions, items)
          scope.o(size, itemKey, contentType, f0.d_2(row, true, -632812321))
        }
      }
    } else {
      val refresh = SectionHeader(refreshState, 6)
      C.j.n(scope, null, f0.d_2(refresh, true, -1150009912), 3)
      when (val value = remoteState.value) {
        Loading -> C.j.n(scope, null, loadingItem, 3)
        Idle -> {
          val message = SectionMessage(1, retryTrigger)
          C.j.n(scope, null, f0.d_2(message, true, -383801977), 3)
        }
        is Failed -> {
          val failure = ScreenSection(15, value, retryTrigger)
          C.j.n(scope, null, f0.d_2(failure, true, 1088476616), 3)
        }
        is LoadedState -> {
          // noResultsItem is added, but rows still come from remoteItems rather than value.items.
          if (value.items.isEmpty()) {
            C.j.n(scope, null, noResultsItem, 3)
          }
          val key = CommonLambda(10)
          val results = remoteItems
          val size = results.size
          val itemKey = ItemKeyLambda(0, key, results)
          val contentType = ContentTypeLambda(26, results)
          val row = RowContent(9, navActions, results)
          scope.o(size, itemKey, contentType, f0.d_2(row, true, -632812321))
          // The load-more item appears only while the loaded page reports more results.
          if (value.hasMore) {
            val loadMore = SectionHeader(loadMoreState, 7)
            C.j.n(scope, null, f0.d_2(loadMore, true, 1951807479), 3)
          }
        }
      }
    }
  }
}
