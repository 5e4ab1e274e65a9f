/*
 * Acts as a one-argument callback in one of two modes fixed by the constructor. Given a book id,
 * it writes the favorite flag to that book's row on the given connection. Given NavActions, it
 * fills in navigation options.
 */
package app.books.db

import app.ui.screens.NavActions

class FavoriteToggle private constructor(
    private val kind: Int,
    private val favorite: Boolean,
    private val target: Any?,
) : Function1<Any?, Unit> {

    constructor(target: NavActions, favorite: Boolean) : this(1, favorite, target)

    constructor(favorite: Boolean, target: String) : this(0, favorite, target)

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val bookId = target as String
                val connection = p1 as A2.a_2
                val statement = connection.i0("UPDATE books SET favorite = ? WHERE id = ?")
                // finally closes the statement even when binding or e0 throws.
                try {
                    // Uses the same 1/0 encoding as the books insert.
                    statement.c(1, if (favorite) 1L else 0L)
                    statement.N(bookId, 2)
                    statement.e0()
                } finally {
                    statement.close()
                }
            }
            else -> {
                val navActions = target as NavActions
                val options = p1 as e2.C_2
                // Pop up to the start destination, launch single top, restore state.
                options.d = e2.g_2.a(navActions.navController.b.i()).n.b
                val popUpTo = A3.h_2()
                // In this mode, favorite serves as the flag for both popUpTo.a and options.c.
                popUpTo.a = favorite
                options.e = popUpTo.a
                options.b = true
                options.c = favorite
            }
        }
    }
}
