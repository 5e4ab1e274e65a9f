/*
 * Fills a lazy list with the sections of a writer's page in a fixed order. The order is header,
 * details, page entry, an optional result block, facts, search, another content block, a filter
 * row, the main items and then the extras. Optional sections are left out rather than drawn empty.
 * The main items show a placeholder row instead when they are null or empty.
 */
package app.sound

import A.E0_2
import android.content.Context
import app.actions.AppContainer
import app.catalog.Writer
import app.catalog.WriterFacts
import app.catalog.WriterInfo
import app.ui.assistant.ListAccessor
import app.ui.screens.NavActions
import app.ads.LambdaContent
import app.speech.ScriptPredicate
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import java.util.Locale

internal class ScreenContentBuilder(
    private val writer: Writer,
    private val enabled: Boolean,
    private val facts: WriterFacts?,
    private val info: WriterInfo,
    private val navActions: NavActions,
    private val colors: MutableState<Map<String, Color>?>,
    private val extraColors: MutableState<Map<String, Color>?>,
    private val context: Context,
    private val header: String,
    private val items: List<String>?,
    private val extras: List<String?>,
    private val locale: Locale,
    private val showLabels: Boolean,
    private val repository: AppContainer,
    private val timeout: Long,
    private val index: Int
) {
    operator fun invoke(list: LazyListScope) {
        list.item {
            LambdaContent(4, writer, navActions, header)()
        }
        list.item {
            ItemContent(info, writer, header, timeout, enabled, locale)()
        }
        list.item {
            PageEntry(timeout, writer, header, locale, facts, index, items, colors)()
        }
        if (enabled) {
            list.item {
                PageResult(timeout, info, showLabels, context, extraColors)()
            }
        }
        // The facts section is only shown when at least one fact is present
        val nonEmpty = facts?.takeUnless { isEmptyFacts(it) }
        if (nonEmpty != null) {
            list.item {
                WriterFactsSection(nonEmpty, timeout, navActions, writer)()
            }
        }
        list.item {
            SearchState(0, timeout, writer, navActions)()
        }
        list.item {
            LambdaContent(3, context, writer, repository)()
        }
        list.item {
            FilterState(timeout, 0)()
        }
        // Null items show itemsLoadingContent and an empty list shows itemsEmptyContent. Only a
        // non-empty list gets one row per entry.
        if (items == null) {
            list.item(content = itemsLoadingContent)
        } else if (items.isEmpty()) {
            list.item(content = itemsEmptyContent)
        } else {
            // Keys and content types come from the items list itself, and ChatRouter kind 0 draws
            // the row at each position. The extras below use kind 1 and key configuration 23 in
            // the same way.
            list.items(
                count = items.size,
                key = E0_2(22, ScriptPredicate(26), items),
                contentType = ListAccessor(1, items)
            ) { position -> ChatRouter(0, navActions, items)(position) }
        }
        // With no extras, both their filter row and their rows are skipped, so the list ends after
        // the main items.
        if (extras.isNotEmpty()) {
            list.item {
                FilterState(timeout, 1)()
            }
            list.items(
                count = extras.size,
                key = E0_2(23, ScriptPredicate(29), extras),
                contentType = ListAccessor(2, extras)
            ) { position -> ChatRouter(1, navActions, extras)(position) }
        }
    }

    /**
     * Facts count as empty only when all six lists are empty and deathPlace is null. For example,
     * facts with no works but with a deathPlace still show the section.
     */
    private fun isEmptyFacts(f: WriterFacts): Boolean =
        f.works.isEmpty() && f.genres.isEmpty() && f.movements.isEmpty() &&
            f.awards.isEmpty() && f.occupations.isEmpty() && f.languages.isEmpty() &&
            f.deathPlace == null
}
