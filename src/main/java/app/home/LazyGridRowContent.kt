/*
 * Draws one horizontal lazy row of chips from items: a slice of the head, then the tail passed
 * through SharedComponents.rememberFiltered with a selector kept in the composer. The combined
 * list and the navigator go into a remembered ChipRowContent of kind 0, which the row uses as its
 * content.
 */
package app.home

import app.di.LazyRows
import app.shared.BookSelectors
import app.shared.SharedComponents
import app.ui.screens.NavActions
import functions.Callback
import functions.ItemContent
import layout.Arrangements
import runtime.Composer
import runtime.Composers

/**
 * Item content showing the first [columns] items (without the first one) followed by the remaining items in one row.
 */
class LazyGridRowContent(
    @JvmField val columns: Int,
    @JvmField val navigator: NavActions,
    @JvmField val items: List<*>
) : ItemContent {

    override fun invoke(receiver: Any?, composerValue: Any?, changedValue: Any?): Any? {
        val composer = composerValue as Composer
        val changed = changedValue as Int
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            val items = this.items
            val columns = this.columns
            // For columns = 3 and items [a, b, c, d, e], rowItems is [b, c] and remaining is [d,
            // e]; for columns 0 or 1, rowItems is empty and remaining is [b, c, d, e], so the
            // first item is never shown.
            val rowItems = items.take(columns).drop(1)
            val remaining = items.drop(Math.max(1, columns))
            var selector = composer.rememberedValue()
            val empty = Composers.EMPTY
            // The selector has no inputs, so it is built once and then reused on every
            // recomposition.
            if (selector === empty) {
                selector = BookSelectors(12)
                composer.updateRememberedValue(selector)
            }
            val combined = (rowItems + SharedComponents.rememberFiltered(remaining, selector as Callback, composer)) as ArrayList<*>
            val padding = androidx.compose.foundation.layout.a_2.a(20f, 0.0f, 2)
            val spacing = Arrangements.spacedBy(14f)
            // A different combined list instance or navigator rebuilds the ChipRowContent; the +
            // above yields a new list each time this branch runs.
            val invalid = composer.changedInstance(combined) or composer.changedInstance(navigator)
            var content = composer.rememberedValue()
            if (invalid || content === empty) {
                content = ChipRowContent(combined, navigator, 0)
                composer.updateRememberedValue(content)
            }
            LazyRows.lazyRow(null, null, padding, spacing, null, null, false, null, content as Callback, composer, 24960, 491)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
