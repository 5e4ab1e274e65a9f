package app.ui

import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable

/** A one-line field holding [value] (a language tag in the listen panel), read-only when [readOnly]. */
@Composable
fun SelectionField(value: String, readOnly: Boolean, onValueChange: (String) -> Unit) {
    OutlinedTextField(value, onValueChange, readOnly = readOnly, singleLine = true)
}
