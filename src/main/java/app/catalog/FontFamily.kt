/*
 * Two constants, SERIF and SANS, whose ordinals follow declaration order.
 */
package app.catalog

enum class FontFamily {
    SERIF,
    SANS
}
