/*
 * Draws one of three sections over a state holder whose value is read as a list, chosen by kind.
 * Kind 0 wraps a remembered LibraryContent lambda in a titled section. Kind 1 shows either an
 * empty-state text or a horizontal lazy row of StateListContent. Any other kind hands the current
 * list to a collection list with a navigate action. Each branch runs only when shouldExecute
 * allows it and otherwise skips to the group end.
 */
package app.home

import app.di.LazyRows
import app.di.StringResources
import app.library.LibraryContent
import app.lists.StateListContent
import app.navigation.NavigateAction
import app.shared.SharedComponents
import app.ui.screens.NavActions
import functions.Action
import functions.Callback
import functions.ItemContent
import lambdas.ComposableLambdas
import layout.Arrangements
import layout.Insets
import layout.Spacing
import runtime.Composer
import runtime.Composers
import runtime.StateValue
import ui.Modifiers

/**
 * Item content for the list sections backed by [items]; [kind] selects which one is drawn.
 */
class ListSectionContent(
    @JvmField val navigator: NavActions,
    @JvmField val items: StateValue<*>,
    @JvmField val kind: Int
) : ItemContent {

    /**
     * Takes items before the navigator, the reverse of the primary constructor, and always yields
     * kind 1.
     */
    constructor(items: StateValue<*>, navigator: NavActions) : this(navigator, items, 1)

    override fun invoke(receiver: Any?, composerValue: Any?, changedValue: Any?): Any? {
        val kind = this.kind
        when (kind) {
            0 -> {
                val composer = composerValue as Composer
                val changed = changedValue as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The section title comes from Spacing.stringAfterGap, and the body is a
                    // remembered lambda capturing the navigator and the state holder.
                    SharedComponents.section(
                        Spacing.stringAfterGap(Modifiers.EMPTY, 16f, composer, 2131755811, composer), null,
                        ComposableLambdas.remember(1900634941, LibraryContent(12, navigator, items), composer), composer, 384, 2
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
                    val items = this.items
                    // A null value fails this cast, so kind 1 needs a non-null list; the last
                    // branch accepts null.
                    if ((items.value as List<*>).isEmpty()) {
                        // The two outcomes use different replace-group keys, each closed by its
                        // own endGroup, so switching between empty and non-empty gives the
                        // composer distinct groups.
                        composer.startReplaceGroup(1832210094)
                        SharedComponents.emptyText(StringResources.string(2131755744, composer), null, composer, 0)
                        composer.endGroup(false)
                    } else {
                        composer.startReplaceGroup(1832212615)
                        val horizontal = 20f
                        val vertical = 8f
                        val padding = Insets(horizontal, vertical, horizontal, vertical)
                        val spacing = Arrangements.spacedBy(14f)
                        // StateListContent receives the state holder rather than its current list.
                        val invalid = composer.changed(items) or composer.changedInstance(navigator)
                        var content = composer.rememberedValue()
                        if (invalid || content === Composers.EMPTY) {
                            content = StateListContent(13, items, navigator)
                            composer.updateRememberedValue(content)
                        }
                        LazyRows.lazyRow(null, null, padding, spacing, null, null, false, null, content as Callback, composer, 24960, 491)
                        composer.endGroup(false)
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
                    // value may be null here and is passed through to the collection list; only a
                    // new navigator rebuilds the navigate action.
                    val value = items.value as List<*>?
                    val invalid = composer.changedInstance(navigator)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composers.EMPTY) {
                        onClick = NavigateAction(navigator, 13)
                        composer.updateRememberedValue(onClick)
                    }
                    AppColors.collectionList(value, onClick as Action, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
