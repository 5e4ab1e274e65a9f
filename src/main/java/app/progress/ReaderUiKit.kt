package app.progress

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Until UiComponents.kt (the shared UI kit, issue 6) compiles: the two of its members the reader
// shows, plainly. Drop this file when that one is in the build.
@Composable fun LoadingIndicator(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

@Composable fun ErrorMessage(body: String?, modifier: Modifier = Modifier, action: (() -> Unit)? = null) = Text(body ?: "", modifier.padding(32.dp))
