/*
 * Two constants, GEMINI and OPENAI_COMPATIBLE, whose ordinals follow declaration order.
 */
package app.catalog

enum class AiProvider {
    GEMINI, OPENAI_COMPATIBLE
}
