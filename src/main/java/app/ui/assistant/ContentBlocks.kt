/*
 * Implements a composable lambda as a Function3 of scope, Composer and change flags. An instance
 * stores an integer kind and five untyped values, and invoke casts those values to the types that
 * kind expects and emits one of five bodies. Kind 0 shows three menu options wired to launchers,
 * kind 1 a home button plus a save toggle for the current item, kind 2 an item sheet, and kind 3 a
 * model text field with a dropdown. Any other kind gives a history row followed by a counter. Each
 * body skips itself when the composer allows and caches its click actions in remembered slots.
 */
package app.ui.assistant

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.actions.AppContainer
import app.actions.ContentCallback
import app.ai.sheet.DismissAction
import app.ai.sheet.ItemSheet
import app.ai.sheet.OpenItemAction
import app.ai.sheet.SaveNoteAction
import app.catalog.AiProvider
import app.catalog.AiSettings
import app.catalog.CatalogActions
import app.catalog.CatalogItem
import app.catalog.HistoryEntry
import app.history.HistoryRows
import app.home.ToggleSaveAction
import app.models.ListContent
import app.progress.IconContent
import app.progress.UiComponents
import app.reader2.ItemStatus
import app.settings.MenuContent
import app.settings.ScopeAction
import app.settings.ui.SettingsSingletons
import app.settings.ui.StateToggle
import app.stats.CounterContent
import app.ui.screens.NavActions
import java.util.Locale

// Composable content slots shared by several screens; kind picks the body.
class ContentBlocks : Function3<Any?, Any?, Any?, Any?> {
    /**
     * The meaning of first through fifth depends on kind; every branch of invoke casts them, so a
     * value of the wrong type for the chosen kind throws ClassCastException on first composition.
     */
    val kind: Int
    val first: Any?
    val third: Any?
    val fourth: Any?
    val second: Any?
    val fifth: Any?

    constructor(first: d.j, third: Context, fourth: MutableState<*>, second: d.j, fifth: MutableState<*>) {
        // This constructor always builds kind 0, and its parameters come in the order first,
        // third, fourth, second, fifth, so a positional caller passes the context second and the
        // second launcher fourth.
        kind = 0
        this.first = first
        this.third = third
        this.fourth = fourth
        this.second = second
        this.fifth = fifth
    }

