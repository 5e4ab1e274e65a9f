/*
 * A function object of arity two that builds a new SemaphoreSegment from an id and an optional
 * previous segment. Its shared INSTANCE passes the createSegment metadata to o_2.
 */
package H6

import kotlin.jvm.internal.o_2
import kotlinx.coroutines.sync.SemaphoreSegment

class f_2(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : o_2(arity, owner, name, signature, flags
), n6.e_2 {
    override fun invoke(id: Any?, prev: Any?): Any? {
        // Any Number is accepted and widened, so Int 3 becomes 3L.
        val segmentId = (id as Number).toLong()
        val previous = prev as SemaphoreSegment?
        return SemaphoreSegment(segmentId, previous, 0)
    }

    companion object {
        @JvmField
        val INSTANCE: f_2 = f_2(2, j::class.java, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1
        )
    }
}
