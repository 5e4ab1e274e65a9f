/*
 * When invoked, turns on keepScreenOn for the view and returns a KeepScreenOnAction holding the
 * view and a mode of 0 or 1.
 */
package app.ui.assistant

import android.view.View
import runtime.DisposeScope

class KeepScreenOnEffect(
    @JvmField val view: View,
    @JvmField val mode: Int,
) : functions.Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val dispose = p1 as DisposeScope

        view.keepScreenOn = true
        return KeepScreenOnAction(view, if (mode == 0) 0 else 1)
    }
}
