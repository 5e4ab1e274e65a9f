/*
 * Draws the home screen sections, one per kind, with only a navigator as input. Kind 0 lays out a
 * spaced card whose content is another SectionContent of kind 2, which draws one filter chip per
 * Country entry. Kind 1 emits a column node and a nested row node directly through the composer,
 * then fills the column with an icon and title, a subtitle, a spacer and a bordered button
 * surface. Any other kind wraps a remembered NavigationContent lambda in a titled section. Each
 * branch runs only when shouldExecute allows it and otherwise skips to the group end.
 */
package app.home

import app.catalog.Country
import app.filters.FilterAction
import app.filters.FilterLabel
import app.navigation.NavigateAction
import app.navigation.NavigationContent
import app.shared.SharedComponents
import app.theme.Fonts
import app.ui.screens.NavActions
import functions.Action
import functions.ItemContent
import graphics.Colors
import hash.KeyHashes
import lambdas.ComposableLambdas
import layout.Arrangements
import layout.Columns
import layout.Layouts
import layout.Rows
import layout.Spacing
import material.Chips
import material.Palette
import material.PaletteLocals
import material.Surfaces
import material.TextStyleLocals
import material.TextStyles
import material.Texts
import node.NodeOps
import runtime.Composer
import runtime.Composers
import runtime.Updaters
import shapes.Shapes
import text.TextAppearance
import ui.Alignments
import ui.ComposedModifiers
import ui.Modifiers
import units.Borders
import units.Sizes

/**
 * Content for the home screen sections; [kind] selects which one is drawn.
 */
class SectionContent(
    @JvmField val navigator: NavActions,
    @JvmField val kind: Int
) : ItemContent {

    override fun invoke(receiver: Any?, composerValue: Any?, changedValue: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = composerValue as Composer
                val changed = changedValue as Int
                // The second argument is false only when bit 4 of changed is set and bit 0 is
                // clear; 16 or 18 give false, while 17 gives true.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val gap = 8f
                    // gap is used both in the padding modifier and as the spacing between
                    // children, so changing it moves both.
                    Layouts.card(
                        androidx.compose.foundation.layout.a_2.l(Modifiers.EMPTY, 20f, gap), Arrangements.spacedBy(gap), null, null, 0, 0,
                        ComposableLambdas.remember(-419312960, SectionContent(navigator, 2), composer), composer, 1572918, 60
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val composer = composerValue as Composer
                val changed = changedValue as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // fillWidth feeds both the column modifier and the button surface below.
                    val fillWidth = androidx.compose.foundation.layout.d_2.a
                    val columnModifier = androidx.compose.foundation.layout.a_2.l(Layouts.fillModifier(fillWidth), 20f, 16f)
                    // Column node, emitted inline
                    val columnPolicy = Columns.measurePolicy(Arrangements.top, Alignments.start, composer, 0)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentLocals()
                    val columnMaterialized = ComposedModifiers.materialize(composer, columnModifier)
                    val factory = NodeOps.factory
                    composer.startReusableNode()
                    // While inserting, a fresh node is created from the shared factory; otherwise
                    // the existing node at this position is reused.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = NodeOps.setMeasurePolicy
                    Updaters.set(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = NodeOps.setLocals
                    Updaters.set(composer, columnLocals, setLocals)
                    val setKeyHash = NodeOps.setKeyHash
                    // The key hash is written on insertion, or when the remembered value differs
                    // from the current hash, so unchanged nodes skip the update.
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        KeyHashes.update(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    val setModifier = NodeOps.setModifier
                    Updaters.set(composer, columnMaterialized, setModifier)
                    // Row node with the icon and the title, emitted inline
                    val centerVertically = Alignments.centerVertically
                    // The row reuses the factory and node setters fetched for the column.
                    val rowPolicy = Rows.measurePolicy(Arrangements.start, centerVertically, composer, 48)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentLocals()
                    // empty here is the empty modifier, distinct from the Composers.EMPTY sentinel
                    // that the click handler check uses.
                    val empty = Modifiers.EMPTY
                    val rowMaterialized = ComposedModifiers.materialize(composer, empty)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updaters.set(composer, rowPolicy, setMeasurePolicy)
                    Updaters.set(composer, rowLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        KeyHashes.update(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    Updaters.set(composer, rowMaterialized, setModifier)
                    SharedComponents.appIcon(androidx.compose.foundation.layout.d_2.k(empty, 44f), composer, 6)
                    val title = Spacing.stringAfterSpacer(empty, 6f, composer, 2131755140, composer)
                    val headline = Fonts.headline
                    val titleSize = Sizes.sp(24)
                    val paletteLocal = PaletteLocals.current
                    Texts.text(
                        title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        TextAppearance.copyOf(headline, (composer.consume(paletteLocal) as Palette).accent, titleSize, null, null, 0L, null, 0L, null, null, 16777212), composer,
                        0, 0, 65534
                    )
                    // This endGroup closes the row node, so the subtitle, spacer and button that
                    // follow become children of the column.
                    composer.endGroup(true)
                    val subtitle = Spacing.stringAfterGap(empty, 4f, composer, 2131755903, composer)
                    val subtitleStyle = (composer.consume(TextStyleLocals.current) as TextStyles).subtitle
                    Texts.text(
                        subtitle, null, (composer.consume(paletteLocal) as Palette).mutedText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        subtitleStyle, composer, 0, 0, 65530
                    )
                    Layouts.spacer(composer, androidx.compose.foundation.layout.d_2.e(empty, 18f))
                    val shape = Shapes.rounded(50)
                    // The background and border colors are all read from the palette provided at
                    // this point in the composition.
                    val background = Colors.withAlpha(0.88f, (composer.consume(paletteLocal) as Palette).surface)
                    val border = Borders.stroke(1f, Colors.withAlpha(0.35f, (composer.consume(paletteLocal) as Palette).accent))
                    val invalid = composer.changedInstance(navigator)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composers.EMPTY) {
                        // Only a new navigator rebuilds the click action; the surface content is
                        // the fixed AppColors.buttonLabel.
                        onClick = NavigateAction(navigator, 8)
                        composer.updateRememberedValue(onClick)
                    }
                    Surfaces.surface(onClick as Action, fillWidth, false, shape, background, 0L, 0.0f, 0.0f, border, null, AppColors.buttonLabel, composer, 48, 740)
                    // Closes the column node opened above; the two node starts and these two ends
                    // must stay paired in this order.
                    composer.endGroup(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val composer = composerValue as Composer
                val changed = changedValue as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // One chip per Country entry in declaration order; the ordinal is part of the
                    // check, so each loop position also compares which country it holds.
                    for (country in Country.entries) {
                        val invalid = composer.changedInstance(navigator) or composer.changedInt(country.ordinal)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === Composers.EMPTY) {
                            onClick = FilterAction(20, navigator, country)
                            composer.updateRememberedValue(onClick)
                        }
                        // Each chip's label is a remembered FilterLabel lambda for that country.
                        Chips.chip(
                            onClick as Action, ComposableLambdas.remember(2124910225, FilterLabel(11, country), composer), null, false, null, null,
                            null, null, null, composer, 48, 2044
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = composerValue as Composer
                val changed = changedValue as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The title string and a remembered NavigationContent lambda capturing the
                    // navigator form the section.
                    SharedComponents.section(
                        Spacing.stringAfterGap(Modifiers.EMPTY, 16f, composer, 2131755975, composer), null,
                        ComposableLambdas.remember(-124742689, NavigationContent(navigator, 10), composer), composer, 384, 2
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
