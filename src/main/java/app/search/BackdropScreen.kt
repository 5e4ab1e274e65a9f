package app.search

import common.FocusCallback
import common.NavigationCallback
import common.StateAction

import components.AppIcons
import components.Lists
import components.Strings

import composition.NodeHelpers

import coroutines.TaskScope

import focus.FocusController

import handlers.StateCallback

import lambdas.ComposableLambdas

import layout.Arrangements
import layout.BoxLayouts
import layout.ColumnLayouts
import layout.ContentScope
import layout.LayoutKit
import layout.RowLayouts

import material.Containers
import material.Labels
import material.Palette
import material.Palettes
import material.TypeScale
import material.TypeScales

import app.catalog.Library
import model.SelectionCallback

import nav.AppNavigator
import nav.MultiCallback

import node.NodeOps

import panels.HeaderContent

import preconditions.Checks

import runtime.IntState
import runtime.ReadableState
import runtime.RuntimeHelpers
import runtime.SlotComposer
import runtime.Slots
import runtime.ValueState

import shared.SharedViews

import text.KeyboardCallbacks
import text.KeyboardConfig

import ui.Alignments
import ui.Materializer
import ui.ModifierRoot

import viewmodel.SearchViewModel

import android.content.Context

import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.LayoutWeightElement

