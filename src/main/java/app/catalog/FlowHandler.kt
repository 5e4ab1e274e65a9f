/*
 * A single Flow whose collect switches on stage and casts target to what that stage needs. Stages
 * 0 and any value outside 0 to 2 collect target as a Flow through SettingsCollector, tagged 1 or
 * 4. Stage 1 runs target as a collector-receiver block, and stage 2 suspends on a coroutine
 * started from target. A target whose type does not match its stage fails only when collect runs,
 * with ClassCastException.
 */
package app.catalog

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Several flows in one class; [stage] picks which one [target] feeds. */
class FlowHandler(
    val stage: Int,
    val target: Any,
) : Flow<Any?> {
    /**
     * Always builds stage 1, so block becomes target and runs once per collect call.
     */
    constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(1, block)

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (stage) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (target as Flow<Any?>).collect(SettingsCollector(collector, 1))
            }
            1 -> { /* runs the flow body on a safe collector */
                @Suppress("UNCHECKED_CAST")
                val body = target as suspend FlowCollector<Any?>.() -> Unit
                val safeCollector = C6.A_2(collector, coroutineContext)
                try {
                    safeCollector.body()
                } finally {
                    // l runs on the wrapper whether the body returns, throws or is cancelled.
                    safeCollector.l()
                }
            }
            2 -> {
                val block = C6.w_2(target as B6.r_2, collector, null)
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    val flowCoroutine = C6.v_2(continuation.context, continuation, 0)
                    V4.V_2.a(flowCoroutine, true, flowCoroutine, block)
                }
            }
            else -> {
                // Negative stages and stages above 2 end up here.
                @Suppress("UNCHECKED_CAST")
                (target as Flow<Any?>).collect(SettingsCollector(collector, 4))
            }
        }
    }
}
