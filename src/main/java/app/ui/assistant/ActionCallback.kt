package app.ui.assistant

import app.ai.ContentLink
import app.catalog.CatalogBook
import app.ui.screens.NavActions

/** Callback that forwards a tapped link, author name or catalog book to [nav]. */
class ActionCallback(val nav: NavActions, val variant: Int) : (Any?) -> Unit {

    /**
     * Variant picks the payload type: 0 expects a ContentLink, 1 an author name, others a
     * CatalogBook.
     */
    override fun invoke(value: Any?) {
        when (variant) {
            0 -> openLink(nav, value as ContentLink)
            1 -> nav.openAuthor(value as String, false)
            else -> nav.openDetail((value as CatalogBook).id)
        }
    }
}
