/*
 * Runs one of four actions picked by kind, casting arg2, arg1 and arg3 to the types that branch
 * expects, so a caller passing other types gets a ClassCastException. Kind 0 asks the catalog to
 * explain a book within a faith's tradition, and kind 1 sends a passage to the catalog's "explain"
 * prompt. Kind 2 signs in with an identity token on the IO dispatcher and then runs an optional
 * follow-up. Any other kind hands arg1 and arg3 to the state in arg2.
 */
package app.ai.sheet

import android.app.Activity
import android.content.Context
import app.actions.AppContainer
import app.ai.MultiLambda
import app.auth.account.SignInHelper
import app.auth.account.SignInWithIdpSuspend
import app.catalog.CatalogBook
import app.catalog.Faith
import app.catalog.Passage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookActionsLambda(
    val arg2: Any,
    val arg1: Any,
    val arg3: Any?,
    val kind: Int,
) : suspend () -> Any? {
    /**
     * Fixes kind at 2 and swaps the order, so the container lands in arg2 and the context in arg1,
     * as branch 2 casts them.
     */
    constructor(
        context: Context,
        container: AppContainer,
        postSignIn: (suspend () -> String?)?,
    ) : this(container, context, postSignIn, 2)

    override suspend fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val container = arg2 as AppContainer
                val book = arg1 as CatalogBook
                val faith = arg3 as Faith
                container.catalog.explainBook(book.title, faith.tradition)
            }

            1 -> {
                val container = arg2 as AppContainer
                val passage = arg1 as Passage
                val faith = arg3 as Faith
                // With an empty faithId the prompt is just "citation:\ntext", otherwise "citation
                // (tradition; source):\ntext"; faith is still cast above even when unused.
                val body =
                    if (passage.faithId.isEmpty()) {
                        "${passage.citation}:\n${passage.text}"
                    } else {
                        "${passage.citation} (${faith.tradition}; ${passage.source}):\n${passage.text}"
                    }
                container.catalog.askWithPrompt("explain", body, 900, MultiLambda(3))
            }

            2 -> {
                val context = arg1 as Context
                val container = arg2 as AppContainer
                val idTokenContext = (context as? Activity) ?: context
                // Without an ID token the action ends with null and no sign-in is attempted.
                val idToken = SignInHelper.getIdToken(idTokenContext) ?: return null
                // SignInWithIdpSuspend is the block run on Dispatchers.IO, and invoke suspends
                // until it finishes before the follow-up runs.
                withContext(
                    Dispatchers.IO,
                    SignInWithIdpSuspend(
                        reading = container.readingManager,
                        idToken = idToken,
                    ),
                )
                // A missing follow-up yields null after a completed sign-in; otherwise its string
                // is the result.
                val postSignIn =
                    arg3 as (suspend () -> String?)?
                        ?: return null
                postSignIn()
            }

            else -> {
                val state = arg2 as V.t_2
                // Stores the value on the state, then runs the block against it.
                state.h(arg1)
                androidx.compose.material3.internal.a(
                    V.o_2(state, 1),
                    V.r_2(arg3 as Function4<Any?, Any?, Any?, Any?, Any?>, state, null),
                )
                Unit
            }
        }
    }
}
