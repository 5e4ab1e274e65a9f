/*
 * Three constants, LIGHT, SEPIA and NIGHT, whose ordinals follow declaration order.
 */
package app.catalog

enum class Brightness {
    LIGHT,
    SEPIA,
    NIGHT
}
