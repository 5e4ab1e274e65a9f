/*
 * Builds the screen for one saved conversation in two composable stages selected by index. Stage 0
 * calls d4_2.a and hands it, as content, a new instance of this class with index 1 and the same
 * captured values. Stage 1 lays out a column holding a header row (dismiss button, title, copy
 * button), a list whose content comes from SavedConversationLambda, and a bottom button. Each
 * stage runs only when composer.O accepts the changed flags; otherwise it calls composer.R().
 */
package app.ui.assistant

import S.A4_2
import S.H4_2
import S.I4_2
import S.L2_2
import S.d4_2

import V4.K4_2

import X.W0_2

import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.LayoutWeightElement

import com.zalmebex.app.data.ai.SavedConversation

import app.actions.AppContainer
import history.SavedConversationLambda
import app.ui.screens.NavActions

/**
 * listState is a no-argument function passed as the first argument of the bottom button call.
 */
class ConversationContentLambda(
    val conversation: SavedConversation,
    val onSend: () -> Unit,
    val viewModel: AppContainer,
    val navActions: NavActions,
    val scope: y6.y_2,
    val chatState: W0_2,
    val listState: () -> Unit,
    val onDismiss: () -> Unit,
    val onCopy: () -> Unit,
    val index: Int,
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (index) {
            0 -> {
                val composer = p1 as X.o_2
                val changed = p2 as Int
                // Bit 0 of changed, and whether its low two bits differ from 2, go to composer.O
                // to decide whether the body runs.
                if (composer.O(changed and 1, (changed and 3) != 2)) {
                    // The index 1 instance copies every captured value, so both stages see the
                    // same data.
                    d4_2.a(
                        androidx.compose.foundation.layout.d_2.c, null, (composer.k(S.X_2.a) as S.V_2).p, 0L, 0.0f,
                        0.0f, null,
                        f0.i_2.d(
                            1899049586,
                            ConversationContentLambda(
                                conversation, onSend, viewModel, navActions, scope, chatState,
                                listState, onDismiss, onCopy, 1,
                            ),
                            composer,
                        ),
                        composer, 12582918, 122,
                    )
                } else {
                    composer.R()
                }
                return Unit
            }
            else -> {
                val composer = p1 as X.o_2
                val changed = p2 as Int
                if (composer.O(changed and 1, (changed and 3) != 2)) {
                    // Outer column
                    val columnModifier = A.b_2.l(A.b_2.m(androidx.compose.foundation.layout.d_2.c))
                    val columnMeasurePolicy = A.w_2.a(A.i_2.c, j0.c_2.y, composer, 0)
                    // The key hash and locals are read before the node is started and written into
                    // it below.
                    val columnKeyHash = composer.P
                    val columnLocals = composer.m()
                    val columnMaterialized = j0.a_2.c(composer, columnModifier)
                    val nodeConstructor = I0.j.b
                    composer.b0()
                    // When composer.O is true, a node is created from nodeConstructor; otherwise
                    // l0 is called.
                    if (composer.O) {
                        composer.l(nodeConstructor)
                    } else {
                        composer.l0()
                    }
                    val setMeasurePolicy = I0.j.f
                    X.b_2.D(composer, columnMeasurePolicy, setMeasurePolicy)
                    val setLocals = I0.j.e
                    X.b_2.D(composer, columnLocals, setLocals)
                    val setKeyHash = I0.j.g
                    // The key hash is written only for a new node or when the stored value
                    // differs.
                    if (composer.O || composer.L() != columnKeyHash) {
                        e0.c_2.v(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    val setModifier = I0.j.d
                    X.b_2.D(composer, columnMaterialized, setModifier)

                    // Header row: leading button, title, trailing button
                    val fillWidth: FillElement = androidx.compose.foundation.layout.d_2.a
                    // 4 goes into both padding arguments of a_2.l together with the full-width
                    // element.
                    val rowPadding = 4f
                    val rowModifier = androidx.compose.foundation.layout.a_2.l(fillWidth, rowPadding, rowPadding)
                    val centerVertically = j0.c_2.w
                    val rowMeasurePolicy = A.s0_2.a(A.i_2.a, centerVertically, composer, 48)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.m()
                    val rowMaterialized = j0.a_2.c(composer, rowModifier)
                    composer.b0()
                    if (composer.O) {
                        composer.l(nodeConstructor)
                    } else {
                        composer.l0()
                    }
                    X.b_2.D(composer, rowMeasurePolicy, setMeasurePolicy)
                    X.b_2.D(composer, rowLocals, setLocals)
                    if (composer.O || composer.L() != rowKeyHash) {
                        e0.c_2.v(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    X.b_2.D(composer, rowMaterialized, setModifier)
                    L2_2.g(onDismiss, null, false, null, ConversationComposables.startIcon, composer, 196608, 30)
                    // A conversation type equal to call picks one title resource, and any other
                    // type picks the other.
                    val title = K4_2.a(if (conversation.type == "call") 2131755495 else 2131755496, composer)
                    val titleStyle = (composer.k(I4_2.a) as H4_2).h
                    // A weight of 1 passes this check. In the row it gives the title the width
                    // left after the two buttons.
                    if (!(1.0f > 0.0)) {
                        B.a_2.a("invalid weight; must be greater than zero")
                    }
                    A4_2.b(
                        title, LayoutWeightElement(1.0f, true), 0L, 0L, null, null, null, 0L, null, null, 0L, 2,
                        false, 1, 0, titleStyle, composer, 0, 3120, 55292,
                    )
                    L2_2.g(onCopy, null, false, null, ConversationComposables.endIcon, composer, 196608, 30)
                    // Closes the header row; the last p(true) of this stage closes the outer
                    // column.
                    composer.p(true)

                    // Conversation lines
                    val listModifier = A.z_2.b().d(fillWidth)
                    val listPadding = 16f
                    val contentPadding = A.o0_2(listPadding, listPadding, listPadding, listPadding)
                    val itemSpacing = A.i_2.g(10)
                    // The list content lambda is rebuilt only when one of these six inputs changed
                    // or nothing is cached yet. Otherwise the instance returned by composer.L() is
                    // reused.
                    val invalid = composer.i(conversation) or composer.g(onSend) or composer.i(viewModel) or
                        composer.i(navActions) or composer.i(scope) or composer.g(chatState)
                    var listContent = composer.L()
                    if (invalid || listContent === X.k_2.a) {
                        // Index 1 picks which SavedConversationLambda variant is used. The new
                        // instance is stored with i0 so the next pass can reuse it.
                        val content = SavedConversationLambda(conversation, onSend, viewModel, navActions, scope, chatState, 1)
                        composer.i0(content)
                        listContent = content
                    }
                    @Suppress("UNCHECKED_CAST")
                    V4.G_2.a(
                        listModifier, null, contentPadding, false, itemSpacing, null, null, false, null,
                        listContent as (C.j) -> Unit, composer, 24960, 490,
                    )

                    // Bottom button
                    val centerHorizontally = j0.c_2.z
                    // The button modifier is centered horizontally, with 200 passed to d_2.p and
                    // 12 passed as the last padding value to a_2.o.
                    val buttonModifier = androidx.compose.foundation.layout.a_2.o(
                        androidx.compose.foundation.layout.d_2.p(HorizontalAlignElement(centerHorizontally), 200f, 0.0f, 2),
                        0.0f, 0.0f, 0.0f, 12f, 7,
                    )
                    L2_2.b(
                        listState, buttonModifier, false, null, null, null, null, null,
                        ConversationComposables.bottomButtonContent, composer, 805306368, 508,
                    )
                    // Closes the outer column opened at the start of this stage.
                    composer.p(true)
                } else {
                    composer.R()
                }
                return Unit
            }
        }
    }
}
