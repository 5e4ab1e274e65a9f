/*
 * Dispatches one Function2 to many screen bodies and callbacks by caseId, with three untyped
 * captured slots cast back to the types each case expects. Most cases forward the slots to a
 * screen composable, with the Composer taken from p1. Cases 4, 6, 9, 10 and 11 build their UI
 * inline, check the changed bits in p2 so they can skip, and keep the handlers they pass down in
 * remembered composer slots. Case 2 takes two strings and starts a book lookup, and the default
 * case launches a coroutine with a Float. If caseId and the captured types disagree, the casts
 * throw ClassCastException.
 */
package app.ui.screens

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleEventEffect
import app.auth.AuthManager
import app.ai.Transcript
import app.actions.AppContainer
import app.model.BookDetails
import app.model.Chapter
import app.model.ReadingProgress
import app.speech.SpeechPlayer
import app.speech.SpeechSession
import app.speech.SpeechTrack
import app.ui.account.AccountContent
import app.ui.chat.PickerLaunchAction
import app.ui.chat.TranscriptCard
import app.ui.chat.startBookLookup
import app.ui.common.MessageBanner
import app.ui.home.CategorySections
import app.ui.imports.ImportOptionContent
import app.ui.reader.ReaderSectionCard
import app.ui.settings.ClickAction
import app.ui.settings.LanguageDropdown
import app.ui.settings.SettingsContent
import app.ui.speech.LanguageSelectionHandler
import app.ui.speech.SpeechErrorPanel
import app.ui.speech.SpeechTrackContent
import app.ui.speech.SpeechTrackRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Composable bodies and callbacks of several screens; [caseId] selects which one runs.
 */
