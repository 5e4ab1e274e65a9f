/*
 * Routes one shared two-argument call to about twenty different bodies, chosen by the selector
 * fixed at construction. Most bodies treat the call as a Compose content lambda, with p1 as the
 * ComposerImpl and p2 as the change mask. The two captured values become that body's inputs. The
 * exceptions are the selector-13 body, which takes a message and kind and launches a coroutine,
 * and the thin bodies that only forward to another composable. Bodies that build layout nodes open
 * a reusable node, set its measure policy, locals, key hash and modifier, emit children, then
 * close it with end(true). Click handlers are cached in the composer's remembered slot and rebuilt
 * only when their compared inputs change.
 */
package app.ads

import app.auth.account.CloudUser
import android.content.Context
import android.text.format.DateUtils
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import assistant.ConversationAction
import categories.CategoryViews
import chat.ChatRoleViews
import checks.Preconditions
import com.zalmebex.app.data.ai.AssistantHistoryStore
import com.zalmebex.app.data.ai.SavedConversation
import com.zalmebex.app.data.cloud.AppConfig
import common.Clips
import common.ListViews
import common.ScaffoldViews
import conversations.ContextAction
import conversations.ConversationViews
import conversations.StateAction
import conversations.StoreAction
import coroutines.Builders
import coroutines.CoroutineScope
import entries.Entry
import entries.GroupEntry
import graphics.Colors
import graphics.Shapes
import hosts.MessageHost
import input.PasswordVisualTransformation
import lambdas.ComposableLambda
import lambdas.ComposableLambdas
import layout.Arrangements
import layout.BoxPolicies
import layout.ColumnPolicies
import layout.RowPolicies
import layout.Spacers
import library.RatingViews
import material.AppTypography
import material.Buttons
import material.ColorLocals
import material.ColorPalette
import material.IconViews
import material.TextFieldViews
import material.TextViews
import material.TypographyLocals
import messages.ShowMessageTask
import app.catalog.BookAvailability
import models.ChatRole
import models.MessageKind
import models.ThemeSettings
import app.catalog.TopManga
import node.NodeSetters
import outlines.Outlines
import prompts.ConfigButtonAction
import prompts.PromptHistory
import prompts.PromptViews
import prompts.QuestionAction
import res.EntryIcon
import res.GroupIcon
import res.Strings
import runtime.ComposeFunctions
import runtime.ComposerCompanion
import runtime.ComposerImpl
import runtime.MutableState
import runtime.State
import search.SearchViews
import search.SemanticsSetter
import semantics.SemanticsModifiers
import shape.RoundedShapes
import snapshots.SnapshotList
import text.KeyboardOptions
import theme.ThemeViews
import ui.Alignments
import ui.Modifier
import ui.ModifierCompanion
import ui.ModifierMaterializer
import updates.ActionLabel
import updates.UpdateInfo
import updates.UpdateViews
import vector.ImageVector

/**
 * Shared (Any?, Any?) body for several Compose content lambdas, click handlers and
 * coroutine launches; [selector] picks the body, [first] and [second] are its captures.
 */
class ComposableDispatcher : Function2<Any?, Any?, Any?> {
    /**
     * Picks the body in invoke: 0 through 19 each have their own branch, and every other value,
     * including negatives, falls to the scaffold branch.
     */
    @JvmField
    val selector: Int
    /**
     * The first captured value. Each branch casts it to its own type, so a mismatch with the
     * selector throws ClassCastException on the first cast, before anything is composed.
     */
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?

    constructor(selector: Int, first: Any?, second: Any?) {
        // Once set, the three fields never change, so the same dispatcher always runs the same
        // body with the same captures.
        this.selector = selector
        // The casts in invoke require both captures to be non-null, because each branch casts to a
        // non-null type.
        this.first = first
        this.second = second
    }

    // The leading int is ignored.
    constructor(unused: Int, selector: Int, first: Any?, second: Any?) {
        // Only the last three arguments are stored, so (x, 13, scope, host) builds the same
        // dispatcher as (13, scope, host) for any x.
        this.selector = selector
        this.first = first
        this.second = second
    }

