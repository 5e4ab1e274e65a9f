/*
 * Registers one lazy-list block of chips for the items list: invoke treats its receiver as a
 * ListScope and passes it the item count, a key factory, a content-type factory and a BookChipItem
 * wrapped in a ComposableLambda. Kind 0 and every other kind build the same call and differ only
 * in the constants given to BookSelectors, ItemKeys, ContentTypes and BookChipItem.
 */
package app.home

import app.keys.ItemKeys
import app.shared.BookSelectors
import app.types.ContentTypes
import app.ui.screens.NavActions
import functions.Callback
import lambdas.ComposableLambda
import lazy.ListScope

/**
 * Adds one chip per item to a lazy row; [kind] picks the key selector and item style.
 */
class ChipRowContent(
    @JvmField val items: ArrayList<*>,
    @JvmField val navigator: NavActions,
    @JvmField val kind: Int
) : Callback {

    override fun invoke(receiver: Any?): Any? {
        val kind = this.kind
        // The cast fails if the receiver is not a ListScope, and a null receiver fails it too.
        val scope = receiver as ListScope
        when (kind) {
            0 -> {
                val keySelector = BookSelectors(17)
                val items = this.items
                val size = items.size
                val keys = ItemKeys(6, keySelector, items)
                val contentTypes = ContentTypes(4, items)
                val itemContent = BookChipItem(items, navigator, 0)
                scope.items(size, keys, contentTypes, ComposableLambda(itemContent, true, -632812321))
            }
            else -> {
                val keySelector = BookSelectors(22)
                val items = this.items
                val size = items.size
                val keys = ItemKeys(12, keySelector, items)
                val contentTypes = ContentTypes(5, items)
                val itemContent = BookChipItem(items, navigator, 1)
                scope.items(size, keys, contentTypes, ComposableLambda(itemContent, true, -632812321))
            }
        }
        return Unit
    }
}
