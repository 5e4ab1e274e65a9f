package app.reader2

import app.actions.AppContainer
import app.catalog.PrefKeys

// Saves the name of the selected option
suspend fun setMode(container: AppContainer, mode: Enum<*>) {
    // The constant's name is stored, so renaming a constant changes the saved value.
    container.localStore.saveSetting(PrefKeys.readerFontKey, mode.name)
}
