package app.search

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.catalog.LanguageCodes
import com.zalmebex.app.R

/** A language to pick (the AI tools' answer language): its name, and a menu of the app's languages. */
@Composable
fun LanguagePicker(query: String, isLoading: Boolean, onQueryChanged: (String) -> Unit) {
    val open = remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = { open.value = true }, enabled = !isLoading) { Text(LanguageCodes.getDisplayName(query)) }
        DropdownMenu(expanded = open.value, onDismissRequest = { open.value = false }) {
            for (language in LanguageCodes.langs) {
                DropdownMenuItem(text = { Text(language.nativeName) }, onClick = { open.value = false; onQueryChanged(language.iso) })
            }
        }
    }
}

/** Says why the AI page tools are off: they are for premium readers. */
@Composable
fun AiSetupHint(modifier: Modifier = Modifier) =
    Text(stringResource(R.string.ai_premium_hint), modifier, MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)

/** A one-line field with a placeholder and the keyboard's action (a question to send). */
@Composable
fun SearchTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    trailingIcon: @Composable (() -> Unit)? = null,
) = OutlinedTextField(
    value, onValueChange, modifier, placeholder = { Text(placeholder) }, trailingIcon = trailingIcon,
    keyboardOptions = keyboardOptions, keyboardActions = keyboardActions, singleLine = true,
)
