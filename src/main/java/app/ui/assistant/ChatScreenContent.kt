/*
 * Renders one of three parts of the assistant chat screen, chosen by caseIndex: a welcome column
 * with logo, greeting bubble and, while history is empty, a row of suggestion chips; the chips
 * themselves; or an error column with a retry button. The welcome branch builds a second instance
 * with caseIndex 1 to fill the chip row and forwards all captured state to it. Chip clicks and the
 * retry button hand the captured draft, session, recognizer, context and MutableState holders to
 * SuggestionClickAction and RetryAction. Every branch casts its second and third arguments to
 * X.o_2 and Int, and casts owner to the type that branch needs.
 */
package app.ui.assistant

import android.content.Context
import androidx.compose.foundation.layout.FillElement
import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.ai.AiMessage
import app.ai.MultiLambda
import app.ai.PassageQuestionLambda
import app.ai.Role
import app.ui.common.ErrorWithRewardAction
import app.ui.common.LogoImage
import app.ui.common.errorMessage
import app.ui.components.SemanticsLambda

/**
 * caseIndex fixes the branch for the object's whole lifetime. Cases 0 and 1 need owner to be a
 * d.j, and any other value needs a Throwable, so a mismatch ends in a ClassCastException when
 * invoke runs.
 */
class ChatScreenContent(val owner: Any?, val listening: Boolean, val prompt: String, val draft: MutableState<String>, val session: y6.y_2, val recognizer: AppContainer, val context: Context, val history: h0.r_2, val messages: h0.r_2, val errorText: MutableState<String>, val lastResult: MutableState<Any?>, val transcript: MutableState<Any?>, val isSending: MutableState<Boolean>, val caseIndex: Int) : (Any?, Any?, Any?) -> Unit {

    /**
     * Takes history first, moves it into the primary constructor's history slot and fixes
     * caseIndex at 0, the welcome branch.
     */
    constructor(history: h0.r_2, owner: d.j, listening: Boolean, prompt: String, draft: MutableState<String>, session: y6.y_2, recognizer: AppContainer, context: Context, messages: h0.r_2, errorText: MutableState<String>, lastResult: MutableState<Any?>, transcript: MutableState<Any?>, isSending: MutableState<Boolean>) :
        this(owner, listening, prompt, draft, session, recognizer, context, history, messages, errorText, lastResult, transcript, isSending, 0)