    /**
     * Takes the slots in natural order with kind last; any kind outside 0 to 3 reaches the final
     * branch, which reads first as a HistoryEntry.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    /**
     * Always returns Unit; every branch casts composerArg to Composer and changedArg to Int, so
     * other arguments throw.
     */
    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                val launcher = first as d.j
                val context = third as Context
                val targetState = fourth as MutableState<*>
                val secondLauncher = second as d.j
                val menuState = fifth as MutableState<*>
                val columnScope = scopeArg as A.z_2
                val composer = composerArg as Composer
                var changed = changedArg as Int
                // If neither bit of 6 is set, adds 4 when the column scope changed since the last
                // composition and 2 when it did not.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changed(columnScope)) 4 else 2)
                }
                // When shouldExecute refuses, the whole group is skipped and the remembered
                // actions stay as they were.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    val firstText = AssistantUi.firstOptionText
                    // Each rememberedValue call reads the next slot in order, so the three options
                    // must be emitted in this same order every time; the first action is rebuilt
                    // only when the launcher instance changes.
                    val firstChanged = composer.changedInstance(launcher)
                    var firstAction = composer.rememberedValue()
                    if (firstChanged || firstAction == Composer.Empty) {
                        firstAction = LauncherItemAction(launcher, menuState, 0)
                        composer.updateRememberedValue(firstAction)
                    }
                    S.m_2.b(firstText, firstAction as Function0<Unit>, null, AssistantUi.firstOptionIcon, false, null, null, composer, 3078, 500)
                    val secondText = AssistantUi.secondOptionText
                    val secondChanged = composer.changedInstance(launcher)
                    var secondAction = composer.rememberedValue()
                    if (secondChanged || secondAction == Composer.Empty) {
                        // Uses the same launcher and menu state as the first option and is told
                        // apart by index 1 instead of 0.
                        secondAction = LauncherItemAction(launcher, menuState, 1)
                        composer.updateRememberedValue(secondAction)
                    }
                    S.m_2.b(secondText, secondAction as Function0<Unit>, null, AssistantUi.secondOptionIcon, false, null, null, composer, 3078, 500)
                    val thirdText = AssistantUi.thirdOptionText
                    // Rebuilt when the scope was flagged changed (4 in the low bits), or when the
                    // context, target state or second launcher differs.
                    val thirdChanged = ((changed and 0xe) == 4) or composer.changedInstance(context) or
                        composer.changed(targetState) or composer.changedInstance(secondLauncher)
                    var thirdAction = composer.rememberedValue()
                    if (thirdChanged || thirdAction == Composer.Empty) {
                        val action = ContextItemAction(columnScope, menuState, context, targetState, secondLauncher)
                        composer.updateRememberedValue(action)
                        thirdAction = action
                    }
                    S.m_2.b(thirdText, thirdAction as Function0<Unit>, null, AssistantUi.thirdOptionIcon, false, null, null, composer, 3078, 500)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val nav = first as NavActions
                val coroutineScope = second as y6.y_2
                val container = third as AppContainer
                val itemState = fourth as MutableState<*>
                val statusState = fifth as MutableState<*>
                val rowScope = scopeArg as A.v0_2
                val composer = composerArg as Composer
                val changed = changedArg as Int
                // Starts true and drops to false when the item has no status or its status is not
                // saved, so a missing status counts as unsaved.
                var saved = true
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    UiComponents.homeButton(nav, 0L, composer, 0, 2)
                    val item = itemState.value as CatalogItem?
                    if (item != null) {
                        // Each branch opens a replace group with its own key, and the single
                        // endReplaceGroup below closes whichever one was opened, keeping the group
                        // balanced on both paths.
                        composer.startReplaceGroup(-2020011344)
                        val status = statusState.value as ItemStatus?
                        if (status == null || !status.saved) {
                            saved = false
                        }
                        // Keying on saved means the toggle action, which captures that flag, is
                        // rebuilt whenever the saved status flips.
                        val actionChanged = composer.changedInstance(coroutineScope) or composer.changedInstance(container) or
                            composer.changedInstance(item) or composer.changed(saved)
                        var onClick = composer.rememberedValue()
                        if (actionChanged || onClick == Composer.Empty) {
                            onClick = ToggleSaveAction(coroutineScope, container, item, saved)
                            composer.updateRememberedValue(onClick)
                        }
                        // The icon content is built from the same saved flag as the action, so the
                        // icon and the click stay in step.
                        S.L2_2.g(onClick as Function0<Unit>, null, false, null, f0.i_2.d(31042084, IconContent(1, saved), composer), composer, 196608,
                            30)
                    } else {
                        composer.startReplaceGroup(-2027869658)
                    }
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val item = first as CatalogItem
                val catalog = second as CatalogActions
                val container = third as AppContainer
                val sheetState = fourth as MutableState<*>
                val nav = fifth as NavActions
                val columnScope = scopeArg as A.z_2
                val composer = composerArg as Composer
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The sheet key joins a fixed prefix with the item id; for example, id 42
                    // gives b|42.
                    val key = "b|" + item.id
                    val sheetTitle = V4.K4_2.a(2131755430, composer)
                    val title = item.title
                    val subtitle = item.subtitle()
                    val firstLabel = V4.K4_2.a(2131755417, composer)
                    val secondLabel = V4.K4_2.a(2131755418, composer)
                    // Three actions sit in three consecutive remembered slots, each rebuilt only
                    // when one of its inputs changes: save on container, item or catalog; dismiss
                    // on sheet state or nav; open on sheet state, nav or item.
                    val saveChanged = composer.changedInstance(container) or composer.changedInstance(item) or composer.changedInstance(catalog)
                    var onSave = composer.rememberedValue()
                    if (saveChanged || onSave == Composer.Empty) {
                        val action = SaveNoteAction(container, item, catalog, null, 0)
                        composer.updateRememberedValue(action)
                        onSave = action
                    }
                    val dismissChanged = composer.changed(sheetState) or composer.changedInstance(nav)
                    var onDismiss = composer.rememberedValue()
                    if (dismissChanged || onDismiss == Composer.Empty) {
                        onDismiss = DismissAction(nav, sheetState, 1)
                        composer.updateRememberedValue(onDismiss)
                    }
                    val openLabel = V4.K4_2.a(2131755446, composer)
                    val openChanged = composer.changed(sheetState) or composer.changedInstance(nav) or composer.changedInstance(item)
                    var onOpen = composer.rememberedValue()
                    if (openChanged || onOpen == Composer.Empty) {
                        onOpen = OpenItemAction(nav, item, sheetState)
                        composer.updateRememberedValue(onOpen)
                    }
                    // The sheet gets the item's title and subtitle, the looked-up labels and the
                    // three cached actions, with the tenth argument left null.
                    ItemSheet.content(key, catalog, sheetTitle, title, subtitle, firstLabel, secondLabel, onSave as Function1<Any?, Any?>,
                        onDismiss as Function0<Unit>, null, openLabel, onOpen as Function0<Unit>, composer, 64, 512)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val settings = first as AiSettings
                val coroutineScope = second as y6.y_2
                val container = third as AppContainer
                val modelsState = fourth as MutableState<*>
                val expandedState = fifth as MutableState<*>
                val boxScope = scopeArg as S.y0_2
                val composer = composerArg as Composer
                val changed = changedArg as Int
                // Bit 8 decides whether the box scope is compared with changed or changedInstance;
                // the resulting flags gate the body and are also forwarded to the menu call below.
                val flags = if ((changed and 6) == 0) changed or (if (if ((changed and 8) == 0) composer.changed(boxScope) else composer.changedInstance(boxScope)) 4 else 2)
                    else changed
                if (composer.shouldExecute((flags and 0x13) != 18, flags and 1)) {
                    var model = settings.model
                    // A blank model falls back per provider: GEMINI shows gemini-flash-lite-latest
                    // and any other provider shows an empty string, so a spaces-only model with
                    // another provider becomes empty.
                    if (model.isBlank()) {
                        model = if (settings.provider == AiProvider.GEMINI) "gemini-flash-lite-latest" else ""
                    }
                    val modifier = androidx.compose.ui.focus.a_2.a(androidx.compose.foundation.layout.d_2.a, boxScope.a)
                    val enabled = boxScope.b
                    val anchor = J0.z0_2(boxScope.g, boxScope.h, enabled)
                    val menuDescription = boxScope.c
                    val expandedDescription = boxScope.d
                    val collapsedDescription = boxScope.e
                    val toggle = boxScope.f
                    val anchorState = S.B0_2(anchor, null)
                    val fieldModifier = modifier.then(Q0.l_2.a(C0.J_2.b(Modifier, anchor, anchorState), false,
                        N.Z_2(enabled, menuDescription, expandedDescription, collapsedDescription, anchor, toggle)))
                    val valueChanged = composer.changedInstance(coroutineScope) or composer.changedInstance(container)
                    var onValueChange = composer.rememberedValue()
                    if (valueChanged || onValueChange == Composer.Empty) {
                        // Value changes go to a ScopeAction with code 7 on the same coroutine
                        // scope and container, and it is rebuilt when either of those changes.
                        onValueChange = ScopeAction(coroutineScope, container, 7)
                        composer.updateRememberedValue(onValueChange)
                    }
                    S.v2_2.a(model, onValueChange as Function1<Any?, Unit>, fieldModifier, false, null, SettingsSingletons.modelLabel, null,
                        f0.i_2.d(975055698, MenuContent(modelsState, expandedState, 2), composer), null, null, null, null, true, 0, 0, null,
                        null, composer, 806879232, 12582912, 8256952)
                    // The menu opens only when expanded is true and the model list is non-empty,
                    // so expanded true with an empty list keeps it closed.
                    val menuExpanded = (expandedState.value as Boolean) && !(modelsState.value as List<*>).isEmpty()
                    var onDismiss = composer.rememberedValue()
                    // No inputs are checked, so this dismiss action is made once and keeps the
                    // expandedState it first saw for as long as the slot lives.
                    if (onDismiss == Composer.Empty) {
                        onDismiss = StateToggle(expandedState, 3)
                        composer.updateRememberedValue(onDismiss)
                    }
                    boxScope.a(menuExpanded, onDismiss as Function0<Unit>, null, null, false, null, 0L, 0.0f, 0.0f,
                        f0.i_2.d(970943641, ListContent(modelsState, coroutineScope, container, expandedState, 1), composer), composer, 48,
                        6 or ((flags shl 3) and 0x70))
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val entry = first as HistoryEntry
                val locale = second as Locale
                val label = third as String
                val nav = fourth as NavActions
                val counter = fifth as MutableIntState
                val itemScope = scopeArg as C.d_2
                val composer = composerArg as Composer
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The second text joins the duration label and the given label with a middle
                    // dot; for example, a duration label of 3:05 and label Chat give 3:05 · Chat.
                    HistoryRows.row(HistoryRows.formatDate(entry.startedAt, locale), HistoryRows.durationLabel(entry.duration, composer) + " \u00b7 " + label, nav,
                        f0.i_2.d(-179725969, ContentCallback(20, entry), composer), composer, 3072, 0)
                    A.b_2.d(composer, androidx.compose.foundation.layout.d_2.e(Modifier, 8))
                    // The counter's current value is passed in and the same MutableIntState goes
                    // to CounterContent, so the shown value and the content lambda refer to one
                    // holder.
                    S.u4_2.a(counter.intValue, null, q0.r_2.f, 0L, null, null, f0.i_2.d(1484853076, CounterContent(1, counter), composer), composer,
                        1573248)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
