package com.zalmebex.app

import android.net.Uri
import androidx.activity.ComponentActivity
import kotlinx.coroutines.flow.MutableStateFlow

/** The launcher activity. */
class MainActivity : ComponentActivity() {
    /** Route for the navigation root to open next; it clears the value once opened. */
    val pendingOpen = MutableStateFlow<String?>(null)

    /** Opens a book in the reader by its id, as UriLoader does after an import. */
    val bookOpener = BookOpener()

    inner class BookOpener {
        fun open(id: String) {
            pendingOpen.value = "reader/" + Uri.encode(id)
        }
    }
}
