/*
 * Fills a lazy list. invoke casts its argument to the C.j scope and adds one header item built
 * from color, session and dismiss. It then adds one entry per element of items.pages, with a
 * shared ItemContentType(8, pages), and a single PageTextItem draws every entry.
 */
package app.reader2

import app.lists.ItemContentType
import app.pages.PageListHeader
import app.speech.SpokenChapter

class LazyPageListContent(
    val items: ListState,
    val color: Long,
    val session: String,
    val dismiss: () -> Unit,
    val index: Int,
    val count: Int,
    val chapter: SpokenChapter,
    val enabled: Boolean,
    val listState: C.H_2,
    val session2: T0.N_2,
    items2: X.X_2,
) : Function1<Any?, Any?> {
    /**
     * The X.X_2 parameter is kept under the X.W0_2 type and passed to the single PageTextItem that
     * draws every page.
     */
    val items2: X.W0_2 = items2

    override fun invoke(p1: Any?): Any? {
        val scope = p1 as C.j
        val header = PageListHeader(color, session, dismiss)
        C.j.n(scope, null, f0.d_2(header, true, -256214950), 3)
        val list = items
        val pages = list.pages
        val size = pages.size
        val contentType = ItemContentType(8, pages)
        val itemContent = PageTextItem(pages, index, list, count, chapter, color, enabled, listState, session2, items2)
        scope.o(size, null, contentType, f0.d_2(itemContent, true, -1091073711))
        return Unit
    }
}
