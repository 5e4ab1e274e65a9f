package app.bookdetail

import ui.NavigationHost

class SyncRunJob(
    private val syncStore: NavigationHost,
    private val bookKey: String,
) {
    suspend fun run() {
        // This job only navigates and does no sync work itself.
        NavigationHost.navigate(syncStore, bookKey)
    }
}
