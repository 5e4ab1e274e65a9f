package app.ads

import P3.b_2
import P3.w_2
import kotlin.jvm.internal.Ref

class AdEventListener2(val owner: AdManager, val placement: String, val onFinish: (success: Boolean, closed: Boolean) -> Unit, val extra: Ref.BooleanRef) : w_2() {
    override fun d(error: b_2) {
        // Full-screen state is reset on both failure and close, before onFinish runs.
        owner.resetFullScreenState()
        owner.onAdEvent(placement, "fail")
        onFinish(false, false)
    }
    override fun a() {
        owner.onAdEvent(placement, "click")
    }
    override fun b() {
        val closed = extra;
        owner.resetFullScreenState()
        // On close, success means a reward was earned. Failure reports not closed.
        onFinish(closed.element, true)
    }
    override fun e() {
        owner.onAdEvent(placement, "impression")
    }
}
