package app.ui.screens

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.ai.BookGuess
import app.ai.ContentLink
import app.catalog.Country
import app.model.TopMangaCatalogBook
import app.speech.UiLambda
import app.ui.chat.openContentLink

/**
 * Navigation graph setup and navigation callbacks; [caseId] selects which one runs.
 */
class NavGraphBuilderLambda(
    val navigator: AppNavigator,
    val caseId: Int
) : Function1<Any?, Any?> {

    /**
     * Case 0 receives the NavGraphBuilder. The other cases receive the value chosen in a list or
     * card and navigate from it.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            0 -> {
                val builder = p1 as NavGraphBuilder
                val homeRoute = Destination.HOME.route
                val navigator = navigator
                // The RouteContent case number picks the screen body. Each route uses its own
                // number, so two routes must never share one.
                builder.composable(homeRoute, content = f0.d_2(RouteContent(navigator, 0), true, -1476053643))
                // Every {placeholder} in a route has a matching navArgument configured by
                // UiLambda. cat and q are query parameters, so "search" works with either missing.
                val searchArguments = listOf(navArgument("cat", UiLambda(13)), navArgument("q", UiLambda(15)))
                builder.composable("search?cat={cat}&q={q}", arguments = searchArguments,
                    content = f0.d_2(RouteContent(navigator, 12), true, -1960428116))
                val libraryRoute = Destination.LIBRARY.route
                builder.composable(libraryRoute, content = f0.d_2(RouteContent(navigator, 13), true, 202874093))
                val historyRoute = Destination.HISTORY.route
                builder.composable(historyRoute, content = f0.d_2(RouteContent(navigator, 14), true, -1928790994))
                val settingsRoute = Destination.SETTINGS.route
                builder.composable(settingsRoute, content = f0.d_2(RouteContent(navigator, 15), true, 234511215))
                builder.composable("settings/ai", content = f0.d_2(RouteContent(navigator, 16), true, -1897153872))
                builder.composable("settings/account", content = f0.d_2(RouteContent(navigator, 17), true, 266148337))
                builder.composable("privacy", content = f0.d_2(RouteContent(navigator, 18), true, -1865516750))
                builder.composable("sources", content = f0.d_2(RouteContent(navigator, 1), true, 297785459))
                builder.composable("world", content = f0.d_2(RouteContent(navigator, 2), true, -1833879628))
                val worldArguments = listOf(navArgument("author", UiLambda(12)))
                // code is a path segment with no declared argument, so it is read as a string.
                // author is an optional query parameter.
                builder.composable("world/{code}?author={author}", arguments = worldArguments,
                    content = f0.d_2(RouteContent(navigator, 3), true, -1024170336))
                builder.composable("manga", content = f0.d_2(RouteContent(navigator, 4), true, 1139131873))
                builder.composable("faith", content = f0.d_2(RouteContent(navigator, 5), true, -992533214))
                builder.composable("call", content = f0.d_2(RouteContent(navigator, 6), true, 1170768995))
                builder.composable("voice", content = f0.d_2(RouteContent(navigator, 7), true, -960896092))
                builder.composable("authors", content = f0.d_2(RouteContent(navigator, 8), true, 1202406117))
                // id has no declared argument here and in the detail route, so both read it as a
                // string.
                builder.composable("author/{id}", content = f0.d_2(RouteContent(navigator, 9), true, -929258970))
                builder.composable("detail/{id}", content = f0.d_2(RouteContent(navigator, 10), true, 1234043239))
                val readerArguments = listOf(navArgument("listen", UiLambda(14)))
                // listen is an optional query parameter, so "reader/{id}" also matches without it.
                builder.composable("reader/{id}?listen={listen}", arguments = readerArguments,
                    content = f0.d_2(RouteContent(navigator, 11), true, -897621848))
            }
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
