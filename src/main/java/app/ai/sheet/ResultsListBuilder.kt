/*
 * Fills a LazyListScope with one item per faith in filteredList, as a (LazyListScope) -> Unit that
 * can be passed to a lazy list's content slot. It holds no state of its own. Each item gets its
 * faith, the whole filteredList and every constructor value unchanged, so all items share the same
 * MutableState objects, maps and sets.
 */
package app.ai.sheet

import app.catalog.Passage
import app.catalog.Faith
import app.ui.screens.NavActions
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import android.content.Context

class ResultsListBuilder(
    private val filteredList: List<Faith>,
    private val hasPlayedNonObserverIntro: MutableState<Boolean>,
    private val observerMode: NavActions,
    private val visibleResultsKeySet: Map<Int, Int>,
    private val onKeyboardAction: FocusManager,
    private val stitchStrokeWidthPx: MutableState<Int>,
    private val stitchJustStartedAnimation: MutableState<Float>,
    private val handleMap: MutableState<Boolean>,
    private val openFaithKey: Set<String>,
    private val coordList: List<Passage>,
    private val titleScaleFactor: Passage,
    private val markerOpacity: MutableState<Boolean>,
    private val markerBitmap: Passage,
    private val context: Context,
    private val preAssignedRotations: Any?,
    private val showEnd: Boolean,
    private val drawnTargets: Map<String, Any>,
    private val prevRowsKey: MutableState<Boolean>
) : (LazyListScope) -> Unit {

    /**
     * Runs each time the lazy list builds its content. It uses filteredList exactly as given, so
     * any filtering must happen before construction.
     */
    override fun invoke(listScope: LazyListScope) {
        listScope.items(
            items = filteredList,
            key = { faith -> faith.id },
            itemContent = { faith ->
                ResultsItemContent(
                    faith = faith,
                    filteredList = filteredList,
                    hasPlayedNonObserverIntro = hasPlayedNonObserverIntro,
                    observerMode = observerMode,
                    visibleResultsKeySet = visibleResultsKeySet,
                    onKeyboardAction = onKeyboardAction,
                    stitchStrokeWidthPx = stitchStrokeWidthPx,
                    stitchJustStartedAnimation = stitchJustStartedAnimation,
                    handleMap = handleMap,
                    openFaithKey = openFaithKey,
                    coordList = coordList,
                    titleScaleFactor = titleScaleFactor,
                    markerOpacity = markerOpacity,
                    markerBitmap = markerBitmap,
                    context = context,
                    preAssignedRotations = preAssignedRotations,
                    showEnd = showEnd,
                    drawnTargets = drawnTargets,
                    prevRowsKey = prevRowsKey
                )
            }
        )
    }
}
