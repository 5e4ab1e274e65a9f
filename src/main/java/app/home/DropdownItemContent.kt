/*
 * Draws one of three item bodies, chosen by kind, from four untyped captured values that invoke
 * casts to the types that branch needs: kind 0 shows an entry card, kind 1 a list of dropdown menu
 * items, and any other kind a writer card with a per-writer count. Each branch runs only when the
 * composer's shouldExecute allows it and otherwise skips to the group end. When a branch runs, it
 * keeps its click or select handler in the composer's remembered slot and rebuilds it only when a
 * checked input changes or the slot still holds Composers.EMPTY.
 */
package app.home

import app.books.ui.ReaderScreensKt
import app.catalog.CatalogEntry
import app.catalog.Writer
import app.filters.FilterModel
import app.lists.MenuText
import app.navigation.SelectOption
import app.ui.screens.EntryAction
import app.ui.screens.NavActions
import app.writers.WriterAction
import coroutines.TaskScope
import functions.Action
import functions.ItemContent
import lambdas.ComposableLambdas
import material.MenuItems
import runtime.Composer
import runtime.Composers
import runtime.MutableStateValue
import java.util.Locale

/**
 * Item content whose captured values depend on [kind]: an entry card, dropdown menu options or a writer card.
 */
class DropdownItemContent(
    @JvmField val writer: Any?,
    @JvmField val locale: Any?,
    @JvmField val counts: Any?,
    @JvmField val navigator: Any?,
    @JvmField val kind: Int
) : ItemContent {

    override fun invoke(receiver: Any?, composerValue: Any?, changedValue: Any?): Any? {
        when (kind) {
            0 -> {
                // The field names fit the last branch only; here writer holds the entry, locale
                // the route, counts the label and navigator the NavActions.
                val entry = writer as CatalogEntry?
                val route = locale as String?
                val label = counts as String?
                val navActions = navigator as NavActions?
                val composer = composerValue as Composer
                val changed = changedValue as Int
                // The second argument is false only when bit 4 of changed is set and bit 0 is
                // clear: 16 gives 16 and 0x11 = 16, so false, while 17 gives 17, so true.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val invalid = composer.changedInstance(entry) or composer.changedInstance(navActions) or composer.changed(route)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composers.EMPTY) {
                        onClick = EntryAction(8, entry, navActions, route)
                        composer.updateRememberedValue(onClick)
                    }
                    // label!! throws if the label is null; route and label reach the card on every
                    // run, but only entry, navActions and route rebuild the click action.
                    AppColors.entryCard(entry, route, label!!, onClick as Action, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val options = writer as MutableStateValue<*>?
                val scope = locale as TaskScope?
                val model = counts as FilterModel?
                val expanded = navigator as MutableStateValue<*>?
                val composer = composerValue as Composer
                val changed = changedValue as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    @Suppress("UNCHECKED_CAST")
                    for (option in options!!.value as List<String>) {
                        val optionText = ComposableLambdas.remember(34452249, MenuText(option, 10), composer)
                        val invalid = composer.changedInstance(scope) or composer.changedInstance(model) or composer.changed(option)
                        var onSelect = composer.rememberedValue()
                        if (invalid || onSelect === Composers.EMPTY) {
                            // expanded is not among the checked inputs, so a remembered
                            // SelectOption keeps the expanded state object it was built with until
                            // scope, model or option changes.
                            onSelect = SelectOption(scope, expanded, model, option)
                            composer.updateRememberedValue(onSelect)
                        }
                        MenuItems.menuItem(optionText, onSelect as Action, null, null, false, null, null, composer, 6, 508)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val shownWriter = writer as Writer?
                val shownLocale = locale as Locale?
                @Suppress("UNCHECKED_CAST")
                val countsById = counts as Map<Any?, *>?
                val navActions = navigator as NavActions?
                val composer = composerValue as Composer
                val changed = changedValue as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Both counts and the writer must be non-null; a writer id missing from the
                    // map gives a null count, which is passed on to the card as is.
                    val count = countsById!![shownWriter!!.id] as Int?
                    val invalid = composer.changedInstance(navActions) or composer.changedInstance(shownWriter)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composers.EMPTY) {
                        onClick = WriterAction(4, navActions, shownWriter)
                        composer.updateRememberedValue(onClick)
                    }
                    ReaderScreensKt.drawBookCard(shownWriter, shownLocale, count, onClick as Action, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
