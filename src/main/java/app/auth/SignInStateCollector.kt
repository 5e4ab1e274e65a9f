/*
 * Runs a coroutine that writes false under PrefKeys.sharedAiKey in viewModel.catalog.deps. invoke
 * builds a fresh instance through h and starts it with j.
 */
package app.auth

import app.actions.AppContainer
import app.catalog.PrefKeys

class SignInStateCollector(
    @JvmField val viewModel: AppContainer,
    continuation: c6.c_2?,
) : e6.i_2(2, continuation), n6.e_2 {

    @JvmField
    var label: Int = 0

    /**
     * value is ignored, so the scope is never stored.
     */
    override fun h(continuation: c6.c_2?, value: Any?): c6.c_2 {
        return SignInStateCollector(viewModel, continuation)
    }

    override fun invoke(scopeArg: Any?, continuationArg: Any?): Any? {
        val scope = scopeArg as y6.y_2
        return (h(continuationArg as c6.c_2, scope) as SignInStateCollector).j(Y5.C_2.a)
    }

    override fun j(result: Any?): Any? {
        val label = this.label
        val unit = Y5.C_2.a
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            Y5.a_2.e(result)
        } else {
            Y5.a_2.e(result)
            val catalog = viewModel.catalog
            // Set before put runs, so a resumption after suspension takes the label 1 path and
            // returns unit. Any label other than 0 or 1 throws.
            this.label = 1
            // Clears the shared AI flag
            var outcome = catalog.deps.put(PrefKeys.sharedAiKey, false, this)
            val suspended = d6.a_2.COROUTINE_SUSPENDED
            if (outcome !== suspended) {
                outcome = unit
            }
            // Returns COROUTINE_SUSPENDED only when put did. Otherwise outcome becomes unit and is
            // returned.
            if ((if (outcome !== suspended) unit else outcome) === suspended) {
                return suspended
            }
        }
        return unit
    }
}
