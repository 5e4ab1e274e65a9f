package app.books.ui

import app.catalog.Author
import app.catalog.Region
import app.reader2.TextContentLambda
import kotlin.jvm.internal.Lambda

/**
 * Chip row item; kind picks the cast of items[index]: 0 Author, 1 String, anything else Region.
 * All three branches write the same selection state.
 */
class FilterChipContent(
    private val items: List<Any?>,
    private val selection: X.X_2<Any?>,
    private val kind: Int,
) : Lambda<Unit>(4), (C.d_2, Int, X.o_2, Int) -> Unit {
    override fun invoke(scope: C.d_2, index: Int, composer: X.o_2, changed: Int) {
        // Compose skip flags for the item scope and the index
        var dirty = changed
        // Only when neither bit of mask 6 is set are those bits filled from composer.g(scope): 4
        // if it returns true, otherwise 2.
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.g(scope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.e(index)) 32 else 16)
        }
        // 146 is 0x92: bits 2 and 16 set (both "false" answers above) and bit 0 clear; that
        // combination makes the second argument false.
        if (!composer.O(dirty and 1, (dirty and 0x93) != 146)) {
            composer.R()
            return
        }
        when (kind) {
            0 -> {
                val author = items[index] as Author
                composer.X(1865183989)
                // Authors match by name, so two authors sharing a name show as selected together.
                val selected = (selection.value as String?) == author.name
                val invalid = composer.g(selection) or composer.i(author)
                var onClick = composer.L()
                // The stored lambda is reused unless selection or the item keys changed or the
                // slot holds X.k_2.a; a new one is stored via i0.
                if (invalid || onClick === X.k_2.a) {
                    onClick = { selection.value = author.name }
                    composer.i0(onClick)
                }
                // Only author chips pass a colors argument (alpha 0.6), so their last mask is 3832
                // rather than 4088.
                S.U_2.c(
                    selected,
                    onClick as () -> Unit,
                    f0.i_2.d(1397360803, TextContentLambda(2, author), composer),
                    null,
                    false,
                    null,
                    null,
                    S.G0_2.b(
                        (composer.k(S.X_2.a) as S.V_2).p.copy(alpha = 0.6f),
                        0L,
                        0L,
                        0L,
                        composer,
                        4094,
                    ),
                    null,
                    null,
                    composer,
                    384,
                    3832,
                )
                // Pairs with the composer.X call that opens this branch; every branch keeps the
                // same X/p bracketing.
                composer.p(false)
            }
            1 -> {
                val country = items[index] as String
                composer.X(-1044507177)
                val selected = (selection.value as String?) == country
                val invalid = composer.g(selection) or composer.g(country)
                var onClick = composer.L()
                if (invalid || onClick === X.k_2.a) {
                    onClick = { selection.value = country }
                    composer.i0(onClick)
                }
                S.U_2.c(
                    selected,
                    onClick as () -> Unit,
                    f0.i_2.d(1225738043, TextContentLambda(3, country), composer),
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    composer,
                    384,
                    4088,
                )
                composer.p(false)
            }
            else -> {
                val region = items[index] as Region
                composer.X(-1973391955)
                val selected = (selection.value as Region?) == region
                // Regions are keyed by ordinal rather than by the object itself.
                val invalid = composer.g(selection) or composer.e(region.ordinal)
                var onClick = composer.L()
                if (invalid || onClick === X.k_2.a) {
                    onClick = { selection.value = region }
                    composer.i0(onClick)
                }
                S.U_2.c(
                    selected,
                    onClick as () -> Unit,
                    f0.i_2.d(-944820217, TextContentLambda(4, region), composer),
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    composer,
                    384,
                    4088,
                )
                composer.p(false)
            }
        }
    }
}
