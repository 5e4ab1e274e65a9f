/*
 * Several flow operators in one Flow, where collect switches on stage and casts first and second
 * to that stage's types. The casts happen on each collect call and not at construction, so a stage
 * paired with the wrong arguments throws ClassCastException only when collected. Each stage
 * collects its upstream once per collect call, into the downstream collector or into a wrapper
 * built around it. The secondary constructor always builds stage 3. Cancellation and failures from
 * upstream propagate unchanged, except for the abort that stage 4 catches and the failure that
 * stage 2 hands to second.
 */
package app.catalog

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Several flow operators in one class; [stage] picks the operator, [first] and [second] hold
 * what it works on.
 */
class FlowStage(
    val stage: Int,
    val first: Any,
    val second: Any,
) : Flow<Any?> {
    /**
     * upstream becomes first and block becomes second, which stage 3 casts back to those types.
     */
    constructor(upstream: Flow<Any?>, block: suspend (Any?) -> Any?) : this(3, upstream, block)

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (stage) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val room = first as Flow<Any?>
                val database = second as LibraDatabase
                room.collect(SettingsCollector(collector, database))
            }
            1 -> { /* runs [first] on a safe collector, then collects [second] */
                @Suppress("UNCHECKED_CAST")
                val block = first as suspend FlowCollector<Any?>.() -> Unit
                val safeCollector = C6.A_2(collector, coroutineContext)
                try {
                    safeCollector.block()
                } finally {
                    safeCollector.l()
                }
                @Suppress("UNCHECKED_CAST")
                val flow = second as Flow<Any?>
                // second is collected only after block returned normally and l ran. If block
                // throws, second is never collected.
                flow.collect(collector)
            }
            2 -> { /* collects [first]; a caught failure goes to [second] */
                @Suppress("UNCHECKED_CAST")
                val call = first as Flow<Any?>
                @Suppress("UNCHECKED_CAST")
                val handler = second as suspend FlowCollector<Any?>.(Throwable) -> Unit
                val failure = B6.X_2.f(call, collector)
                // Only a non-null result reaches handler, which gets the downstream collector as
                // receiver and so can still emit after the failure.
                if (failure != null) {
                    collector.handler(failure)
                }
            }
            3 -> {
                // A new ref is made on each collect call, so nothing in it is shared between two
                // collections of this flow.
                val ref = kotlin.jvm.internal.z_2()
                @Suppress("UNCHECKED_CAST")
                val source = first as Flow<Any?>
                @Suppress("UNCHECKED_CAST")
                val sign = second as suspend (Any?) -> Any?
                source.collect(B6.A_2(ref, collector, sign))
            }
            4 -> { /* collects until the collector aborts the flow */
                @Suppress("UNCHECKED_CAST")
                val flag = first as Flow<Any?>
                val whileCollector = B6.D_2(0, second, collector)
                try {
                    flag.collect(whileCollector)
                } catch (e: C6.a_2) {
                    // Only an abort raised by this collector ends the flow quietly
                    if (e.m !== whileCollector) {
                        throw e
                    }
                    // After a quiet abort this still throws if the coroutine was cancelled in the
                    // meantime, so a cancellation is not swallowed.
                    coroutineContext.ensureActive()
                }
            }
            5 -> { /* combines the flows in [first] */
                @Suppress("UNCHECKED_CAST")
                val block = first as Array<Flow<Any?>>
                @Suppress("UNCHECKED_CAST")
                val call = second as suspend (Array<Any?>) -> Any?
                val combineBlock = C6.t_2(block, B6.E_2(null, call), collector, null)
                // A non-suspended value from the lambda returns at once. Otherwise collect stays
                // suspended until continuation is resumed.
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    val flowCoroutine = C6.v_2(continuation.context, continuation, 0)
                    V4.V_2.a(flowCoroutine, true, flowCoroutine, combineBlock)
                }
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val source = first as Flow<Any?>
                // Unlike stage 4, the collector comes first and 3 last, and no abort is caught, so
                // anything thrown propagates.
                source.collect(B6.D_2(collector, second, 3))
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val flow = first as Flow<Any?>
                // Every stage outside 0 to 6, including negative ones, uses this wrapper with 9.
                flow.collect(B6.D_2(collector, second, 9))
            }
        }
    }
}