    override fun invoke(value: Any?, third: Any?, fourth: Any?) {
        when (caseIndex) {
            0 -> {
                val launcher = owner as d.j
                val composer = third as X.o_2
                val mask = fourth as Int
                // The body runs only when O, given bit 0 of mask and whether mask's 0x11 bits
                // differ from 16, returns true; otherwise R() is called instead. For example, mask
                // 16 passes false as the second argument and mask 17 passes true.
                if (composer.O(mask and 1, (mask and 0x11) != 16)) {
                    val fillMaxWidth: FillElement = androidx.compose.foundation.layout.d_2.a
                    val spacing = 8f
                    // spacing (8f) feeds this modifier, the gap below the logo and the chip
                    // arrangement, so changing it moves all three.
                    val columnModifier = androidx.compose.foundation.layout.a_2.m(fillMaxWidth, 0.0f, spacing, 1)
                    val centerHorizontally = j0.c_2.z
                    val measurePolicy = A.w_2.a(A.i_2.c, centerHorizontally, composer, 48)
                    // Emits the column layout node
                    val compositeKeyHash = composer.P
                    val localMap = composer.m()
                    val materialized = j0.a_2.c(composer, columnModifier)
                    val nodeConstructor = I0.j.b
                    composer.b0()
                    // composer.O selects between l(nodeConstructor) and l0(), and the same flag
                    // also forces the hash write further down.
                    if (composer.O) {
                        composer.l(nodeConstructor)
                    } else {
                        composer.l0()
                    }
                    X.b_2.D(composer, measurePolicy, I0.j.f)
                    X.b_2.D(composer, localMap, I0.j.e)
                    val setCompositeKeyHash = I0.j.g
                    // The hash goes through setCompositeKeyHash only when composer.O is set or L()
                    // returns a different value, so an unchanged hash is not written again.
                    if (composer.O || composer.L() != compositeKeyHash) {
                        e0.c_2.v(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    X.b_2.D(composer, materialized, I0.j.d)
                    val baseModifier = j0.o_2.b
                    LogoImage(androidx.compose.foundation.layout.d_2.k(baseModifier, 56f), composer, 6)
                    A.b_2.d(composer, androidx.compose.foundation.layout.d_2.k(baseModifier, spacing))
                    val sidResId = 2131755150
                    val welcomeText = V4.K4_2.a(sidResId, composer)
                    val welcomeMsg = AiMessage(Role.ASSISTANT, welcomeText, emptyList())
                    // The value read by L() is reused as the bubble's action. A MultiLambda(10) is
                    // created and passed to i0 only when L() returns X.k_2.a, and no input is
                    // compared, so the same action stays for later passes.
                    var onAction: Any? = composer.L()
                    if (onAction === X.k_2.a) {
                        onAction = MultiLambda(10)
                        composer.i0(onAction)
                    }
                    // The welcome bubble is drawn on every pass, before any chips, whether or not
                    // history has entries.
                    MessageBubble(welcomeMsg, onAction as (Any?, Any?) -> Unit, false, null, null, composer, 432, 24)
                    val chats = history
                    // Chips appear only while history is empty; once it has any entry, the else
                    // branch emits nothing beyond its X call.
                    if (chats.isEmpty()) {
                        composer.X(599749187)
                        val rowModifier = androidx.compose.foundation.layout.a_2.o(baseModifier, 0.0f, 12f, 0.0f, 0.0f, 13)
                        val alignment = A.h_2(2, 1)
                        val arrangement = A.f_2(spacing, true, alignment)
                        // The chip row content takes history and messages in swapped slots
                        A.b_2.c(
                            rowModifier, arrangement, null, null, 0, 0,
                            f0.i_2.d(-168348888, ChatScreenContent(launcher, listening, prompt, draft, session, recognizer, context, messages, chats, errorText, lastResult, transcript, isSending, 1), composer),
                            composer, 1572918, 60
                        )
                    } else {
                        composer.X(1396302234)
                    }
                    // Runs after either branch, and each branch made its own X call with a
                    // different key before it.
                    composer.p(false)
                    composer.p(true)
                } else {
                    composer.R()
                }
            }
            1 -> {
                val launcher = owner as d.j
                val composer = third as X.o_2
                val mask = fourth as Int
                if (composer.O(mask and 1, (mask and 0x11) != 16)) {
                    composer.X(1425479655)
                    val empty = X.k_2.a
                    // The three ids go through W4.Z4_2.h, and each element is cast to Number. The
                    // loop therefore needs numeric entries and draws one chip per entry, in list
                    // order.
                    val chipLabels = W4.Z4_2.h(arrayOf(2131755892, 2131755893, 2131755890))
                    for (labelResIdx in chipLabels) {
                        val chipLabel = V4.K4_2.a((labelResIdx as Number).toInt(), composer)
                        // Every chip gets listening as its selected flag, so all three chips are
                        // selected or unselected together.
                        val selected = listening
                        // Only these seven inputs are compared. errorText, lastResult, transcript,
                        // isSending, history and messages stay as they were when the action was
                        // last built, and their changing does not by itself cause a rebuild.
                        val changed = composer.h(selected) or composer.g(prompt) or composer.g(draft) or
                            composer.i(session) or composer.i(recognizer) or composer.i(context) or composer.g(chipLabel)
                        var onClick: Any? = composer.L()
                        if (changed || onClick === empty) {
                            // This instance's history is the welcome branch's messages and the
                            // reverse, so SuggestionClickAction receives them in that crossed
                            // order.
                            onClick = SuggestionClickAction(recognizer, errorText, lastResult, draft, transcript, isSending, context, history, messages, chipLabel, prompt, session, selected)
                            composer.i0(onClick)
                        }
                        // The chip shows its label through PassageQuestionLambda(chipLabel, 1),
                        // and the same label text is one of the compared inputs above.
                        S.U_2.a(
                            onClick as () -> Unit, f0.i_2.d(-2014893043, PassageQuestionLambda(chipLabel, 1), composer), null, selected, null, null,
                            null, null, null, composer, 48, 2036
                        )
                    }
                    composer.p(false)
                    val launcherChanged = composer.i(launcher)
                    var onLaunch: Any? = composer.L()
                    // LaunchAction is rebuilt only when launcher changes or L() returns X.k_2.a.
                    if (launcherChanged || onLaunch === empty) {
                        onLaunch = LaunchAction(launcher, 0)
                        composer.i0(onLaunch)
                    }
                    // The launcher chip follows the three suggestion chips, is never selected and
                    // uses the fixed label and icon from ChatComposables.
                    S.U_2.a(onLaunch as () -> Unit, ChatComposables.launcherChipLabel, null, false, ChatComposables.launcherChipIcon, null, null, null, null, composer, 24624, 2028)
                } else {
                    composer.R()
                }
            }
            else -> {
                // Reached for every caseIndex other than 0 and 1, so owner must be a Throwable
                // here.
                val error = owner as Throwable
                val composer = third as X.o_2
                val mask = fourth as Int
                if (composer.O(mask and 1, (mask and 0x11) != 16)) {
                    // SemanticsLambda(18) is built only when L() returns X.k_2.a and no input is
                    // compared, so it is not rebuilt when the error changes.
                    var semanticsBlock: Any? = composer.L()
                    val empty = X.k_2.a
                    if (semanticsBlock === empty) {
                        semanticsBlock = SemanticsLambda(18)
                        composer.i0(semanticsBlock)
                    }
                    val properties = semanticsBlock as (Any?) -> Unit
                    val baseModifier = j0.o_2.b
                    val columnModifier = Q0.l_2.a(baseModifier, false, properties)
                    val measurePolicy = A.w_2.a(A.i_2.c, j0.c_2.y, composer, 0)
                    // Emits the column layout node
                    val compositeKeyHash = composer.P
                    val localMap = composer.m()
                    val materialized = j0.a_2.c(composer, columnModifier)
                    val nodeConstructor = I0.j.b
                    composer.b0()
                    if (composer.O) {
                        composer.l(nodeConstructor)
                    } else {
                        composer.l0()
                    }
                    X.b_2.D(composer, measurePolicy, I0.j.f)
                    X.b_2.D(composer, localMap, I0.j.e)
                    val setCompositeKeyHash = I0.j.g
                    if (composer.O || composer.L() != compositeKeyHash) {
                        e0.c_2.v(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    X.b_2.D(composer, materialized, I0.j.d)
                    // The text comes from errorMessage for the current error on every pass,
                    // together with the w value of the S.V_2 read through composer.k(S.X_2.a).
                    S.A4_2.b(
                        errorMessage(error, composer), null, (composer.k(S.X_2.a) as S.V_2).w, 0L, null, null, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, composer, 0, 0, 131066
                    )
                    // ErrorWithRewardAction receives the same error and is placed directly under
                    // the message.
                    ErrorWithRewardAction(error, null, composer, 0, 2)
                    // Six inputs are compared, and unlike the chip branch no label is among them.
                    // The other captured holders stay as they were when RetryAction was built.
                    val changed = composer.h(listening) or composer.g(prompt) or composer.g(draft) or
                        composer.i(session) or composer.i(recognizer) or composer.i(context)
                    var onRetry: Any? = composer.L()
                    if (changed || onRetry === empty) {
                        // The new action goes to i0 before it is assigned to onRetry, so the
                        // stored action and the one used are the same object.
                        val retry = RetryAction(history, messages, listening, session, errorText, lastResult, prompt, draft, transcript, recognizer, isSending, context)
                        composer.i0(retry)
                        onRetry = retry
                    }
                    // The retry button sits under the message, is labelled by
                    // ChatComposables.retryButtonLabel and runs RetryAction when clicked.
                    S.L2_2.b(
                        onRetry as () -> Unit, androidx.compose.foundation.layout.a_2.o(baseModifier, 0.0f, 6f, 0.0f, 0.0f, 13), false,
                        null, null, null, null, null, ChatComposables.retryButtonLabel, composer, 805306416, 508
                    )
                    // This branch ends with a single p(true), whereas the welcome branch calls
                    // p(false) before its p(true).
                    composer.p(true)
                } else {
                    composer.R()
                }
            }
        }
    }
}
