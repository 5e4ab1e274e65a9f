/*
 * Reads indices at the argument's Int value the same way for every mode, and always returns null.
 * A non-Number argument or an out-of-range index throws.
 */
package app.books.ui

import kotlin.jvm.internal.Lambda

class IndexAccessLambda(
    private val mode: Int,
    private val indices: List<Any?>,
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val index = (value as Number).toInt()
        when (mode) {
            0 -> indices[index]
            else -> indices[index]
        }
        return null
    }
}
