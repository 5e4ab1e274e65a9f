package app.reader2

import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.actions.AppContainer
import app.auth.NameRequest
import app.catalog.AppTheme
import app.catalog.Brightness
import app.catalog.FontFamily
import app.catalog.PrefKeys
import app.catalog.ReaderSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Segmented button rows for the reader settings, one per option set. */
// Mode 0: the reader font (ActionHandler kind 12 saves it).
@Composable
fun SingleChoiceSegmentedButtonRowScope.UiScaleOptions(settings: ReaderSettings, scope: CoroutineScope, container: AppContainer) {
                    val options = FontFamily.entries
                    // One button per enum entry, in declaration order. itemShape gets the index and
                    // the entry count, so three entries pass 0, 1 and 2, each with 3.
                    options.forEachIndexed { index, option ->
                        val selected = settings.readerFont == option
                        SegmentedButton(
                            selected, { scope.launch { container.localStore.saveSetting(PrefKeys.readerFontKey, option.name) } },
                            SegmentedButtonDefaults.itemShape(index, options.size),
                        ) { Text(option.name) }
                    }
}

// Mode 1: the app theme (ActionHandler kind 13 saves it).
@Composable
fun SingleChoiceSegmentedButtonRowScope.AppThemeOptions(settings: ReaderSettings, scope: CoroutineScope, container: AppContainer) {
                // Same layout as mode 0, but over AppTheme with its own ActionHandler and
                // ChoiceLabel first arguments.
                    val options = AppTheme.entries
                    options.forEachIndexed { index, option ->
                        val selected = settings.theme == option
                        SegmentedButton(
                            selected, { scope.launch { NameRequest(container, option) } },
                            SegmentedButtonDefaults.itemShape(index, options.size),
                        ) { Text(option.name) }
                    }
}

// Mode 2: the page theme (ActionHandler kind 16 saves it).
@Composable
fun SingleChoiceSegmentedButtonRowScope.TranslationLanguageOptions(settings: ReaderSettings, scope: CoroutineScope, container: AppContainer) {
                    val options = Brightness.entries
                    options.forEachIndexed { index, option ->
                        val selected = settings.pageTheme == option
                        SegmentedButton(
                            selected, { scope.launch { container.localStore.saveSetting(PrefKeys.pageThemeKey, option.name) } },
                            SegmentedButtonDefaults.itemShape(index, options.size),
                        ) { Text(option.name) }
                    }
}
