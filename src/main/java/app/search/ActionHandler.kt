/*
 * Runs one of ten actions picked by kind, reading both inputs from payload and extra by cast, so a
 * kind paired with inputs of other types fails with a ClassCastException when invoked. Kinds 0 to
 * 2 act on focus, the store listing and a launcher; 3, 4 and 7 hand off to navigation; 6 trims a
 * back stack under its lock. Kinds 5, 8 and the rest return a value, and the others return Unit.
 */
package app.search

import focus.FocusController

import loader.RequestSource

import model.World
import model.WorldItem

import nav.AppNavigator

import navhost.NavTransitions

import navigation.BackStackEntry
import navigation.NavState

import runtime.RuntimeHelpers
import runtime.ValueState

import textutil.TextPattern

import viewmodel.SearchViewModel

import widgets.Holders

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Callback that runs one of several actions, chosen by [kind].
 */
class ActionHandler(
    val kind: Int,
    val payload: Any?,
    val extra: Any?
) : () -> Any? {

    /**
     * Builds the kind 6 back-stack handler, putting state into payload and entry into extra.
     */
    constructor(state: NavState, entry: BackStackEntry, flag: Boolean) : this(6, state, entry)

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // Close the dialog and clear focus
                val focusManager = payload as FocusController
                (extra as ValueState).value = false
                focusManager.clearFocus()
                Unit
            }
            1 -> {
                // Mark as rated and open the store listing
                val viewModel = payload as SearchViewModel
                val context = extra as Context
                val prompter = viewModel.ratingPrompter
                val prefs = prompter.prefs
                val editor = prefs.edit()
                // The rated flag is stored before the store opens, so it stays set even when
                // neither store link can be opened.
                editor.putBoolean("rated", true)
                editor.apply()
                val packageName = context.packageName
                val intent = Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("market://details?id=$packageName")
                ).addFlags(268435456)
                try {
                    // The market link is tried first; if no activity handles it, the web listing
                    // is tried, and any failure there is swallowed by runCatching.
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    runCatching {
                        context.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                            ).addFlags(268435456)
                        )
                    }
                }
                Unit
            }
            2 -> {
                val viewModel = payload as SearchViewModel
                val activity = extra as Activity
                viewModel.activityLauncher.launch(activity)
                Unit
            }
            3 -> {
                (payload as AppNavigator).navigate("world/" + (extra as String))
                Unit
            }
            4 -> {
                (payload as AppNavigator).navigate("world/" + (extra as World).id)
                Unit
            }
            5 -> {
                // Keep the selection only if the world still contains it
                val selected = payload as String?
                val items = (extra as World).items
                // Yields a state holding selected when some item's key equals it, otherwise null,
                // so an empty item list gives null; for example, selected "b" with keys "a" and
                // "b" keeps "b".
                RuntimeHelpers.stateOf(if (items.any { (it as WorldItem).key == selected }) selected else null)
            }
            6 -> {
                // Pop the back stack up to the given entry
                val state = payload as NavState
                val entry = extra as BackStackEntry
                synchronized(state.lock) {
                    val backStack = state.backStack
                    val entries = backStack.value as Iterable<*>
                    val kept = ArrayList<Any?>()
                    for (item in entries) {
                        // Entries before the first one equal to entry are kept, while that entry
                        // and all after it are dropped; if none is equal, the whole stack is kept.
                        // For example, stack A, B, C with entry B leaves A.
                        if ((item as BackStackEntry) == entry) {
                            break
                        }
                        kept.add(item)
                    }
                    // The new list is written while the lock is still held, so no other holder of
                    // the lock can change the stack between reading and writing it.
                    backStack.updateState(null, kept)
                }
                Unit
            }
            7 -> {
                (payload as NavTransitions).complete(extra as BackStackEntry, false)
                Unit
            }
            8 -> {
                val source = payload as RequestSource
                val reference = extra as kotlin.jvm.internal.h_2
                Holders.wrap(Pair(source, reference))
            }
            else -> (payload as TextPattern).match(extra as CharSequence)
        }
    }
}
