package app.actions

import app.catalog.AppTheme
import app.catalog.ReaderSettings
import app.reader2.DownloadScreen
import app.ui.screens.NavActions
import com.zalmebex.app.MainActivity
import java.util.Locale
import shared.FlowStates
import theme.AppThemes
import uilambdas.LambdaFactory
import uiruntime.ChangedFlags
import uiruntime.UiComposer

/**
 * kind picks the role. Kind 0 draws the themed app root from an AppContainer and a MainActivity.
 * Kind 1 draws DownloadScreen from NavActions and a data string.
 */
class ScreenContent private constructor(
    val kind: Int,
    val state: Any?,
    val isDark: Boolean,
    val target: Any?
) : Function2<Any?, Any?, Any?> {

    constructor(container: AppContainer, isDark: Boolean, activity: MainActivity) : this(0, container, isDark, activity)

    constructor(screen: NavActions, data: String, isDark: Boolean, changed: Int) : this(1, screen, isDark, data)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val container = state as AppContainer
                val activity = target as MainActivity
                val composer = p1 as UiComposer
                val changed = p2 as Int
                // When shouldRun reports this group need not run, skipRest skips its content.
                if (composer.shouldRun(changed and 1, (changed and 3) != 2)) {
                    val settings = FlowStates.collect(container.settingsStore.settings, null, composer, 48).value as ReaderSettings?
                    var theme = settings?.theme
                    // With no settings or no stored theme, DARK is used.
                    if (theme == null) {
                        Locale.getDefault().language
                        theme = AppTheme.DARK
                    }
                    AppThemes.wrap(
                        theme,
                        LambdaFactory.remember(1115618840, ThemedContent(settings, container, isDark, activity), composer),
                        composer,
                        48
                    )
                } else {
                    composer.skipRest()
                }
            }
            else -> {
                val screen = state as NavActions
                val data = target as String
                val composer = p1 as UiComposer
                // p2 is not read in this branch; the changed value passed on is always
                // ChangedFlags.update(1).
                DownloadScreen(screen, data, isDark, composer, ChangedFlags.update(1))
            }
        }
        return Unit
    }
}