class ScreenContentLambda(
    val caseId: Int,
    val capturedA: Any?,
    val capturedB: Any?,
    val capturedC: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * Drops the leading Int and passes caseId and the three captured values unchanged to the
     * primary constructor.
     */
    constructor(unused: Int, caseId: Int, capturedA: Any?, capturedB: Any?, capturedC: Any?) :
        this(caseId, capturedA, capturedB, capturedC)

    /**
     * Builds case 12 only: text goes into capturedA, modifier into capturedB and onClick into
     * capturedC, and the trailing Int is dropped. Case 12 reads them back from those same slots
     * and then calls MessageBanner with modifier first.
     */
    constructor(modifier: Modifier, text: String, onClick: Function0<Unit>, unused: Int) :
        this(12, text, modifier, onClick)

    /**
     * p1 is the Composer in composable cases, the title String in case 2 and a Float in the
     * default case. p2 is read as the changed Int only by cases 4, 6, 9, 10 and 11, and as the
     * author String by case 2.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Composer.Empty is what rememberedValue returns for a slot that holds nothing yet. Each
        // remember step below compares against it, so it builds its value on first composition.
        val empty = Composer.Empty
        when (caseId) {
            0 -> {
                val title = capturedA as String
                val message = capturedB as String
                val content = capturedC as f0.d_2
                val composer = p1 as Composer
                // Forwarding cases ignore p2 and pass updateChangedFlags of a fixed constant
                // instead of the caller's changed bits.
                UpdateDialogContent(title, message, content, composer, updateChangedFlags(385))
            }
            1 -> {
                val transcript = capturedA as Transcript
                val navigator = capturedB as AppNavigator
                val modifier = capturedC as Modifier
                val composer = p1 as Composer
                TranscriptCard(transcript, navigator, modifier, composer, updateChangedFlags(385))
            }
            // Not composable: p1 and p2 are the title and author, passed to startBookLookup
            // together with the captured container, navigator and scope.
            2 -> {
                val container = capturedA as AppContainer
                val navigator = capturedB as AppNavigator
                val scope = capturedC as CoroutineScope
                val title = p1 as String
                val author = p2 as String
                startBookLookup(container, navigator, scope, title, author)
            }
            3 -> {
                val navigator = capturedA as AppNavigator
                val categories = capturedB as Map<*, *>
                val onSelect = capturedC as Function1<Any?, Unit>
                val composer = p1 as Composer
                CategorySections(navigator, categories, onSelect, composer, updateChangedFlags(9))
            }
            // Case 4 builds a column inline: a text heading, a spacer, then two clickable list
            // items, each bound to its own launcher.
            4 -> {
                val firstLauncher = capturedA as d.j<*, *>
                val secondLauncher = capturedB as d.j<*, *>
                val state = capturedC as MutableState<*>
                val composer = p1 as Composer
                val changed = p2 as Int
                // Runs the body unless the lowest two bits of changed equal 2; in that case
                // shouldExecute may allow a skip, and skipToGroupEnd keeps the slot table aligned.
                // Example: changed = 6 gives 6 and 3 = 2, so skipping is allowed; changed = 1
                // gives 1, so the body runs.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Column layout node
                    val measurePolicy = columnMeasurePolicy(A.i_2.c, j0.c_2.y, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val modifier = Modifier
                    val materialized = composer.materialize(modifier)
                    val factory = ComposeUiNode.Constructor
                    // Node emission follows a fixed order. Start a reusable node, then create it
                    // when inserting or reuse the existing one. Set the measure policy,
                    // composition locals, key hash and modifier, emit the children, and finish
                    // with endNode, which must pair with this start.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The compound key hash is kept in the next remembered slot. It is applied to
                    // the node only on insertion or when it differs, so a recomposition with the
                    // same hash skips the update.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    Text(stringResource(2131755205, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                        0, (composer.consume(S.I4_2.a) as S.H4_2).k, composer, 0, 0, 65534)
                    A.b_2.d(composer, androidx.compose.foundation.layout.d_2.e(modifier, 8f))
                    val transparent = q0.r_2.f
                    val firstColors = S.a1_2.a(transparent, composer, 510)
                    // A new PickerLaunchAction is made only on first composition or when the
                    // launcher is a different instance; otherwise the stored one is reused.
                    // rememberedValue reads slots by position, so these calls must run in the same
                    // order on every composition.
                    val firstChanged = composer.changedInstance(firstLauncher)
                    var firstAction = composer.rememberedValue()
                    if (firstChanged || firstAction == empty) {
                        // Both items share the captured state and differ only in their launcher
                        // and the final argument: 2 here, 3 for the second item.
                        firstAction = PickerLaunchAction(firstLauncher, state, 2)
                        composer.updateRememberedValue(firstAction)
                    }
                    val firstModifier = androidx.compose.foundation.a_2.g(127, null, firstAction as Function0<Unit>)
                    ListItem(ImportOptionContent.firstHeadline, firstModifier, ImportOptionContent.firstSupporting,
                        ImportOptionContent.firstLeading, null, firstColors, 0.0f, 0.0f, composer, 27654, 420)
                    val secondColors = S.a1_2.a(transparent, composer, 510)
                    val secondChanged = composer.changedInstance(secondLauncher)
                    var secondAction = composer.rememberedValue()
                    if (secondChanged || secondAction == empty) {
                        secondAction = PickerLaunchAction(secondLauncher, state, 3)
                        composer.updateRememberedValue(secondAction)
                    }
                    val secondModifier = androidx.compose.foundation.a_2.g(127, null, secondAction as Function0<Unit>)
                    ListItem(ImportOptionContent.secondHeadline, secondModifier, ImportOptionContent.secondSupporting,
                        ImportOptionContent.secondLeading, null, secondColors, 0.0f, 0.0f, composer, 27654, 420)
                    // Closes the column node begun by startReusableNode, so the heading, spacer
                    // and both list items emitted before this call become its children.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                val chapter = capturedA as Chapter
                val progress = capturedB as ReadingProgress
                val onClick = capturedC as Function0<Unit>
                val composer = p1 as Composer
                ReaderSectionCard(chapter, progress, onClick, composer, updateChangedFlags(385))
            }
            // Case 6 draws a row inline that is clickable with onClick: an icon, a spacer, the
            // track title and a control bound to the player's toggle.
            6 -> {
                val onClick = capturedA as Function0<Unit>
                val track = capturedB as SpeechTrack
                val player = capturedC as SpeechPlayer
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val modifier = Modifier
                    val rowModifier = androidx.compose.foundation.layout.a_2.o(
                        androidx.compose.foundation.a_2.e(modifier, false, null, null, onClick, 7),
                        16f, 0.0f, 4f, 0.0f, 10
                    )
                    // Row layout node
                    val verticalAlignment = j0.c_2.w
                    val measurePolicy = rowMeasurePolicy(A.i_2.a, verticalAlignment, composer, 48)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(rowModifier)
                    val factory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    Icon(V4.d6_2.a(), null, androidx.compose.foundation.layout.d_2.k(modifier, 18f),
                        (composer.consume(S.X_2.a) as S.V_2).a, composer, 432, 0)
                    A.b_2.d(composer, androidx.compose.foundation.layout.d_2.o(modifier, 8f))
                    val title = track.title
                    if (!(1.0f > 0.0)) {
                        B.a_2.a("invalid weight; must be greater than zero")
                    }
                    // A weight of 1 with fill set to false lets the title take the width the other
                    // row children leave over, without being forced to fill it.
                    Text(title, androidx.compose.foundation.layout.d_2.o(LayoutWeightElement(1.0f, false), 220f),
                        0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, (composer.consume(S.I4_2.a) as S.H4_2).m,
                        composer, 0, 3120, 55292)
                    // player::toggle is remembered and replaced only when player is a different
                    // instance, so recompositions with the same player pass the control the same
                    // function object.
                    val playerChanged = composer.changedInstance(player)
                    var toggle = composer.rememberedValue()
                    if (playerChanged || toggle == empty) {
                        toggle = player::toggle
                        composer.updateRememberedValue(toggle)
                    }
                    S.L2_2.g(toggle as Function0<Unit>, null, false, null,
                        f0.i_2.d(-253782007, SpeechTrackContent(track, 0), composer), composer, 196608, 30)
                    // Ends the row node; the icon, spacer, title and toggle control are its
                    // children, in that order.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> {
                val track = capturedA as SpeechTrack
                val onClick = capturedB as Function0<Unit>
                val modifier = capturedC as Modifier
                val composer = p1 as Composer
                SpeechTrackRow(track, onClick, modifier, composer, updateChangedFlags(49))
            }
            8 -> {
                val session = capturedA as SpeechSession
                val error = capturedB as Throwable
                val onRetry = capturedC as Function0<Unit>
                val composer = p1 as Composer
                SpeechErrorPanel(session, error, onRetry, composer, updateChangedFlags(1))
            }
            9 -> {
                val onClick = capturedA as Function0<Unit>
                val text = capturedB as MutableState<String>
                val busy = capturedC as MutableState<Boolean>
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Enabled only when the text is not blank and busy is false. Example: text "
                    // " gives false; text "abc" with busy false gives true.
                    val enabled = !text.value.isBlank() && !busy.value
                    // changed compares onClick by equality, while the other cases use
                    // changedInstance, which compares by identity. A new ClickAction is built only
                    // when this check reports a change or the slot is empty.
                    val onClickChanged = composer.changed(onClick)
                    var action = composer.rememberedValue()
                    if (onClickChanged || action == empty) {
                        action = ClickAction(0, onClick)
                        composer.updateRememberedValue(action)
                    }
                    S.L2_2.k(action as Function0<Unit>, null, enabled, null, null, null, SettingsContent.confirmLabel,
                        composer, 805306368, 506)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            10 -> {
                val details = capturedA as BookDetails
                val scope = capturedB as CoroutineScope
                val container = capturedC as AppContainer
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val language = details.language
                    // A blank book language falls back to "en". Example: "" or "  " give "en";
                    // "fr" stays "fr".
                    val code = if (language.isBlank()) "en" else language
                    // The non-short-circuit or runs both changedInstance calls on every
                    // composition. Each call consumes its own slot, so skipping the second one
                    // would shift every later slot read.
                    val dependenciesChanged = composer.changedInstance(scope) or composer.changedInstance(container)
                    var handler = composer.rememberedValue()
                    if (dependenciesChanged || handler == empty) {
                        handler = LanguageSelectionHandler(scope, container, 8)
                        composer.updateRememberedValue(handler)
                    }
                    LanguageDropdown(code, false, handler as Function1<String, Unit>, composer, 48, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            11 -> {
                val auth = capturedA as AuthManager
                val container = capturedB as AppContainer
                val state = capturedC as MutableState<*>
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Same non-short-circuit check as case 10. Only a different auth or container
                    // instance rebuilds the ScreenAction; state is not part of the check.
                    val dependenciesChanged = composer.changedInstance(auth) or composer.changedInstance(container)
                    var action = composer.rememberedValue()
                    if (dependenciesChanged || action == empty) {
                        action = ScreenAction(auth, state, container, 17, false)
                        composer.updateRememberedValue(action)
                    }
                    S.L2_2.b(action as Function0<Unit>, null, false, null, null, null, null, null, AccountContent.actionLabel,
                        composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Reads the slots as the secondary constructor filled them: the modifier from
            // capturedB and the text from capturedA.
            12 -> {
                val modifier = capturedB as Modifier
                val text = capturedA as String
                val onClick = capturedC as Function0<Unit>
                val composer = p1 as Composer
                MessageBanner(modifier, text, onClick, composer, updateChangedFlags(7))
            }
            13 -> {
                val event = capturedA as Lifecycle.Event
                val owner = capturedB as LifecycleOwner
                val onEvent = capturedC as Function0<Unit>
                val composer = p1 as Composer
                LifecycleEventEffect(event, owner, onEvent, composer, updateChangedFlags(7))
            }
            14 -> {
                val entry = capturedA as e2.j
                val stateHolder = capturedB as g0.c_2
                val content = capturedC as f0.d_2
                val composer = p1 as Composer
                W4.l6.a(entry, stateHolder, content, composer, updateChangedFlags(385))
            }
            else -> {
                val scope = capturedA as CoroutineScope
                val transitionState = capturedB as t.c0_2<*>
                val entry = capturedC as e2.j
                val progress = p1 as Float
                scope.launch(block = f2.t_2(progress, transitionState, entry, null))
            }
        }
        // Every case ends here and returns Unit, including the launch case, whose Job is
        // discarded.
        return Unit
    }
}
