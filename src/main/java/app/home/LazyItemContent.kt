/*
 * Draws the home list items, one per kind, from a shared navigator and items list. Kind 0 draws a
 * card for the first item, kinds 1 and 2 draw horizontal lazy rows over a filtered copy of items,
 * kind 3 draws the whole list, and any other kind draws a titled strip with a caption. Every
 * branch runs only when shouldExecute allows it and otherwise skips to the group end. Each branch
 * keeps its handlers or row content in the composer's remembered slots and rebuilds them when a
 * checked input changes or the slot holds Composers.EMPTY.
 */
package app.home

import app.actions.BookAction
import app.actions.BookListContent
import app.catalog.CatalogBook
import app.catalog2.HeroComponents
import app.catalog2.SectionTitles
import app.di.LazyRows
import app.di.StringResources
import app.shared.BookSelectors
import app.shared.SharedComponents
import app.ui.screens.NavActions
import app.ui.screens.RouteCallback
import functions.Action
import functions.Callback
import functions.ItemContent
import graphics.Colors
import layout.Arrangements
import material.TextStyleLocals
import material.TextStyles
import material.Texts
import runtime.Composer
import runtime.Composers
import ui.Modifiers

/**
 * Item content for the home list; [kind] selects which item is drawn.
 */
class LazyItemContent(
    @JvmField val kind: Int,
    @JvmField val navigator: NavActions,
    @JvmField val items: List<*>
) : ItemContent {

    override fun invoke(receiver: Any?, composerValue: Any?, changedValue: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = composerValue as Composer
                val changed = changedValue as Int
                // The second argument is false only when bit 4 of changed is set and bit 0 is
                // clear, for example changed = 16; changed = 0 or 17 gives true.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // first() throws on an empty items list, so this kind needs at least one item;
                    // a first element that is not a CatalogBook fails the cast.
                    val book = items.first() as CatalogBook?
                    val invalid = composer.changedInstance(navigator) or composer.changedInstance(book)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composers.EMPTY) {
                        onClick = BookAction(navigator, book, 3)
                        composer.updateRememberedValue(onClick)
                    }
                    AppColors.bookCard(book, onClick as Action, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val composer = composerValue as Composer
                val changed = changedValue as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    var selector = composer.rememberedValue()
                    val empty = Composers.EMPTY
                    // The selector is only created while the slot is empty and has no inputs, so
                    // one instance serves every later recomposition.
                    if (selector === empty) {
                        selector = BookSelectors(13)
                        composer.updateRememberedValue(selector)
                    }
                    val filtered = SharedComponents.rememberFiltered(items, selector as Callback, composer)
                    val padding = androidx.compose.foundation.layout.a_2.a(20f, 0.0f, 2)
                    val spacing = Arrangements.spacedBy(14f)
                    // A different filtered list instance or navigator rebuilds the BookListContent
                    // that the row draws.
                    val invalid = composer.changedInstance(filtered) or composer.changedInstance(navigator)
                    var content = composer.rememberedValue()
                    if (invalid || content === empty) {
                        content = BookListContent(2, navigator, filtered)
                        composer.updateRememberedValue(content)
                    }
                    LazyRows.lazyRow(null, null, padding, spacing, null, null, false, null, content as Callback, composer, 24960, 491)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val composer = composerValue as Composer
                val changed = changedValue as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    var selector = composer.rememberedValue()
                    val empty = Composers.EMPTY
                    if (selector === empty) {
                        // Kind 2 mirrors kind 1 and differs only in the selector constant and the
                        // first BookListContent argument.
                        selector = BookSelectors(11)
                        composer.updateRememberedValue(selector)
                    }
                    val filtered = SharedComponents.rememberFiltered(items, selector as Callback, composer)
                    val padding = androidx.compose.foundation.layout.a_2.a(20f, 0.0f, 2)
                    val spacing = Arrangements.spacedBy(14f)
                    val invalid = composer.changedInstance(filtered) or composer.changedInstance(navigator)
                    var content = composer.rememberedValue()
                    if (invalid || content === empty) {
                        content = BookListContent(1, navigator, filtered)
                        composer.updateRememberedValue(content)
                    }
                    LazyRows.lazyRow(null, null, padding, spacing, null, null, false, null, content as Callback, composer, 24960, 491)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val composer = composerValue as Composer
                val changed = changedValue as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Only the navigator is checked, since the callback captures nothing else
                    // besides its constant.
                    val invalid = composer.changedInstance(navigator)
                    var onSelect = composer.rememberedValue()
                    if (invalid || onSelect === Composers.EMPTY) {
                        onSelect = RouteCallback(navigator, 3)
                        composer.updateRememberedValue(onSelect)
                    }
                    // Unlike kinds 1 and 2, the full items list is passed without filtering.
                    AppColors.bookList(items, onSelect as Callback, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = composerValue as Composer
                val changed = changedValue as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The title, then the caption, then the strip are emitted in this order.
                    SectionTitles.sectionTitle(StringResources.string(2131755706, composer), null, null, composer, 0, 6)
                    val description = StringResources.string(2131755705, composer)
                    val color = Colors.withAlpha(0.72f, Colors.DEFAULT)
                    // The caption style is read from the TextStyleLocals.current value the
                    // composer provides at this point, so it follows the text styles in effect
                    // there.
                    val style = (composer.consume(TextStyleLocals.current) as TextStyles).caption
                    val horizontal = 16f
                    Texts.text(
                        description,
                        androidx.compose.foundation.layout.a_2.o(Modifiers.EMPTY, horizontal, 0.0f, horizontal, 8f, 2),
                        color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, style, composer, 432, 0, 65528
                    )
                    val invalid = composer.changedInstance(navigator)
                    var onSelect = composer.rememberedValue()
                    if (invalid || onSelect === Composers.EMPTY) {
                        onSelect = RouteCallback(navigator, 4)
                        composer.updateRememberedValue(onSelect)
                    }
                    // The strip gets the unfiltered items and a route callback that is rebuilt
                    // only when the navigator changes.
                    HeroComponents.renderStrip(items, onSelect as Callback, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
