package app.reader2

import androidx.compose.runtime.MutableFloatState
import app.actions.AppContainer
import app.catalog.PrefKeys
import androidx.core.math.MathUtils

// Clamps the slider value to 1..3 and saves it
suspend fun setFontScaleMax(container: AppContainer, scaleState: MutableFloatState) {
    // Stored under the PDF zoom key; a value of 3.5 is saved as 3.0.
    container.localStore.saveSetting(
        PrefKeys.pdfZoomKey, MathUtils.clamp(scaleState.floatValue, 1.0f, 3.0f)
    )
}