    /**
     * Always returns Unit, whatever the branch does, so callers can use it as a content lambda or
     * a two-argument callback.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (selector) {
            0 -> {
                // Forwards to the slot's own Content. The incoming mask in p2 is cast but
                // discarded, so p2 must still be an Int or the cast throws.
                val slot = first as AdSlot
                val modifier = second as Modifier
                val composer = p1 as ComposerImpl
                (p2 as Int)
                // The callee receives the mask produced by updateChangedFlags(1), not the caller's
                // mask.
                slot.Content(modifier, composer, ComposeFunctions.updateChangedFlags(1))
            }
            1 -> {
                val context = first as Context
                val config = second as AppConfig
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // shouldExecute gets bit 0 of the mask and whether the low two bits differ from 2.
                // For example, changed = 2 passes false, and when shouldExecute returns false the
                // whole body is replaced by skipToGroupEnd.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Both changedInstance calls run on every pass because of the
                    // non-short-circuit or. A new context or a new config instance marks the
                    // cached click handler as stale.
                    val invalid = composer.changedInstance(context) or composer.changedInstance(config)
                    var onClick = composer.rememberedValue()
                    // Empty is the marker for a slot that has never been filled, so the first
                    // composition always builds the handler even when nothing has changed.
                    if (invalid || onClick === ComposerCompanion.Empty) {
                        onClick = ConfigButtonAction(context, config, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    // The button fills the available width and uses the shared continue label as
                    // its content.
                    Buttons.Button(onClick as Function0<*>, SizeKt.FillWholeMaxWidth, false, null, null, null, null,
                            null, PromptViews.continueLabel, composer, 805306416, 508)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val config = first as AppConfig
                val onContinue = second as Function0<*>
                val composer = p1 as ComposerImpl
                (p2 as Int)
                // Thin forwarding body. It ignores the incoming mask in the same way as the
                // selector-0 branch.
                PromptViews.showContinuePrompt(config, onContinue, composer, ComposeFunctions.updateChangedFlags(1))
            }
            3 -> {
                val question = first as String
                val state = second as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val vertical = 6f
                    // vertical is passed twice, so changing it moves both vertical insets
                    // together. The other two sides use 16f and 4f.
                    val modifier = PaddingKt.padding(ModifierCompanion.INSTANCE, 16f, vertical, 4f, vertical)
                    val verticalAlignment = Alignments.centerVertically
                    // Row node: question text followed by an action button
                    val rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.start, verticalAlignment, composer, 48)
                    // These values are read before the node is started so they describe the row's
                    // position and locals. They are applied to the node only after createNode or
                    // useNode has made it current.
                    val keyHash = composer.compositeKeyHash
                    val localMap = composer.currentCompositionLocalMap()
                    val materialized = ModifierMaterializer.materialize(composer, modifier)
                    val factory = NodeSetters.constructor
                    // A new node is created while the composer is inserting. Otherwise the
                    // existing node at this position is reused and only its changed values are
                    // set.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeFunctions.setNodeValue(composer, rowPolicy, NodeSetters.setMeasurePolicy)
                    ComposeFunctions.setNodeValue(composer, localMap, NodeSetters.setLocalMap)
                    val setKeyHash = NodeSetters.setCompositeKeyHash
                    // The key hash is written only on insertion or when the remembered value
                    // differs, which avoids a redundant set on every recomposition.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        Outlines.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    ComposeFunctions.setNodeValue(composer, materialized, NodeSetters.setModifier)
                    // At most 300 characters are shown. For example, a 450-character question
                    // displays its first 300, and a shorter one is shown whole.
                    val text = question.take(300)
                    val style = (composer.consume(TypographyLocals.LocalTypography) as AppTypography).bodySmall
                    val color = (composer.consume(ColorLocals.LocalColors) as ColorPalette).onSecondaryContainer
                    // The weight constant is 1.0f, so this check never throws and the text takes
                    // the row width left over after the button.
                    if (!(1.0f > 0.0)) {
                        Preconditions.throwIllegalArgument("invalid weight; must be greater than zero")
                    }
                    TextViews.Text(text, LayoutWeightElement(1.0f, true), color, 0L, null, null, null, 0L, null, null,
                            0L, 0, false, 0, 0, style, composer, 0, 0, 65528)
                    // The question action is rebuilt when the state or the question string
                    // changes, so a click always acts on the values of the latest composition.
                    val invalid = composer.changed(state) or composer.changed(question)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === ComposerCompanion.Empty) {
                        onClick = QuestionAction(question, state, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    Buttons.TextButton(onClick as Function0<*>, null, false, null, null, null,
                            PromptViews.questionActionLabel, composer, 805306368, 510)
                    // Closes the row node opened by startReusableNode. Without it, later siblings
                    // would be emitted inside the row.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                val entry = first as Entry
                val colors = second as ColorPalette
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // The selector-4 branch draws a 16-unit icon tinted with the palette's onPrimary
                // colour.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The icon depends only on the runtime type of the entry. A GroupEntry gets
                    // the group icon, and every other Entry gets the entry icon.
                    IconViews.Icon(if (entry is GroupEntry) GroupIcon.get() else EntryIcon.get(), null,
                            SizeKt.size(ModifierCompanion.INSTANCE, 16f), colors.onPrimary, composer, 432, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                val conversation = first as SavedConversation
                val context = second as Context
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // A kind equal to "call" selects one string resource, and any other value,
                    // including an empty string, selects the other.
                    val kindLabel = Strings.stringResource(
                            if (conversation.kind == "call") 2131755495 else 2131755496, composer)
                    // The label and the date are joined with a middle dot. createdAt is passed to
                    // DateUtils.formatDateTime, which reads it as milliseconds since the epoch.
                    TextViews.Text(kindLabel + " \u00b7 " + DateUtils.formatDateTime(context, conversation.createdAt, 65553),
                            null, 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, composer, 0, 3120,
                            120830)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            6 -> {
                val store = first as AssistantHistoryStore
                val conversation = second as SavedConversation
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The delete-style action captures both the store and the conversation, so a
                    // change to either instance replaces the cached handler.
                    val invalid = composer.changedInstance(store) or composer.changedInstance(conversation)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === ComposerCompanion.Empty) {
                        // The leading 14 is passed through to ConversationAction unchanged, and
                        // the same class receives 12 in the selector-7 branch.
                        onClick = ConversationAction(14, store, conversation)
                        composer.updateRememberedValue(onClick)
                    }
                    Buttons.IconButton(onClick as Function0<*>, null, false, null,
                            ConversationViews.iconButtonContent, composer, 196608, 30)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> {
                val store = first as AssistantHistoryStore
                val state = second as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Only the store instance is compared here. While the store stays the same
                    // instance, the handler keeps the state object it captured when it was built.
                    val invalid = composer.changedInstance(store)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === ComposerCompanion.Empty) {
                        onClick = ConversationAction(12, store, state)
                        composer.updateRememberedValue(onClick)
                    }
                    Buttons.TextButton(onClick as Function0<*>, null, false, null, null, null,
                            ConversationViews.textButtonContent, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            8 -> {
                val icon = first as ImageVector
                val role = second as ChatRole
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val base = ModifierCompanion.INSTANCE
                    // The row is padded by 8f and 3f before the role icon and label are laid out.
                    val modifier = PaddingKt.padding(base, 8f, 3f)
                    val verticalAlignment = Alignments.centerVertically
                    // Row node: role icon and role label
                    val rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.start, verticalAlignment, composer, 48)
                    val keyHash = composer.compositeKeyHash
                    val localMap = composer.currentCompositionLocalMap()
                    val materialized = ModifierMaterializer.materialize(composer, modifier)
                    val factory = NodeSetters.constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeFunctions.setNodeValue(composer, rowPolicy, NodeSetters.setMeasurePolicy)
                    ComposeFunctions.setNodeValue(composer, localMap, NodeSetters.setLocalMap)
                    val setKeyHash = NodeSetters.setCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        Outlines.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    ComposeFunctions.setNodeValue(composer, materialized, NodeSetters.setModifier)
                    // A 13-unit icon followed by a 4-unit spacer, then the role label.
                    IconViews.Icon(icon, null, SizeKt.size(base, 13f), 0L, composer, 432, 8)
                    Spacers.spacer(composer, SizeKt.width(base, 4f))
                    // The label resource follows the role's declaration order. Ordinals 0 through
                    // 3 each map to their own string, and any higher ordinal throws
                    // NoWhenBranchMatchedException.
                    val labelRes = when (role.ordinal) {
                        0 -> 2131755200
                        1 -> 2131755203
                        2 -> 2131755202
                        3 -> 2131755201
                        else -> throw NoWhenBranchMatchedException()
                    }
                    TextViews.Text(Strings.stringResource(labelRes, composer), null, 0L, 0L, null, null, null, 0L,
                            null, null, 0L, 0, false, 1, 0,
                            (composer.consume(TypographyLocals.LocalTypography) as AppTypography).labelSmall, composer,
                            0, 3072, 57342)
                    // Closes the row node opened for the icon and label.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            9 -> {
                val role = first as ChatRole
                val modifier = second as Modifier
                val composer = p1 as ComposerImpl
                (p2 as Int)
                // Forwards to RoleHeader with the mask from updateChangedFlags(1).
                ChatRoleViews.RoleHeader(role, modifier, composer, ComposeFunctions.updateChangedFlags(1))
            }
            10 -> {
                val manga = first as TopManga
                val source = second as BookAvailability
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The star value is computed during composition from the availability source,
                    // then passed with the manga to StarIcon.
                    RatingViews.StarIcon(manga, RatingViews.starOf(source, composer), true, composer, 384)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            11 -> {
                val items = first as List<*>
                val onClick = second as Function0<*>
                val composer = p1 as ComposerImpl
                (p2 as Int)
                // Forwards the list and its click handler to categoryLabel. p2 must still be an
                // Int for the cast to succeed.
                CategoryViews.categoryLabel(items, onClick, composer, ComposeFunctions.updateChangedFlags(1))
            }
            12 -> {
                val history = first as PromptHistory
                val state = second as State<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The clear button appears only while the history state holds a non-empty
                    // list.
                    if (!(state.value as List<*>).isEmpty()) {
                        // The two branches open replace groups with different keys. When the list
                        // goes from empty to non-empty, or back, the group's previous content is
                        // replaced instead of being matched as the same content.
                        composer.startReplaceGroup(1149078968)
                        val invalid = composer.changedInstance(history)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === ComposerCompanion.Empty) {
                            // The clear action is rebuilt only when the history instance changes.
                            onClick = StoreAction(history, 14)
                            composer.updateRememberedValue(onClick)
                        }
                        Buttons.TextButton(onClick as Function0<*>, null, false, null, null, null,
                                CategoryViews.clearButtonContent, composer, 805306368, 510)
                    } else {
                        composer.startReplaceGroup(1246845669)
                    }
                    // Closes whichever replace group was opened above. This end is needed on both
                    // paths.
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            13 -> {
                val scope = first as CoroutineScope
                val host = second as MessageHost
                // Here p1 and p2 are the message text and its kind, not a composer and mask. The
                // branch returns as soon as the coroutine is launched, so the message is shown
                // asynchronously.
                val message = p1 as String
                val kind = p2 as MessageKind
                // ShowMessageTask receives the host, the message and the kind, and runs in the
                // captured scope.
                Builders.launch(scope, null, ShowMessageTask(host, message, kind, null), 3)
            }
            14 -> {
                val onSubmit = first as Function0<*>
                val content = second as Function2<*, *, *>
                val composer = p1 as ComposerImpl
                (p2 as Int)
                // Unlike the other forwarding branches, this one passes updateChangedFlags(7) to
                // SubmitSearch.
                SearchViews.SubmitSearch(onSubmit, content, composer, ComposeFunctions.updateChangedFlags(7))
            }
            15 -> {
                val user = first as CloudUser
                val password = second as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // The selector-15 branch builds a column with 8f spacing between the heading and
                // the optional password field.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Column node: heading, then a password field unless the user is verified
                    val columnPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.spacedBy(8f), Alignments.start,
                            composer, 6)
                    val keyHash = composer.compositeKeyHash
                    val localMap = composer.currentCompositionLocalMap()
                    val materialized = ModifierMaterializer.materialize(composer, ModifierCompanion.INSTANCE)
                    val factory = NodeSetters.constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeFunctions.setNodeValue(composer, columnPolicy, NodeSetters.setMeasurePolicy)
                    ComposeFunctions.setNodeValue(composer, localMap, NodeSetters.setLocalMap)
                    val setKeyHash = NodeSetters.setCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        Outlines.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    ComposeFunctions.setNodeValue(composer, materialized, NodeSetters.setModifier)
                    TextViews.Text(Strings.stringResource(2131755057, composer), null, 0L, 0L, null, null, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                    // The password field is emitted only for users who are not verified. The two
                    // outcomes use different replace-group keys, so a change in verification
                    // replaces the field instead of reusing it.
                    if (!user.verified) {
                        composer.startReplaceGroup(-1489009246)
                        // The field shows the current password state value, which must be a String
                        // or the cast throws.
                        val value = password.value as String
                        val fillWidth = SizeKt.FillWholeMaxWidth
                        val visualTransformation = PasswordVisualTransformation()
                        val keyboardOptions = KeyboardOptions(7, 0, 121)
                        // The change handler is built once and then reused for the life of this
                        // slot, because no input is compared before reusing it.
                        var onValueChange = composer.rememberedValue()
                        if (onValueChange === ComposerCompanion.Empty) {
                            onValueChange = StateAction(password, 21)
                            composer.updateRememberedValue(onValueChange)
                        }
                        TextFieldViews.OutlinedTextField(value, onValueChange as Function1<*, *>, fillWidth, false, null,
                                UpdateViews.passwordLabel, null, null, null, visualTransformation, keyboardOptions, null,
                                true, 0, 0, null, null, composer, 1573296, 12582912, 8208312)
                    } else {
                        composer.startReplaceGroup(-1498604242)
                    }
                    // Closes the replace group first and then the column node. This order mirrors
                    // the order in which they were opened.
                    composer.end(false)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            16 -> {
                val info = first as UpdateInfo
                val context = second as Context
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val base = ModifierCompanion.INSTANCE
                    // The whole update card gets 16f of padding on every side through this
                    // modifier.
                    val padded = PaddingKt.padding(base, 16f)
                    // Outer column node
                    val columnPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top, Alignments.start,
                            composer, 0)
                    val keyHash = composer.compositeKeyHash
                    val localMap = composer.currentCompositionLocalMap()
                    val materialized = ModifierMaterializer.materialize(composer, padded)
                    val factory = NodeSetters.constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // The setters are kept in locals so that the outer column, the header row and
                    // the icon box can all use the same references.
                    val setMeasurePolicy = NodeSetters.setMeasurePolicy
                    ComposeFunctions.setNodeValue(composer, columnPolicy, setMeasurePolicy)
                    val setLocalMap = NodeSetters.setLocalMap
                    ComposeFunctions.setNodeValue(composer, localMap, setLocalMap)
                    val setKeyHash = NodeSetters.setCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        Outlines.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = NodeSetters.setModifier
                    ComposeFunctions.setNodeValue(composer, materialized, setModifier)
                    // Header row: icon box and title
                    val verticalAlignment = Alignments.centerVertically
                    // The header row is nested inside the outer column because the column node is
                    // still open when the row is started.
                    val rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.start, verticalAlignment, composer, 48)
                    val rowKeyHash = composer.compositeKeyHash
                    val rowLocalMap = composer.currentCompositionLocalMap()
                    val rowMaterialized = ModifierMaterializer.materialize(composer, base)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeFunctions.setNodeValue(composer, rowPolicy, setMeasurePolicy)
                    ComposeFunctions.setNodeValue(composer, rowLocalMap, setLocalMap)
                    // The same conditional key-hash write is repeated for each nested node, each
                    // time with that node's own hash.
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        Outlines.updateCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    ComposeFunctions.setNodeValue(composer, rowMaterialized, setModifier)
                    val iconSize = SizeKt.size(base, 38f)
                    val corner = 12f
                    // The icon box is clipped to a rounded shape with corner radius 12f and filled
                    // with the accent colour at 15% alpha. The Shapes.rectangle argument is given
                    // the same way as in the other background call here.
                    val boxModifier = BackgroundKt.background(Clips.clip(iconSize, RoundedShapes.rounded(corner)),
                            Colors.withAlpha(0.15f, ThemeViews.accentColor), Shapes.rectangle)
                    val boxPolicy = BoxPolicies.boxMeasurePolicy(Alignments.center, false)
                    val boxKeyHash = composer.compositeKeyHash
                    val boxLocalMap = composer.currentCompositionLocalMap()
                    val boxMaterialized = ModifierMaterializer.materialize(composer, boxModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeFunctions.setNodeValue(composer, boxPolicy, setMeasurePolicy)
                    ComposeFunctions.setNodeValue(composer, boxLocalMap, setLocalMap)
                    if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                        Outlines.updateCompositeKeyHash(boxKeyHash, composer, boxKeyHash, setKeyHash)
                    }
                    ComposeFunctions.setNodeValue(composer, boxMaterialized, setModifier)
                    val icon = info.icon
                    val tint = (composer.consume(ColorLocals.LocalColors) as ColorPalette).primary
                    IconViews.Icon(icon, null, SizeKt.size(base, 22f), tint, composer, 432, 0)
                    // Closes the icon box. The next spacer and the title are therefore siblings of
                    // the box inside the header row.
                    composer.end(true)
                    // corner is reused as the spacer width, so changing the corner radius also
                    // changes the gap between the icon box and the title.
                    Spacers.spacer(composer, SizeKt.width(base, corner))
                    val title = Strings.stringResource(info.title, composer)
                    val titleStyle = (composer.consume(TypographyLocals.LocalTypography) as AppTypography).titleMedium
                    var semanticsSetup = composer.rememberedValue()
                    val empty = ComposerCompanion.Empty
                    // The semantics setter has no inputs, so it is built on the first composition
                    // and reused after that.
                    if (semanticsSetup === empty) {
                        semanticsSetup = SemanticsSetter(6)
                        composer.updateRememberedValue(semanticsSetup)
                    }
                    TextViews.Text(title, SemanticsModifiers.semantics(base, false, semanticsSetup as Function1<*, *>),
                            0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0,
                            65532)
                    // Closes the header row. The vertical spacer that follows belongs to the outer
                    // column.
                    composer.end(true)
                    Spacers.spacer(composer, SizeKt.height(base, 10f))
                    composer.startReplaceGroup(-1567006923)
                    // One text per blank-line separated paragraph of the body
                    val paragraphs = Strings.stringResource(info.body, composer).split("\n\n").iterator()
                    while (paragraphs.hasNext()) {
                        // Trimming removes any spaces or newlines left at the edges of each
                        // paragraph after the split.
                        val paragraph = paragraphs.next().trim()
                        // The typography and colours are read again on every loop pass, and each
                        // paragraph gets 90% of the onSurface colour.
                        val bodyStyle = (composer.consume(TypographyLocals.LocalTypography) as AppTypography).bodyMedium
                        val bodyColor = Colors.withAlpha(0.9f,
                                (composer.consume(ColorLocals.LocalColors) as ColorPalette).onSurface)
                        TextViews.Text(paragraph, PaddingKt.padding(base, 0.0f, 0.0f, 0.0f, 8f, 7), bodyColor, 0L,
                                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodyStyle, composer, 48, 0, 65528)
                    }
                    composer.end(false)
                    val action = info.action
                    // The null and non-null cases use replace-group keys that differ by one, so
                    // adding or removing the action replaces the group.
                    if (action == null) {
                        composer.startReplaceGroup(-1332203193)
                    } else {
                        composer.startReplaceGroup(-1332203192)
                        // action.first must be a Number, which is narrowed to Int to use as a
                        // label resource. action.second must be a String, which is the target
                        // handed to ContextAction.
                        val labelRes = (action.first as Number).toInt()
                        val target = action.second as String
                        // The handler is rebuilt when the context instance or the target string
                        // changes, so a click always uses the latest target.
                        val invalid = composer.changedInstance(context) or composer.changed(target)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === empty) {
                            onClick = ContextAction(4, context, target)
                            composer.updateRememberedValue(onClick)
                        }
                        Buttons.TonalButton(onClick as Function0<*>, null, false, null, null, null, null,
                                ComposableLambdas.rememberComposableLambda(949798763, ActionLabel(labelRes), composer),
                                composer, 805306368, 510)
                    }
                    // Closes the action group first and then the outer column. This order mirrors
                    // the order in which they were opened.
                    composer.end(false)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            17 -> {
                val firstState = first as State<*>
                val secondState = second as State<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The first state takes priority. If it is true, the first resource is shown
                    // whatever the second state is. Otherwise a true second state picks the second
                    // resource, and when both are false the third resource is used.
                    TextViews.Text(Strings.stringResource(if (firstState.value as Boolean) 2131755138
                            else if (secondState.value as Boolean) 2131755860 else 2131755119, composer), null, 0L, 0L,
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            18 -> {
                val settings = first as ThemeSettings
                val content = second as ComposableLambda
                val composer = p1 as ComposerImpl
                (p2 as Int)
                // Wraps the content lambda in AppTheme with the given settings, passing
                // updateChangedFlags(49) as the mask.
                ThemeViews.AppTheme(settings, content, composer, ComposeFunctions.updateChangedFlags(49))
            }
            19 -> {
                val items = first as List<*>
                val selection = second as Collection<*>
                val composer = p1 as ComposerImpl
                (p2 as Int)
                // Forwards the items and the selection collection to ListItem.
                ListViews.ListItem(items, selection, composer, ComposeFunctions.updateChangedFlags(1))
            }
            else -> {
                // This branch handles every selector without a branch of its own, so an unknown
                // selector composes a scaffold and fails only if its captures have the wrong
                // types.
                val list = first as SnapshotList
                val content = second as ComposableLambda
                val composer = p1 as ComposerImpl
                (p2 as Int)
                ScaffoldViews.ScaffoldView(list, content, composer, ComposeFunctions.updateChangedFlags(1))
            }
        }
        // Every branch, including the coroutine launch, reaches this return. invoke therefore
        // never returns null.
        return Unit
    }
}
