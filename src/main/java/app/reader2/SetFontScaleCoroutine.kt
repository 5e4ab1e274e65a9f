package app.reader2

import androidx.compose.runtime.MutableFloatState
import app.actions.AppContainer
import app.catalog.PrefKeys
import androidx.core.math.MathUtils

// Clamps the slider value to 0.7..2.2 and saves it as the text scale
suspend fun setFontScale(container: AppContainer, scaleState: MutableFloatState) {
    // Values outside the range are saved as the bound; 0.5 is saved as 0.7.
    container.localStore.saveSetting(
        PrefKeys.textScaleKey,
        MathUtils.clamp(scaleState.floatValue, 0.7f, 2.2f)
    )
}
