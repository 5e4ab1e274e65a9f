/*
 * Builds a compact one-line trace of a throwable and its causes, and picks a localized string from
 * a language-keyed map.
 */
package app.di

import java.util.Locale

object ExceptionFormatter {
    fun formatThrowable(throwable: Throwable): String {
        val parts = ArrayList<String>()
        var current: Throwable? = throwable
        var depth = 0
        // Only stack frames count towards the limit of 14, class names do not
        var frameCount = 0
        // Up to four throwables, eight frames for the first and three for each cause, capped at 14
        // frames in total. With full stacks, 8+3+3 already reaches 14, so a fourth throwable is
        // never named.
        while (current != null && depth < 4 && frameCount < 14) {
            val causedBy = if (depth == 0) "" else " | caused by "
            parts += causedBy + current.javaClass.name
            val stack = current.stackTrace
            // Frames under the app's package prefix are preferred. If there are none, the raw
            // stack is sampled instead.
            val appFrames = stack.filter { it.className.startsWith("com.zalmebex") }
            val toShow = if (depth == 0) 8 else 3
            val sample = (appFrames.ifEmpty { stack.toList() }).take(toShow)
            for (frame in sample) {
                if (frameCount++ >= 14) break
                // A class name with no dot is kept whole.
                val simpleClass = frame.className.substringAfterLast('.', frame.className)
                parts += "$simpleClass.${frame.methodName}:${frame.lineNumber}"
            }
            // Stops when a throwable is its own cause.
            current = current.cause?.takeIf { it !== current }
            depth++
        }
        // The whole joined trace is cut to 1400 characters.
        return parts.joinToString("").take(1400)
    }

    /**
     * Looks up the given language key, then the fallback keys. Failing those, it takes the first
     * non-blank value, and otherwise returns an empty string.
     */
    fun pickLocalized(language: String, values: Map<String, String>): String =
        sequenceOf(language, "", "", "").mapNotNull { values[it] }.firstOrNull()
            ?: values.values.firstOrNull { it.isNotBlank() } ?: ""

    fun pickForDefaultLocale(values: Map<String, String>): String =
        pickLocalized(Locale.getDefault().language, values)
}
