/*
 * Renders one of four Compose UI bodies behind a single two-argument callback. The constructor
 * that is used fixes kind and fills the shared first, second, third and flag slots, and invoke
 * casts them back to the types that kind expects. Kinds 1 and 2 forward straight to
 * DetailViews.content and SectionScreens.content. Kind 3 emits a column of section headers and
 * item rows, with a spinner row added while flag is set. Any other kind emits a gradient-backed
 * box holding a canvas-drawn badge with a cached key icon, a title, a subtitle and a pill surface
 * whose tint follows flag, and it closes every group it opens in reverse order.
 */
package app.actions

import base.UnitValue
import books.EntryData
import callbacks.Callback1
import callbacks.Callback2
import checks.Checks
import details.DetailViews
import graphics.Brushes
import graphics.ColorValue
import graphics.Colors
import graphics.SolidColorBrush
import lambdas.ComposableLambdas
import layouts.Arrangements
import layouts.BoxPolicies
import layouts.ColumnPolicies
import layouts.LayoutHelpers
import layouts.RowPolicies
import layouts.Spacers
import material.ColorScheme
import material.IconView
import material.Progress
import material.Surfaces
import material.Texts
import material.Typography
import material.TypographyLocal
import modifiers.Alignments
import modifiers.EmptyModifier
import modifiers.ModifierSupport
import modifiers.UiModifier
import motion.AnimatableValue
import nodes.NodeOps
import paths.PathBuilder
import reader.SettingsLambda
import resources.KeyIconCache
import resources.ResourceStrings
import runtime.ComposeContext
import runtime.Composers
import runtime.MutableValue
import runtime.RuntimeSupport
import runtime.StateValue
import sections.Section
import sections.SectionItem
import sections.SectionScreens
import sections.SectionViews
import sections.SemanticsLambda
import semantics.SemanticsModifiers
import shapes.ShapeDefaults
import support.Support
import theme.BrandColors
import toggles.ToggleLambda
import vectors.VectorIconBuilder
import widgets.CanvasViews
import widgets.Clips
import widgets.Lists
import androidx.compose.foundation.layout.LayoutWeightElement

// Several composable bodies share this class; [kind] selects which one runs.
class ScreenContent2 : Callback2 {
    /**
     * Set only by the constructors: 1 for detail content, 2 for a section screen, 3 for the
     * section list, 4 for the badge header. invoke sends every value other than 1, 2 and 3 to the
     * badge branch.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped slot whose meaning depends on kind: the target for 1, the title for 2, the section
     * list for 3 and the first animated value for 4. invoke casts it back with as, so a
     * constructor and branch that disagree on the type fail with a ClassCastException.
     */
    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val flag: Boolean

    /**
     * Holds the entry for kind 1, the modifier for 2, the color scheme for 3 and the third
     * animated value for 4. second holds the title, the items, the query or the second animated
     * value for the same kinds.
     */
    @JvmField
    val third: Any?

    constructor(colors: ColorScheme, query: String, sections: ArrayList<*>, flag: Boolean) {
        // The parameter order differs from the slot order. sections go to first, query to second
        // and colors to third, matching the casts in the kind 3 branch.
        kind = 3
        first = sections
        this.flag = flag
        second = query
        third = colors
    }

    constructor(target: Any?, title: String, entry: EntryData, flag: Boolean, variant: Int) {
        // Kind 1 keeps these four values only to hand them unchanged to DetailViews.content when
        // invoked.
        kind = 1
        first = target
        second = title
        third = entry
        this.flag = flag
    }

    constructor(title: String, items: List<*>, flag: Boolean, modifier: UiModifier, variant: Int) {
        // Kind 2 keeps the title, item list, flag and modifier only to pass them on to
        // SectionScreens.content.
        kind = 2
        first = title
        second = items
        this.flag = flag
        third = modifier
    }

    constructor(firstValue: AnimatableValue, secondValue: AnimatableValue, thirdValue: AnimatableValue, flag: Boolean) {
        // Kind 4 stores three values that invoke later casts to MutableValue and uses as keys for
        // the remembered canvas drawer.
        kind = 4
        first = firstValue
        second = secondValue
        third = thirdValue
        this.flag = flag
    }

