/*
 * Two theme constants, DARK and LIGHT, whose ordinals follow declaration order.
 */
package app.catalog

enum class AppTheme {
    DARK,
    LIGHT,
}
