/*
 * Routes one settings change, chosen by kind, to a suspend request launched in the given scope,
 * and serves as a plain (Any?) -> Unit callback. Kinds 0 to 6 expect a Boolean; kind 7 and every
 * other kind expect a String.
 */
package app.reader2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.actions.AppContainer

class SettingsActionHandler(
    private val scope: CoroutineScope,
    private val viewModel: AppContainer,
    private val kind: Int,
) : (Any?) -> Unit {
    override operator fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The cast runs before launch, so a null or wrongly typed value throws in the
                // caller and nothing is started.
                val v = value as Boolean

                scope.launch { prefetch(viewModel, v) }
            }

            1 -> {
                val v = value as Boolean

                scope.launch { BoolRequestB(viewModel, v) }
            }

            2 -> {
                val v = value as Boolean

                scope.launch { BoolRequestC(viewModel, v) }
            }

            3 -> {
                val v = value as Boolean

                scope.launch { BoolRequestD(viewModel, v) }
            }

            4 -> {
                val v = value as Boolean

                scope.launch { BoolRequestE(viewModel, v) }
            }

            5 -> {
                val v = value as Boolean

                scope.launch { BoolRequestF(viewModel, v) }
            }

            6 -> {
                val v = value as Boolean

                scope.launch { BoolRequestA(viewModel, v) }
            }

            7 -> {
                val v = value as String

                scope.launch { ValidateApiKeyJob(viewModel, v) }
            }

            else -> {
                // Any kind outside 0 to 7, negative ones included, lands here and is cast to
                // String.
                val v = value as String

                scope.launch { StringRequest(viewModel, v) }
            }
        }
    }
}