    /**
     * The caller passes the composer as arg1 and a changed-flags Int as arg2. Every branch returns
     * UnitValue.instance. The fields are copied to locals first, so each branch reads them once.
     */
    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        val kind = this.kind
        val empty = Composers.empty
        val flag = this.flag
        val first = this.first
        val unit = UnitValue.instance
        val third = this.third
        val second = this.second
        when (kind) {
            1 -> {
                val title = second as String
                val entry = third as EntryData
                val composer = arg1 as ComposeContext
                // arg2 is cast but not otherwise read. The flags handed to the callee come from
                // updateChangedFlags on a fixed value, not from the caller's bits.
                arg2 as Int
                val flags = RuntimeSupport.updateChangedFlags(49)
                DetailViews.content(first, title, entry, this.flag, composer, flags)
                return unit
            }
            2 -> {
                val title = first as String
                val items = second as List<*>
                val modifier = third as UiModifier
                val composer = arg1 as ComposeContext
                // As in kind 1, the incoming Int is only cast, and the callee's flags come from
                // updateChangedFlags on a fixed value.
                arg2 as Int
                val flags = RuntimeSupport.updateChangedFlags(3073)
                SectionScreens.content(title, items, this.flag, modifier, composer, flags)
                return unit
            }
            3 -> {
                val sections = first as ArrayList<*>
                val query = second as String
                val colors = third as ColorScheme
                val composer = arg1 as ComposeContext
                val changed = arg2 as Int
                // Bit 0 and whether the low two bits differ from 2 decide whether the body runs.
                // For example, changed = 2 gives 0 and false, so the composer may skip; changed =
                // 1 gives 1 and true. When skipped, skipToGroupEnd keeps the previous output.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val modifier = EmptyModifier.instance
                    val columnModifier = androidx.compose.foundation.layout.a_2.m(modifier, 0.0f, 6f, 1)
                    // Everything a layout node needs is gathered before startReusableNode: the
                    // measure policy, the compound key hash, the current composition locals and
                    // the modifier materialized against them.
                    val columnPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top, Alignments.start, composer, 0)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap()
                    val materialized = ModifierSupport.materialize(composer, columnModifier)
                    val factory = NodeOps.factory
                    // This node pattern repeats for every layout below. A new node is created
                    // while inserting on first composition, and the existing one is reused on
                    // recomposition. Then the policy, locals, key hash and modifier are pushed
                    // through the node setters.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    RuntimeSupport.setNodeValue(composer, columnPolicy, NodeOps.setMeasurePolicy)
                    RuntimeSupport.setNodeValue(composer, localMap, NodeOps.setLocalMap)
                    val setKeyHash = NodeOps.setCompositeKeyHash
                    // The key hash is written only on insertion or when the remembered value
                    // differs from the current compound key. Otherwise that setter call is
                    // skipped.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        Support.applyCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    RuntimeSupport.setNodeValue(composer, materialized, NodeOps.setModifier)
                    // This replace group wraps the whole section loop so the varying number of
                    // headers and rows is tracked as one group. The end(false) after the loop
                    // closes it.
                    composer.startReplaceGroup(351225190)
                    val size = sections.size
                    var index = 0
                    // Indexed loop over a size read once. Each element must be a Section or the
                    // cast throws. An empty list emits no headers and leaves only the optional
                    // spinner row in the column.
                    while (index < size) {
                        val element = sections[index]
                        index++
                        val section = element as Section
                        SectionViews.header(section.title, androidx.compose.foundation.layout.a_2.o(modifier, 16f, 4f, 0.0f, 0.0f, 12), composer, 48, 0)
                        // Each section opens its own replace group for its rows, closed once per
                        // section after the inner loop. A section's item count therefore stays
                        // inside its own group.
                        composer.startReplaceGroup(351229326)
                        val items = section.items
                        val itemCount = items.size
                        var itemIndex = 0
                        while (itemIndex < itemCount) {
                            val itemElement = items[itemIndex]
                            itemIndex++
                            val item = itemElement as SectionItem
                            // Every row receives the same search query together with its item's
                            // label, detail, icon, key and action.
                            SectionViews.row(item.label, item.detail, item.icon, query, item.key, item.action, composer, 0, 0)
                        }
                        composer.end(false)
                    }
                    composer.end(false)
                    // The two branches open replace groups with different keys, so toggling flag
                    // replaces the spinner row's slots instead of reusing them. The single
                    // end(false) after the if closes whichever group was opened.
                    if (flag) {
                        composer.startReplaceGroup(351234846)
                        val rowModifier = androidx.compose.foundation.layout.a_2.l(modifier, 16f, 8f)
                        val centerVertically = Alignments.centerVertically
                        val rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.start, centerVertically, composer, 48)
                        val rowKeyHash = composer.compoundKeyHash
                        val rowLocalMap = composer.currentCompositionLocalMap()
                        val rowMaterialized = ModifierSupport.materialize(composer, rowModifier)
                        val rowFactory = NodeOps.factory
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(rowFactory)
                        } else {
                            composer.useNode()
                        }
                        RuntimeSupport.setNodeValue(composer, rowPolicy, NodeOps.setMeasurePolicy)
                        RuntimeSupport.setNodeValue(composer, rowLocalMap, NodeOps.setLocalMap)
                        val rowSetKeyHash = NodeOps.setCompositeKeyHash
                        if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                            Support.applyCompositeKeyHash(rowKeyHash, composer, rowKeyHash, rowSetKeyHash)
                        }
                        RuntimeSupport.setNodeValue(composer, rowMaterialized, NodeOps.setModifier)
                        // The spinner is the row's first child and sits before the label, both
                        // centered vertically by the row policy.
                        Progress.circularIndicator(1.5f, 0, 390, 26, 0L, 0L, composer,
                                androidx.compose.foundation.layout.d_2.k(modifier, 14f))
                        // The label is the resource string prefixed with two spaces. It is drawn
                        // in bodySmall from the current Typography and the scheme's secondaryText
                        // color.
                        val label = Support.concat("  ", ResourceStrings.get(2131755888, composer))
                        val style = (composer.consume(TypographyLocal.local) as Typography).bodySmall
                        Texts.text(label, null, colors.secondaryText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, style, composer, 0,
                                0, 65530)
                        // Closes the row node. The following end(false) closes the flag replace
                        // group, and end(true) closes the column node.
                        composer.end(true)
                    } else {
                        composer.startReplaceGroup(-2000581910)
                    }
                    composer.end(false)
                    composer.end(true)
                } else {
                    // Skipped, so the column emitted earlier stays as it was.
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                // These casts require the three stored values to be MutableValue instances.
                val firstState = first as MutableValue
                val secondState = second as MutableValue
                val thirdState = third as MutableValue
                val composer = arg1 as ComposeContext
                val changed = arg2 as Int
                // Same skip rule as kind 3: changed = 2 may skip, while changed = 1 always runs
                // the body.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val fillMax = androidx.compose.foundation.layout.d_2.a
                    // The backdrop brush is a two-stop vertical gradient. Both stops are fixed
                    // ARGB colors taken at 0.92 alpha.
                    val backdropColors = arrayOfNulls<ColorValue>(2)
                    val topColor = ColorValue.withAlpha(0.92f, Colors.fromArgb(4280951306L))
                    backdropColors[0] = ColorValue(topColor)
                    val bottomColor = ColorValue.withAlpha(0.92f, Colors.fromArgb(4278913544L))
                    backdropColors[1] = ColorValue(bottomColor)
                    val backdrop = androidx.compose.foundation.a_2.a(fillMax, Brushes.verticalGradient(Lists.asList(backdropColors), 0.0f, 0.0f, 14), null,
                            6)
                    // The outer box aligns children to the top start, and its modifier carries the
                    // gradient backdrop.
                    val boxPolicy = BoxPolicies.boxMeasurePolicy(Alignments.topStart, false)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap()
                    val materialized = ModifierSupport.materialize(composer, backdrop)
                    // factory and the node setter references are fetched once and reused for every
                    // node emitted in this branch.
                    val factory = NodeOps.factory
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = NodeOps.setMeasurePolicy
                    RuntimeSupport.setNodeValue(composer, boxPolicy, setMeasurePolicy)
                    val setLocalMap = NodeOps.setLocalMap
                    RuntimeSupport.setNodeValue(composer, localMap, setLocalMap)
                    val setKeyHash = NodeOps.setCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        Support.applyCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = NodeOps.setModifier
                    RuntimeSupport.setNodeValue(composer, materialized, setModifier)
                    val modifier = EmptyModifier.instance
                    val rowModifier = androidx.compose.foundation.layout.a_2.k(modifier, 18f)
                    val centerVertically = Alignments.centerVertically
                    val rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.start, centerVertically, composer, 48)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocalMap = composer.currentCompositionLocalMap()
                    val rowMaterialized = ModifierSupport.materialize(composer, rowModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    RuntimeSupport.setNodeValue(composer, rowPolicy, setMeasurePolicy)
                    RuntimeSupport.setNodeValue(composer, rowLocalMap, setLocalMap)
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        Support.applyCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    RuntimeSupport.setNodeValue(composer, rowMaterialized, setModifier)
                    // The badge box centers its children and stacks them, so the canvas and the
                    // circle share one area.
                    val badgeModifier = androidx.compose.foundation.layout.d_2.k(modifier, 112f)
                    val center = Alignments.center
                    val badgePolicy = BoxPolicies.boxMeasurePolicy(center, false)
                    val badgeKeyHash = composer.compoundKeyHash
                    val badgeLocalMap = composer.currentCompositionLocalMap()
                    val badgeMaterialized = ModifierSupport.materialize(composer, badgeModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    RuntimeSupport.setNodeValue(composer, badgePolicy, setMeasurePolicy)
                    RuntimeSupport.setNodeValue(composer, badgeLocalMap, setLocalMap)
                    if (composer.inserting || composer.rememberedValue() != badgeKeyHash) {
                        Support.applyCompositeKeyHash(badgeKeyHash, composer, badgeKeyHash, setKeyHash)
                    }
                    RuntimeSupport.setNodeValue(composer, badgeMaterialized, setModifier)
                    val fillSize = androidx.compose.foundation.layout.d_2.c
                    // The non-short-circuit or makes all three changed calls run on every
                    // composition. Each call reads its own slot, so skipping one would misalign
                    // the slots that follow.
                    val invalid = composer.changed(firstState) or composer.changed(secondState) or composer.changed(thirdState)
                    var drawer = composer.rememberedValue()
                    // The drawer is rebuilt when any state changed or on first composition, when
                    // the slot still holds the empty sentinel. Otherwise the remembered
                    // SettingsLambda is reused.
                    if (invalid || drawer === empty) {
                        drawer = SettingsLambda(17, firstState, secondState, thirdState)
                        composer.updateRememberedValue(drawer)
                    }
                    // The canvas is emitted before the circle, so the box draws the circle and
                    // icon over it.
                    CanvasViews.draw(6, composer, fillSize, drawer as Callback1)
                    // The clip comes before the background, so the three-stop linear gradient of
                    // highlight, primary and secondary is painted only inside the circle.
                    val circleModifier = Clips.clip(androidx.compose.foundation.layout.d_2.k(modifier, 52f), ShapeDefaults.circle)
                    val brandColors = arrayOfNulls<ColorValue>(3)
                    val highlight = BrandColors.highlight
                    brandColors[0] = ColorValue(highlight)
                    val primary = BrandColors.primary
                    brandColors[1] = ColorValue(primary)
                    val secondary = BrandColors.secondary
                    brandColors[2] = ColorValue(secondary)
                    val circleBackground = androidx.compose.foundation.a_2.a(circleModifier, Brushes.linearGradient(Lists.asList(brandColors)), null, 6)
                    val circlePolicy = BoxPolicies.boxMeasurePolicy(center, false)
                    val circleKeyHash = composer.compoundKeyHash
                    val circleLocalMap = composer.currentCompositionLocalMap()
                    val circleMaterialized = ModifierSupport.materialize(composer, circleBackground)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    RuntimeSupport.setNodeValue(composer, circlePolicy, setMeasurePolicy)
                    RuntimeSupport.setNodeValue(composer, circleLocalMap, setLocalMap)
                    if (composer.inserting || composer.rememberedValue() != circleKeyHash) {
                        Support.applyCompositeKeyHash(circleKeyHash, composer, circleKeyHash, setKeyHash)
                    }
                    RuntimeSupport.setNodeValue(composer, circleMaterialized, setModifier)
                    // The key icon is built once and cached.
                    var keyIcon = KeyIconCache.icon
                    // A null cache means first use. The builder sets a 24 by 24 size and viewport
                    // and fills the path with solid black, and the icon below is drawn with its
                    // own fixed tint.
                    if (keyIcon == null) {
                        val builder = VectorIconBuilder("Outlined.Key", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = SolidColorBrush(ColorValue.black)
                        // The path is two subpaths, each ended with close(). The second starts at
                        // (7, 15).
                        val path = PathBuilder(4)
                        path.moveTo(21.0f, 10.0f)
                        path.horizontalLineToRelative(-8.35f)
                        path.curveTo(11.83f, 7.67f, 9.61f, 6.0f, 7.0f, 6.0f)
                        path.curveToRelative(-3.31f, 0.0f, -6.0f, 2.69f, -6.0f, 6.0f)
                        path.reflectiveCurveToRelative(2.69f, 6.0f, 6.0f, 6.0f)
                        path.curveToRelative(2.61f, 0.0f, 4.83f, -1.67f, 5.65f, -4.0f)
                        path.horizontalLineTo(13.0f)
                        path.lineToRelative(2.0f, 2.0f)
                        path.lineToRelative(2.0f, -2.0f)
                        path.lineToRelative(2.0f, 2.0f)
                        path.lineToRelative(4.0f, -4.04f)
                        path.lineTo(21.0f, 10.0f)
                        path.close()
                        path.moveTo(7.0f, 15.0f)
                        path.curveToRelative(-1.65f, 0.0f, -3.0f, -1.35f, -3.0f, -3.0f)
                        path.curveToRelative(0.0f, -1.65f, 1.35f, -3.0f, 3.0f, -3.0f)
                        path.reflectiveCurveToRelative(3.0f, 1.35f, 3.0f, 3.0f)
                        path.curveTo(10.0f, 13.65f, 8.65f, 15.0f, 7.0f, 15.0f)
                        path.close()
                        VectorIconBuilder.addPath(builder, path.nodes as ArrayList<*>, fill)
                        keyIcon = builder.build()
                        KeyIconCache.icon = keyIcon
                    }
                    val iconTint = Colors.fromArgb(4279899141L)
                    IconView.icon(keyIcon, null, androidx.compose.foundation.layout.d_2.k(modifier, 28f), iconTint, composer, 3504, 0)
                    // Closes the circle box and then the badge box. The spacer and text column
                    // that follow are children of the row.
                    composer.end(true)
                    composer.end(true)
                    Spacers.spacer(composer, androidx.compose.foundation.layout.d_2.o(modifier, 16f))
                    if (!(1.0f > 0.0)) {
                        Checks.fail("invalid weight; must be greater than zero")
                    }
                    // Weight 1.0 with fill set to true lets the text column take the row width
                    // left after the badge and spacer.
                    val element = LayoutWeightElement(1.0f, true)
                    val columnPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top, Alignments.start, composer, 0)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocalMap = composer.currentCompositionLocalMap()
                    val columnMaterialized = ModifierSupport.materialize(composer, element)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    RuntimeSupport.setNodeValue(composer, columnPolicy, setMeasurePolicy)
                    RuntimeSupport.setNodeValue(composer, columnLocalMap, setLocalMap)
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        Support.applyCompositeKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    RuntimeSupport.setNodeValue(composer, columnMaterialized, setModifier)
                    val title = ResourceStrings.get(2131755103, composer)
                    val typographyLocal = TypographyLocal.local
                    val titleStyle = (composer.consume(typographyLocal) as Typography).titleMedium
                    // This value is remembered with no keys, so the semantics block is created on
                    // first composition and reused on every later one.
                    var semanticsBlock = composer.rememberedValue()
                    if (semanticsBlock === empty) {
                        semanticsBlock = SemanticsLambda(2)
                        composer.updateRememberedValue(semanticsBlock)
                    }
                    // The title uses titleMedium, the brand highlight color and a semantics
                    // modifier built from the remembered block.
                    Texts.text(title, SemanticsModifiers.semantics(modifier, false, semanticsBlock as Callback1), highlight, 0L, null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, titleStyle, composer, 384, 0, 65528)
                    // LayoutHelpers.spacerThenString receives the modifier, 4f and a resource id,
                    // and returns the subtitle text drawn in bodyMedium below.
                    val subtitle = LayoutHelpers.spacerThenString(modifier, 4f, composer, 2131755102, composer)
                    val subtitleStyle = (composer.consume(typographyLocal) as Typography).bodyMedium
                    Texts.text(subtitle, null, Colors.fromArgb(4293319876L), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            subtitleStyle, composer, 384, 0, 65530)
                    Spacers.spacer(composer, androidx.compose.foundation.layout.d_2.e(modifier, 8f))
                    // The pill is tinted with primary at 0.12 alpha while flag is set, and
                    // otherwise with ColorValue.unspecified under the same alpha. Its content is a
                    // composable lambda built from ToggleLambda(5, flag).
                    Surfaces.surface(null, ShapeDefaults.roundedPercent(50), ColorValue.withAlpha(0.12f, if (flag) primary else ColorValue.unspecified), 0L, 0.0f, 0.0f, null,
                            ComposableLambdas.composableLambda(-408561842, ToggleLambda(5, flag), composer), composer, 12582912, 121)
                    // Closes the text column, then the row, then the outer backdrop box, in
                    // reverse of their opening order.
                    composer.end(true)
                    composer.end(true)
                    composer.end(true)
                } else {
                    // Skipped, so the previously emitted badge header is kept unchanged.
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
