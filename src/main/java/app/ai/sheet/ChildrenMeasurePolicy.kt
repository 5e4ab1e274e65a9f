package app.ai.sheet

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Measures every child without the minimum size of the incoming constraints
 * and takes the maximum available size itself.
 */
object ChildrenMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // Dropping the minimums keeps each child at its own size instead of stretching it to the
        // incoming minimum.
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
        return layout(constraints.maxWidth, constraints.maxHeight) {
            // All children share the top-left corner, so later ones draw over earlier ones.
            placeables.forEach { it.place(0, 0) }
        }
    }
}
