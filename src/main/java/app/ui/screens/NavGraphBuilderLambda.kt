package app.ui.screens

import app.ai.BookGuess
import app.ai.ContentLink
import app.catalog.Country
import app.model.TopMangaCatalogBook
import app.ui.chat.openContentLink

/**
 * Navigation callbacks; [caseId] selects which one runs. (Case 0, the graph setup, is the NavHost
 * builder in ReaderNavHost.AppContent.)
 */
class NavGraphBuilderLambda(
    val navigator: AppNavigator,
    val caseId: Int
) : Function1<Any?, Any?> {

    /**
     * The cases receive the value chosen in a list or card and navigate from it.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            1 -> {
                val link = p1 as ContentLink
                openContentLink(navigator, link)
            }
            2 -> {
                val guess = p1 as BookGuess
                // Trimming drops the joining space when one part is empty. For example, title
                // "Dune" with author "" gives "Dune", and both present give "Dune Frank Herbert".
                val query = (guess.title + " " + guess.author).trim()
                navigator.openSearch(query = query)
            }
            3 -> {
                val country = p1 as Country
                // The code is appended unencoded. For example, "fr" gives "world/fr", which
                // matches "world/{code}" with author left out.
                val route = "world/" + country.code
                navigator.navigate(route)
            }
            4 -> {
                val book = p1 as TopMangaCatalogBook
                val id = book.id
                navigator.openDetail(id)
            }
            else -> {
                // Same behaviour as case 2: search for the guessed title and author.
                val guess = p1 as BookGuess
                val query = (guess.title + " " + guess.author).trim()
                navigator.openSearch(query = query)
            }
        }
        // Every case returns Unit.
        return Unit
    }
}
