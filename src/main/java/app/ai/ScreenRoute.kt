package app.ai

/**
 * Link to a screen of the app, by its route.
 */
data class ScreenRoute(val route: String) : ContentLink {
    /**
     * Prints a Screen tag in place of the default class name.
     */
    override fun toString() = "Screen(route=$route)"
}
