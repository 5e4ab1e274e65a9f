/*
 * Serves as one Comparator for several element types, with kind picking the cast and the key
 * compared. Each branch casts both arguments unchecked, so a kind paired with the wrong element
 * type throws ClassCastException. Every kind above 8 falls to SortItem positions.
 */
package app.ai

import com.zalmebex.app.data.ai.SavedConversation
import com.zalmebex.app.ordering.SortEntry
import com.zalmebex.app.ordering.SortItem
import com.zalmebex.app.ranking.RankedValue
import app.catalog.Country
import java.io.File

class OrderComparator(private val kind: Int) : Comparator<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(o1: Any?, o2: Any?): Int = when (kind) {
        // The arguments are swapped, so the newest startedAt comes first.
        0 -> compareValues((o2 as SavedConversation).startedAt, (o1 as SavedConversation).startedAt)
        1 -> compareValues((o1 as File).lastModified(), (o2 as File).lastModified())
        // The arguments are swapped here too, so larger Int values come first.
        2 -> compareValues((o2 as Map.Entry<*, *>).value as Int, (o1 as Map.Entry<*, *>).value as Int)
        3 -> ((o1 as Map.Entry<*, *>).key as Comparable<Any>).compareTo((o2 as Map.Entry<*, *>).key as Any)
        // Compares whether each code differs from "MA". Since false sorts before true, MA comes
        // first and a stable sort keeps the rest in their order.
        4 -> compareValues(((o1 as Country).code != "MA"), ((o2 as Country).code != "MA"))
        5 -> compareValues((o1 as RankedValue).rank, (o2 as RankedValue).rank)
        6 -> compareValues((o1 as Map.Entry<*, *>).key as Int, (o2 as Map.Entry<*, *>).key as Int)
        7 -> compareValues((o1 as Map.Entry<*, *>).key as Int, (o2 as Map.Entry<*, *>).key as Int)
        8 -> compareValues((o1 as SortEntry).position, (o2 as SortEntry).position)
        else -> compareValues((o1 as SortItem).position, (o2 as SortItem).position)
    }
}
