/*
 * Five unrelated actions share one callback class, and kind picks which one runs: adding picked
 * attachments, filling a conversation list, toggling a tap zoom, opening a book detail after
 * saving a search query, or a navigation step. Four shared fields hold the captured values, and
 * their meaning depends on the constructor and kind. The general constructor takes kind directly
 * and stores its arguments in a different field order from the two named constructors. Callers
 * must pass values in the order the matching branch of invoke casts them.
 */
package app.ui.assistant

import android.content.Context
import android.os.Bundle

import X.W0_2

import com.zalmebex.app.data.ai.AiRepository

import app.actions.AppContainer
import library.BookSummary
import app.ui.screens.NavActions
import search.SaveQueryLambda

class ConversationActionLambda : (Any?) -> Any? {

    val kind: Int
    val expandedState: Any?
    val messages: Any?
    val context: Any?
    val repository: Any?

    constructor(conversations: W0_2, openState: X.X_2, context: Context, repository: AiRepository) {
        kind = 1
        this.expandedState = conversations
        this.messages = openState
        this.context = context
        this.repository = repository
    }

    /**
     * Stores first in expandedState, second in context, third in repository and fourth in
     * messages. This mapping differs from the other two constructors.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.expandedState = first
        this.context = second
        this.repository = third
        this.messages = fourth
    }

    constructor(scope: y6.y_2, navActions: NavActions, queryState: X.X_2, viewModel: AppContainer) {
        kind = 3
        this.repository = scope
        this.expandedState = navActions
        this.messages = queryState
        this.context = viewModel
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val attachments = expandedState as h0.r_2
                val appContext = context as Context
                val scope = repository as y6.y_2
                val state = messages as X.X_2
                val uris = p1 as List<*>
                // An empty selection leaves attachments untouched.
                if (!uris.isEmpty()) {
                    AssistantActions.addAttachments(attachments, appContext, scope, state, uris, false)
                }
                return Unit
            }
            1 -> {
                val conversations = expandedState as W0_2
                val openState = messages as X.X_2
                val appContext = context as Context
                val aiRepository = repository as AiRepository
                val listScope = p1 as C.j
                // The item count comes from the current value of conversations each time this
                // runs, and the same conversations object also feeds the key and item lambdas.
                val size = (conversations.value as List<*>).size
                val keyLambda = ConversationKeyLambda(conversations, 0)
                val itemContent = ConversationItemContent(conversations, openState, appContext, aiRepository)
                C.j.p(listScope, size, keyLambda, f0.d_2(itemContent, true, 639044027), 4)
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val onZoomChange = expandedState as (Boolean) -> Unit
                val coordinates = context as C0.A_2
                val scale = repository as X.b0_2
                val offsetState = messages as X.X_2
                val tap = p1 as p0.b_2
                // Tapping while scale is above 1 resets the scale to 1 and the offset to zero.
                // Tapping at 1 or below zooms to 2.5 around the tap.
                if (scale.h() > 1.0f) {
                    scale.i(1.0f)
                    offsetState.value = p0.b_2(0L)
                    onZoomChange(false)
                } else {
                    scale.i(2.5f)
                    // Zoom around the tapped point relative to the layout center
                    val size = (coordinates as C0.P).J
                    // The size packs width in the upper 32 bits and height in the lower. The
                    // center packs half of each, as float bits, in the same layout; a 400 by 800
                    // size gives 200 and 400.
                    val halfWidthBits = java.lang.Float.floatToRawIntBits((size shr 32).toInt() / 2.0f).toLong()
                    val center = (java.lang.Float.floatToRawIntBits((size and 0xffffffffL).toInt() / 2.0f).toLong() and 0xffffffffL) or
                        (halfWidthBits shl 32)
                    // 1.5 is the scale gained by this zoom, 2.5 minus 1.
                    val offset = p0.b_2.j(1.5f, p0.b_2.h(center, tap.a))
                    offsetState.value = p0.b_2(offset)
                    onZoomChange(true)
                }
                return Unit
            }
            3 -> {
                val scope = repository as y6.y_2
                val navActions = expandedState as NavActions
                val queryState = messages as X.X_2
                val viewModel = context as AppContainer
                val book = p1 as BookSummary
                // A non-blank query is saved before navigating. A blank one is not saved, and the
                // detail screen opens either way.
                if (!(queryState.value as String).isBlank()) {
                    y6.A_2.w(scope, null, SaveQueryLambda(viewModel, queryState, null), 3)
                }
                navActions.openDetail(book.id)
            }
            else -> {
                val handled = expandedState as kotlin.jvm.internal.z_2
                val navigator = context as h2.f_2
                val destination = repository as e2.u_2
                val arguments = messages as Bundle
                val entry = p1 as e2.j
                // The captured flag object's m is set to true before the navigator is called.
                handled.m = true
                navigator.a(destination, arguments, entry, emptyList<Any>())
            }
        }
        return Unit
    }
}