class BackdropScreen(
    val titleState: ValueState,
    val subtitleState: ValueState,
    val focusManager: FocusController,
    val scope: TaskScope,
    val viewModel: SearchViewModel,
    val category: Library?,
    val selectedState: ValueState,
    val navigator: AppNavigator,
    val onClickState: ValueState,
    val listState: IntState,
    val valueState: ValueState,
    val title: String,
    val urlState: ValueState,
    val sourceState: ValueState,
    val showRating: Boolean,
    val showBanner: Boolean,
    val context: Context,
    val profileState: ValueState,
    val flagState: ReadableState,
    val itemsA: ReadableState,
    val itemsB: ValueState,
    val itemsC: ValueState,
    val showFlagA: ValueState,
    val showFlagB: ValueState
) : (ContentScope, SlotComposer, Int) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: ContentScope, composer: SlotComposer, changed: Int) {
        // When changed has bit 0x10 set and bit 0x01 clear, the second argument is false and the
        // composer may skip this whole group (see the else branch).
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            // Root column node
            val columnModifier = LayoutKit.insetPadding(androidx.compose.foundation.layout.d_2.c)
            // Every startReusableNode below is closed by an end(true): the header at its end, the
            // toolbar at its end, and the result box and this root column by the last two
            // end(true) calls.
            val columnPolicy = ColumnLayouts.columnPolicy(Arrangements.top, Alignments.start, composer, 0)
            val columnKeyHash = composer.compoundKeyHash
            val columnLocals = composer.currentLocals()
            val columnNodeModifier = Materializer.materialize(composer, columnModifier)
            val nodeFactory = NodeOps.factory
            // A node is created only while inserting; on recomposition the existing node at this
            // slot is reused, so the create/use order must match on every pass.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = NodeOps.setMeasurePolicy
            RuntimeHelpers.setProperty(composer, columnPolicy, setMeasurePolicy)
            val setLocals = NodeOps.setLocalMap
            RuntimeHelpers.setProperty(composer, columnLocals, setLocals)
            val setKeyHash = NodeOps.setCompositeKeyHash
            // The key hash is written only on insert or when it differs from the stored one, so
            // unchanged recompositions skip the setter.
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                NodeHelpers.applyKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
            }
            val setModifier = NodeOps.setModifier
            RuntimeHelpers.setProperty(composer, columnNodeModifier, setModifier)

            // Header row: heading and navigation button
            val fillWidth: FillElement = androidx.compose.foundation.layout.d_2.a
            val edgePadding = 20f
            val gap = 8f
            val headerModifier = androidx.compose.foundation.layout.a_2.n(fillWidth, edgePadding, 6f, gap, 2)
            val centerVertically = Alignments.centerVertically
            val startArrangement = Arrangements.start
            val headerPolicy = RowLayouts.rowPolicy(startArrangement, centerVertically, composer, 48)
            val headerKeyHash = composer.compoundKeyHash
            val headerLocals = composer.currentLocals()
            val headerNodeModifier = Materializer.materialize(composer, headerModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            RuntimeHelpers.setProperty(composer, headerPolicy, setMeasurePolicy)
            RuntimeHelpers.setProperty(composer, headerLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != headerKeyHash) {
                NodeHelpers.applyKeyHash(headerKeyHash, composer, headerKeyHash, setKeyHash)
            }
            RuntimeHelpers.setProperty(composer, headerNodeModifier, setModifier)
            val heading = Strings.get(2131755738, composer)
            val typeScaleLocal = TypeScales.local
            val titleStyle = (composer.consume(typeScaleLocal) as TypeScale).titleStyle
            // With the constant weight 1.0 this guard never throws; it only applies if the weight
            // becomes a variable.
            if (!(1.0f > 0.0)) {
                Checks.illegalArgument("invalid weight; must be greater than zero")
            }
            Labels.text(
                heading, LayoutWeightElement(1.0f, true), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                titleStyle, composer, 0, 0, 65532
            )
            val navigator = this.navigator
            SharedViews.navButton(navigator, 0L, composer, 0, 2)
            composer.end(true)

            // Search field
            val titleState = this.titleState
            val query = titleState.value as String
            val titleChanged = composer.changed(titleState)
            val subtitleState = this.subtitleState
            val queryInputsChanged = titleChanged or composer.changed(subtitleState)
            // Remembered slots are read by position, so the order of these
            // rememberedValue/updateRememberedValue pairs must stay the same on every composition.
            var onQueryChange = composer.rememberedValue()
            val onClickState = this.onClickState
            val empty = Slots.empty
            // Rebuilt only on first composition or when the title or subtitle state changes;
            // otherwise the same callback instance is passed again.
            if (queryInputsChanged || onQueryChange === empty) {
                onQueryChange = StateCallback(titleState, subtitleState, onClickState, 1)
                composer.updateRememberedValue(onQueryChange)
            }
            val searchPlaceholder = Strings.get(2131755837, composer)
            val sidePadding = 16f
            val fieldModifier = androidx.compose.foundation.layout.a_2.m(fillWidth, sidePadding, 0.0f, 2)
            var onFocusChange = composer.rememberedValue()
            // Created once on first composition and then reused for the life of this group.
            if (onFocusChange === empty) {
                onFocusChange = FocusCallback(onClickState, 18)
                composer.updateRememberedValue(onFocusChange)
            }
            val focusedFieldModifier =
                androidx.compose.ui.focus.a_2.b(fieldModifier, onFocusChange as (Any?) -> Unit)
            val searchIcon = AppIcons.leading()
            val keyboardConfig = KeyboardConfig(0, 3, 119)
            val searchStateChanged = composer.changed(titleState) or composer.changed(subtitleState)
            val focusManager = focusManager
            val focusChanged = searchStateChanged or composer.changedInstance(focusManager)
            val scope = this.scope
            val scopeChanged = focusChanged or composer.changedInstance(scope)
            val viewModel = this.viewModel
            val searchChanged = scopeChanged or composer.changedInstance(viewModel)
            var onSearch = composer.rememberedValue()
            val listState = this.listState
            // Rebuilt when the title or subtitle state, focus manager, scope or view model
            // changes, or on first composition.
            if (searchChanged || onSearch === empty) {
                onSearch = SearchCallbacks(viewModel, titleState, subtitleState, onClickState, listState, focusManager, scope)
                composer.updateRememberedValue(onSearch)
            }
            SharedViews.searchField(
                query, onQueryChange as (Any?) -> Unit, searchPlaceholder, focusedFieldModifier, searchIcon, false, 0,
                keyboardConfig, KeyboardCallbacks(null, onSearch as (Any?) -> Unit, null, 47), false,
                ComposableLambdas.remember(
                    -1285171176,
                    SearchTrailing(
                        titleState, subtitleState, focusManager, scope, viewModel, onClickState, listState,
                        this.valueState
                    ),
                    composer
                ),
                composer, 12582912, 6, 608
            )

            // Toolbar row: header content and value selector
            val root = ModifierRoot.empty
            val toolbarModifier = androidx.compose.foundation.layout.a_2.l(root, sidePadding, 10f)
            val toolbarPolicy = RowLayouts.rowPolicy(startArrangement, centerVertically, composer, 48)
            val toolbarKeyHash = composer.compoundKeyHash
            val toolbarLocals = composer.currentLocals()
            val toolbarNodeModifier = Materializer.materialize(composer, toolbarModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            RuntimeHelpers.setProperty(composer, toolbarPolicy, setMeasurePolicy)
            RuntimeHelpers.setProperty(composer, toolbarLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != toolbarKeyHash) {
                NodeHelpers.applyKeyHash(toolbarKeyHash, composer, toolbarKeyHash, setKeyHash)
            }
            RuntimeHelpers.setProperty(composer, toolbarNodeModifier, setModifier)
            if (!(1.0f > 0.0)) {
                Checks.illegalArgument("invalid weight; must be greater than zero")
            }
            val sourceState = this.sourceState
            Containers.container(
                LayoutWeightElement(1.0f, true), 0.0f,
                ComposableLambdas.remember(1740315883, HeaderContent(sourceState, showRating, showBanner), composer),
                composer, 384
            )
            // Fixed gap of 8 between the weighted header container and the value selector.
            LayoutKit.spacer(composer, androidx.compose.foundation.layout.d_2.o(root, gap))
            val urlState = urlState
            val selectorChanged =
                composer.changed(urlState) or composer.changedInstance(scope) or composer.changedInstance(viewModel)
            var onSelect = composer.rememberedValue()
            // Keyed on the url state and on the scope and view model instances.
            if (selectorChanged || onSelect === empty) {
                onSelect = SelectionCallback(15, scope, urlState, viewModel)
                composer.updateRememberedValue(onSelect)
            }
            val title = this.title
            SearchViews.valueSelector(title, false, onSelect as (Any?) -> Unit, composer, 0, 2)
            composer.end(true)

            // Horizontal list of items
            val listPadding = androidx.compose.foundation.layout.a_2.a(sidePadding, 0.0f, 2)
            val spacing = Arrangements.spacedBy(gap)
            val category = this.category
            val noCategory = -1
            // changedInt needs an Int, so a null category is compared as -1. Ordinals are never
            // negative, so null never collides with the first entry (ordinal 0).
            val categoryChanged = composer.changedInt(if (category == null) -1 else category.ordinal)
            val selectedState = this.selectedState
            val rowChanged = categoryChanged or composer.changed(selectedState)
            var rowContent = composer.rememberedValue()
            // Rebuilt when the category or the selected state changes, or on first composition.
            if (rowChanged || rowContent === empty) {
                rowContent = SelectionCallback(16, valueState, category, selectedState)
                composer.updateRememberedValue(rowContent)
            }
            Lists.row(
                null, null, listPadding, spacing, null, null, false, null, rowContent as (Any?) -> Unit, composer,
                24960, 491
            )

            // Optional message below the list
            val subtitle = subtitleState.value as String?
            if (subtitle == null) {
                // The two branches use different group keys (...932 and ...931), so switching
                // between "no subtitle" and "subtitle" replaces the group instead of reusing its
                // slots. Both branches close it with end(false).
                composer.startReplaceGroup(-331346932)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-331346931)
                // The subtitle is passed as the single format argument of the string resource.
                val message = Strings.format(2131755873, arrayOf<Any>(subtitle), composer)
                val captionStyle = (composer.consume(typeScaleLocal) as TypeScale).captionStyle
                val primaryColor = (composer.consume(Palettes.local) as Palette).primary
                Labels.text(
                    message, androidx.compose.foundation.layout.a_2.l(root, edgePadding, 4f), primaryColor, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, captionStyle, composer, 48, 0, 65528
                )
                composer.end(false)
            }

            // Result box
            if (!(1.0f > 0.0)) {
                Checks.illegalArgument("invalid weight; must be greater than zero")
            }
            val boxModifier = LayoutWeightElement(1.0f, true)
            val boxPolicy = BoxLayouts.boxPolicy(Alignments.topStart, false)
            val boxKeyHash = composer.compoundKeyHash
            val boxLocals = composer.currentLocals()
            val boxNodeModifier = Materializer.materialize(composer, boxModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            RuntimeHelpers.setProperty(composer, boxPolicy, setMeasurePolicy)
            RuntimeHelpers.setProperty(composer, boxLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                NodeHelpers.applyKeyHash(boxKeyHash, composer, boxKeyHash, setKeyHash)
            }
            RuntimeHelpers.setProperty(composer, boxNodeModifier, setModifier)
            val profileState = profileState
            val result = profileState.value as ResultState
            val sourceActive = sourceState.value as Boolean
            val flag = flagState.value as Boolean
            var onRetry = composer.rememberedValue()
            // Created once and bound to listState for the life of this group.
            if (onRetry === empty) {
                onRetry = StateAction(5, listState)
                composer.updateRememberedValue(onRetry)
            }
            val resultChanged = composer.changedInstance(scope) or composer.changed(sourceState) or
                composer.changedInstance(viewModel) or composer.changed(title) or composer.changed(titleState) or
                // Uses the same null-to-noCategory mapping as the list above, so both keys treat a
                // null category the same way.
                composer.changedInt(if (category != null) category.ordinal else noCategory)
            val context = context
            val resultOrContextChanged = resultChanged or composer.changedInstance(context)
            var onResult = composer.rememberedValue()
            // Rebuilt when any of the scope, source state, view model, title, title state,
            // category or context changes.
            if (resultOrContextChanged || onResult === empty) {
                val resultCallback =
                    ResultCallback(scope, viewModel, title, category, context, profileState, sourceState, titleState)
                composer.updateRememberedValue(resultCallback)
                onResult = resultCallback
            }
            val navigationChanged = composer.changed(titleState) or composer.changedInstance(scope) or
                composer.changedInstance(viewModel) or composer.changedInstance(navigator)
            var onNavigate = composer.rememberedValue()
            // Rebuilt when the title state or the scope, view model or navigator instances change.
            if (navigationChanged || onNavigate === empty) {
                onNavigate = NavigationCallback(scope, navigator, titleState, viewModel)
                composer.updateRememberedValue(onNavigate)
            }
            SearchViews.resultPane(
                result, sourceActive, flag, navigator, onRetry as () -> Unit, onResult as (Any?) -> Unit,
                onNavigate as (Any?) -> Unit, composer, 24576
            )

            // Selection dialog
            if (onClickState.value as Boolean) {
                // The dialog branch and the empty else branch each open a replace group with its
                // own key. The single end(false) after the if/else closes whichever one was
                // opened.
                composer.startReplaceGroup(-728859579)
                val dialogQuery = titleState.value as String?
                val listA = itemsA.value as List<*>
                val listB = itemsB.value as List<*>
                val listC = itemsC.value as List<*>
                val flagA = showFlagA.value as Boolean
                val flagB = showFlagB.value as Boolean
                val dismissChanged = composer.changed(titleState) or composer.changed(subtitleState) or
                    composer.changedInstance(focusManager) or composer.changedInstance(scope) or
                    composer.changedInstance(viewModel)
                var onDialogSearch = composer.rememberedValue()
                if (dismissChanged || onDialogSearch === empty) {
                    onDialogSearch =
                        DialogCallback(viewModel, titleState, subtitleState, onClickState, listState, focusManager, scope)
                    composer.updateRememberedValue(onDialogSearch)
                }
                // The dialog receives the same remembered DialogCallback instance as its select
                // handler.
                val onDialogSelect = onDialogSearch as (Any?) -> Unit
                val confirmChanged = composer.changedInstance(scope) or composer.changedInstance(viewModel)
                var onConfirm = composer.rememberedValue()
                if (confirmChanged || onConfirm === empty) {
                    onConfirm = ViewModelAction(scope, viewModel, 0)
                    composer.updateRememberedValue(onConfirm)
                }
                val navigateChanged = composer.changedInstance(focusManager) or composer.changedInstance(scope) or
                    composer.changedInstance(viewModel) or composer.changedInstance(navigator)
                var onOpen = composer.rememberedValue()
                if (navigateChanged || onOpen === empty) {
                    onOpen = MultiCallback(8, onClickState, focusManager, scope, navigator, viewModel)
                    composer.updateRememberedValue(onOpen)
                }
                val pickChanged = composer.changed(titleState) or composer.changed(subtitleState) or
                    composer.changedInstance(focusManager) or composer.changedInstance(scope) or
                    composer.changedInstance(viewModel)
                var onPick = composer.rememberedValue()
                if (pickChanged || onPick === empty) {
                    val pickCallback = SearchCallbacks(
                        focusManager, scope, titleState, subtitleState, onClickState, viewModel, listState, 2
                    )
                    composer.updateRememberedValue(pickCallback)
                    onPick = pickCallback
                }
                val focusManagerChanged = composer.changedInstance(focusManager)
                var onDismiss = composer.rememberedValue()
                // Rebuilt only when the focus manager instance changes.
                if (focusManagerChanged || onDismiss === empty) {
                    onDismiss = ActionHandler(0, focusManager, onClickState)
                    composer.updateRememberedValue(onDismiss)
                }
                SearchViews.selectionDialog(
                    dialogQuery, listA, listB, listC, flagA, flagB, onDialogSelect, onConfirm as () -> Unit,
                    onOpen as (Any?) -> Unit, onPick as (Any?) -> Unit, onDismiss as () -> Unit, composer, 0
                )
            } else {
                composer.startReplaceGroup(-1133046847)
            }
            // Closes the dialog replace group. The next two calls close the result box node and
            // then the root column node.
            composer.end(false)
            composer.end(true)
            composer.end(true)
        } else {
            // Nothing changed, so the group's existing output is kept as it is.
            composer.skipToGroupEnd()
        }
    }
}
