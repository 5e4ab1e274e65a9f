package app.progress

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A one-line status over a dark page (the comic viewer's empty or unreadable archive). */
@Composable fun StatusMessage(text: String, modifier: Modifier = Modifier) = Text(text, modifier.padding(24.dp), color = Color.White)
