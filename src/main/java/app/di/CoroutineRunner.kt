/*
 * Starts a suspend block directly on the calling thread with a ScopeCoroutine as its receiver and
 * completion, then turns the outcome into either a value or COROUTINE_SUSPENDED for the caller.
 * The file-wide suppression gives access to kotlinx.coroutines internal members such as
 * makeCompletingOnce and unboxState. If the block suspends or children are still running,
 * completion happens later. Otherwise the coroutine is completed here and its value is returned or
 * its failure rethrown.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.DispatchException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState

object CoroutineRunner {
    fun <T> runAndResume(
        receiver: ScopeCoroutine<T>,
        create: Boolean,
        hasCompletion: ScopeCoroutine<T>,
        stateMachine: suspend ScopeCoroutine<T>.() -> T
    ): Any? {
        val result = try {
            stateMachine.startCoroutineUninterceptedOrReturn(hasCompletion, receiver)
        } catch (e: DispatchException) {
            val cause = e.cause
            receiver.makeCompleting(CompletedExceptionally(cause, false))
            throw cause
        } catch (t: Throwable) {
            // Any other failure becomes an exceptional result, so it passes through
            // makeCompletingOnce like a normal return value.
            CompletedExceptionally(t, false)
        }
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        val state = receiver.makeCompletingOnce(result)
        // Children are still running, so completion finishes later and the caller must treat this
        // as a suspension.
        if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
        receiver.afterCompletionUndispatched()
        if (state is CompletedExceptionally) {
            // With create false, a timeout raised for this same coroutine is not rethrown.
            if (!create) {
                val cause = state.cause
                // A timeout of this very coroutine hands back the block's own result
                if (cause is TimeoutCancellationException && cause.coroutine === receiver) {
                    if (result is CompletedExceptionally) throw result.cause
                    return result
                }
            }
            throw state.cause
        }
        return state.unboxState()
    }
}
