package app.bookdetail

import androidx.compose.material3.SnackbarHostState

class SyncRunJob(
    private val syncStore: SnackbarHostState,
    private val bookKey: String,
) {
    suspend fun run() {
        // This job only shows the message and does no sync work itself.
        syncStore.showSnackbar(bookKey)
    }
}
