/*
 * Fills a LazyListScope with a PageHeaderItem, then one PageListItem for each element of
 * section.mutex, then the content returned by LanguageItem. Every row gets the same section and
 * sectionId.
 */
package app.reader2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.ai.ModelType

// Adds a header, one item per page and a footer to the list
class SectionListBuilder(
    val section: LanguageState,
    val sectionId: Color,
    val isActive: Boolean,
    val onAction: (ModelType) -> Unit,
    val isEditable: Boolean,
    val onBack: Function0<Unit>,
    val style: TextStyle
) : Function1<LazyListScope, Unit> {
    override fun invoke(target: LazyListScope) {
        val scope = target
        scope.item {
            PageHeaderItem(
                section,
                sectionId,
                isActive,
                onAction,
                isEditable,
                onBack
            )
        }
        val pages = section.mutex
        // The row count is read at build time, so an empty list gives only the header and the
        // footer.
        scope.items(pages.size) { page ->
            PageListItem(pages, page, section, sectionId, style)
        }
        scope.item {
            // LanguageItem returns a function, which is called here inside the item.
            LanguageItem(section, sectionId)()
        }
    }
}
