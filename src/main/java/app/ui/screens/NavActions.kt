package app.ui.screens

import F5.S_2

import android.net.Uri
import android.os.Bundle

import e2.z_2

/** Navigation actions of the app on top of its nav controller. */
class NavActions(val navController: z_2) {
    fun goBack() { navController.c() }

    /** Navigates to the route as given. */
    fun navigateTo(route: String) { z_2.b(navController, route) }

    /** Opens the search screen with an optional category and query. */
    fun search(cat: String? = null, q: String? = null) {
        // A null query becomes "". For example, q "a b" gives "search?cat=&q=a%20b".
        val query = Uri.encode(q ?: "")
        val search = "search?cat=" + (cat ?: "") + "&q=" + query
        navigate(search, false)
    }

    /** Returns to the home tab, restoring its saved state when there is one. */
    fun goHome() {
        val tab = AppTab.HOME
        val route = tab.route
        val screen = tab.route
        val nav = navController
        val state = nav.b
        if (!state.q(route, false, false) || !state.b()) {
            nav.a(screen, S_2(17))
        }
        val navigators = state.t
        for (navigator in navigators.values) {
            (navigator as e2.m_2).d = true
        }
        val urlSchemes = "android-app://androidx.navigation/"
        // Saved state is keyed by the hash code of this prefix plus the route, such as the hash of
        // ".../home".
        val hash = urlSchemes.plus(screen).hashCode()
        val itemId = state.l
        val restored: Boolean
        if (itemId.containsKey(hash)) {
            restored = state.u(hash, null, null)
        } else {
            val current = state.c
            val currentScreen2: e2.u_2? = if (current == null) {
                null
            } else if (current.n.e as String? != screen) {
                if (state.c!!.h(screen) == null) state.k().i(screen) else state.c
            } else {
                state.c
            }
            if (currentScreen2 == null) {
                // This throws when there is no current destination, or when the home route cannot
                // be reached from it.
                throw IllegalStateException(
                    "Restore State failed: route $screen cannot be found from the current destination ${state.h()}"
                )
            }
            val id = itemId[currentScreen2.n.b]
            // Every mapping to this id is dropped, so its saved state is restored at most once.
            itemId.values.removeAll { it == id }

            val removedEntry = state.m.remove(id) as Z5.k_2?
            val st = currentScreen2.h(screen)!!
            val parent = removedEntry?.i()?.let { (it as e2.k_2).a.d as Bundle? }
            restored = if (!st.b(parent)) false else state.d(state.l(removedEntry), null, null)
        }

        // The flag set before the restore is cleared on every navigator afterwards.
        for (navigator in navigators.values) {
            (navigator as e2.m_2).d = false
        }
        if (restored && state.q(screen, true, false)) {
            state.b()
        }
    }

    fun openDetail(id: String) {
        // The id is percent-encoded, so "x/y" becomes "detail/x%2Fy" and stays a single route
        // argument.
        z_2.b(navController, "detail/" + Uri.encode(id))
    }

    /** Opens the reader, optionally in listening mode. */
    fun openPlayer(id: String, voiceoverOn: Boolean) {
        val query = Uri.encode(id)
        val attribute = "reader/$query"
        val encoded = if (voiceoverOn) {
            "$attribute?listen=true"
        } else {
            ""
        }
        // When voiceoverOn is set, removing the prefix leaves "?listen=true"; otherwise it leaves
        // "". For example, id "a b" with voiceover on gives "reader/a%20b?listen=true".
        navController.a(attribute + encoded.removePrefix(attribute), S_2(16))
    }

    fun navigate(route: String, lingua: Boolean) {
        val screen = AppTab.HOME.route
        // Home goes through goHome so its saved state is restored rather than a fresh entry being
        // pushed.
        if (route == screen) { goHome() } else {
            val navOptions = E5.f_2(this, lingua)
            navController.a(route, navOptions)
        }
    }
}
