/*
 * Keeps file-level lambdas made with composableLambda: colour suppliers that read ColorUtils, a
 * forwarder to PreviewBox, modifier and arrangement pieces built from Dimens, an action that does
 * nothing, and a forwarder to ErrorSnackbar. As top-level values, each is built once when the
 * file's values are first loaded, not on every composition.
 */
package app.reader2

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import app.ai.ModelType
import app.ai.TranslationService2
import app.catalog.Theme
import app.text.ChunkPositions
import java.util.Locale
import java.util.concurrent.CancellationException

internal val DefaultSurfaceColor: @Composable () -> Color =
    composableLambda { ColorUtils.SurfaceColor }

internal val DefaultTextColor: @Composable () -> Color =
    composableLambda { ColorUtils.PrimaryText }

/**
 * AccentColor and SelectedColor both return ColorUtils.IndicatorColor, so accents and selections
 * always draw in the same colour.
 */
internal val AccentColor: @Composable () -> Color =
    composableLambda { ColorUtils.IndicatorColor }

internal val SelectedColor: @Composable () -> Color =
    composableLambda { ColorUtils.IndicatorColor }

internal val DisabledColor: @Composable () -> Color =
    composableLambda { ColorUtils.DisabledColor }

/**
 * Arguments are forwarded by position. The third one, key, becomes PreviewBox's pageKey, so the
 * order onTap, onChange, key, content must stay as it is.
 */
internal val PreviewBoxLambda = composableLambda { onTap,onChange,key,content ->
    PreviewBox(
        onTap = onTap,
        onChange = onChange,
        pageKey = key,
        content = content,
    )
}

internal val gridSpacing: @Composable () -> Unit =
    composableLambda { Arrangement.SpaceBetween }

/**
 * Fills the full width, with Dimens.Space4 padding on every side.
 */
internal val styleToken34: @Composable () -> Unit = composableLambda {
    Modifier
        .fillMaxWidth()
        .padding(Dimens.Space4)
}

/**
 * Half of Dimens.IconSize on both axes; with an icon size of 24 dp, for example, this gives 12 dp.
 */
internal val ActionLambda: @Composable () -> Unit =
    composableLambda { Modifier.size(Dimens.IconSize / 2) }

internal val ButtonLambda: @Composable () -> Unit = composableLambda { { /* no action */ } }

/**
 * Neither the arrangement nor the alignment affects the result. It is always the receiver with a
 * Dimens.ThumbContainer width and Dimens.Space2 start padding.
 */
internal val BottomBarLambda:  @Composable Modifier.(Arrangement.Horizontal, Alignment.Vertical) -> Modifier = 
    composableLambda { arrangement, alignment -> width(Dimens.ThumbContainer).padding(start = Dimens.Space2) }

internal val SnackbarLambda = composableLambda {
    // Positions map onto differently named ErrorSnackbar parameters: pendingCount goes to logInfo,
    // language2 to isLoading, dispatchLambda to state, openExternal to onReport and context to
    // arguments. Reordering these parameters changes which value lands where.
    onClearCache, errorMessage, networkDisplayName, updateVisibility, pendingCount, language2,
    log, dispatchLambda, openExternal, context,
    ->
    ErrorSnackbar(
        state = dispatchLambda,
        errorMessage = errorMessage,
        networkDisplayName = networkDisplayName,
        updateVisibility = updateVisibility,
        onReport = openExternal,
        logInfo = pendingCount,
        isLoading = language2,
        logs = log,
        onClearCache = onClearCache,
        arguments = context,
    )
}
