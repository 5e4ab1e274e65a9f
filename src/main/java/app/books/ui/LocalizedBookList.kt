package app.books.ui

import app.catalog.Country
import app.ui.screens.NavActions
import kotlin.jvm.internal.Lambda
import java.util.Locale

class LocalizedBookList(
    private val items: List<Country>,
    private val locale: Locale,
    private val counts: Map<String, Int>,
    private val onClick: NavActions,
) : Lambda<Unit>(4), (D.j, Int, X.o_2, Int) -> Unit {
    /**
     * List row for one country; the remembered click lambda opens that country's detail by code.
     */
    override fun invoke(scope: D.j, index: Int, composer: X.o_2, changed: Int) {
        // Compose skip flags for the item scope and the index
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = (if (composer.g(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.e(index)) 32 else 16)
        }
        // The row is emitted only when O returns true; otherwise R is called and nothing else
        // runs.
        if (composer.O(dirty and 1, (dirty and 0x93) != 146)) {
            val country = items[index]
            composer.X(-1083197530)
            // Null when counts has no entry for this code; passed to BookListScreen as null.
            val count = counts[country.code]
            // Either a new onClick or a new country rebuilds the stored lambda.
            val invalid = composer.i(onClick) or composer.i(country)
            var openCountry = composer.L()
            if (invalid || openCountry === X.k_2.a) {
                openCountry = { onClick.openDetail(country.code) }
                composer.i0(openCountry)
            }
            BookListScreen(
                country,
                locale,
                count,
                openCountry as () -> Unit,
                composer,
                0,
            )
            composer.p(false)
        } else {
            composer.R()
        }
    }
}
