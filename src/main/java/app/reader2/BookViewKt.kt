/*
 * Wraps page content in a box that handles pinch-zoom, panning and taps, and adds small helpers
 * for theme colours, colon-separated setting strings and locale-keyed name lookup. The box keeps a
 * zoom scale and a pan offset in remembered state. One pointer handler reads each whole gesture
 * and a second one pans while zoomed, and both update that state. The graphics layer then draws
 * from the same two values, and every zoom or pan change is passed to the caller through onChange.
 */
@file:JvmName("BookViewKt")
@file:JvmMultifileClass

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
import app.catalog.Brightness
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Shows content centred and full size, with zoom kept at 1 or more. Changing pageKey resets the
 * zoom. A tap is reported only when a gesture has no pinch and no movement past the touch slop.
 */
@Composable
internal fun PreviewBox(
    onTap: () -> Unit,
    onChange: (Float) -> Unit,
    pageKey: Int,
    content: @Composable () -> Unit,
) {
    val scale = remember { mutableFloatStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }

    // Reset the zoom whenever another page is shown.
    LaunchedEffect(pageKey) {
        // Resets zoom and pan for the new page, and onChange(1f) tells the caller the zoom is back
        // to normal.
        scale.floatValue = 1f
        offset.value = Offset.Zero
        onChange(1f)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                awaitEachGesture {
                    // Passing requireUnconsumed = false lets this handler see the down even after
                    // another handler has consumed it.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    var pinched = false
                    var moved = false
                    do {
                        val event = awaitPointerEvent()
                        if (event.changes.size > 1) {
                            pinched = true
                            // The zoom factor multiplies the current scale, with a floor of 1. For
                            // example, a scale of 1.5 pinched by 0.5 gives 0.75, which becomes 1
                            // and clears the offset.
                            val newScale = (scale.floatValue * event.calculateZoom()).coerceAtLeast(1f)
                            scale.floatValue = newScale
                            if (newScale <= 1f) {
                                offset.value = Offset.Zero
                            }
                            onChange(newScale)
                            event.changes.forEach { it.consume() }
                        } else if ((event.changes[0].position - down.position).getDistance() > viewConfiguration.touchSlop) {
                            // Any single-finger move farther than the touch slop from the first
                            // down point means the gesture is not a tap.
                            moved = true
                        }
                    } while (event.changes.any { it.pressed })
                    // Runs only after every pointer has lifted, so the tap fires on release.
                    if (!pinched && !moved) {
                        onTap()
                    }
                }
            }
            .then(
                // Panning is only possible while zoomed in.
                if (scale.floatValue > 1f) {
                    // This handler exists only while scale is above 1, so it is added or removed
                    // as the zoom crosses 1. The offset is not limited in size.
                    Modifier.pointerInput(Unit) {
                        detectDragGestures { change, dragAmount ->
                            change.consume()
                            offset.value = offset.value + dragAmount
                            // Each drag step reports the unchanged scale so the caller hears about
                            // pan changes too.
                            onChange(scale.floatValue)
                        }
                    }
                } else {
                    Modifier
                },
            )
            .graphicsLayer {
                // The state is read inside the layer block, so zoom and pan changes redraw the
                // layer.
                scaleX = scale.floatValue
                scaleY = scale.floatValue
                translationX = offset.value.x
                translationY = offset.value.y
            },
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

internal fun themeColors(theme: Brightness) = when (theme) {
    // Each int argument is the same colour as the first hex string, with full alpha.
    Brightness.LIGHT -> PageColors(0xFFFBF8F1.toInt(), "#FBF8F1", "#1B1A16", "#8A6A0E")
    Brightness.SEPIA -> PageColors(0xFFF3EAD6.toInt(), "#F3EAD6", "#3B2F1E", "#8A5A12")
    Brightness.NIGHT -> PageColors(0xFF0B0B0A.toInt(), "#0B0B0A", "#D9D2C3", "#D4B03A")
}

// Reads a setting of the form "e:<engine>:<value>".
internal fun parseEngineSetting(setting: String?): Pair<Int, Float> {
    val parts = setting?.split(':')

    parts?.let {
        // Given "e:2:0.5", the result is (2, 0.5f). Given "e:x:0.5", it is (0, 0.5f), because a
        // part that won't parse becomes 0. Null, a wrong part count or a prefix other than "e"
        // gives (0, 0f).
        if (it.size == 3 && it[0] == "e") {
            val engine = it[1].toIntOrNull() ?: 0
            val volume = it[2].toFloatOrNull() ?: 0f
            return engine to volume
        }
    }
    return Pair(0, 0f)
}

// Reads a setting of the form "p:<value>".
internal fun parsePitchSetting(setting: String?): Int =
    setting?.takeIf { it.startsWith("p:") }?.substring(2)?.toIntOrNull() ?: 0

// Looks up the entry for the full language tag first, then for the bare language.
internal fun namesForLocale(map: LinkedHashMap<String, List<String>>, locale: Locale): Array<String>? {
    // Keys are matched in lowercase. For pt-BR, "pt-br" is tried first and then "pt", and the
    // result is null when neither key is present.
    val names = map[locale.toLanguageTag().lowercase(Locale.ROOT)]
        ?: map[locale.language.lowercase(Locale.ROOT)]
    return names?.toTypedArray()
}

