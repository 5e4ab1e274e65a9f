package app.ui.assistant

import app.ai.AiMessage

/** Index-based key and content type lookups for lazy lists. */
class ListAccessor(val variant: Int, val items: List<*>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = when (variant) {
        // Variant 0 yields the message id, 7 the element's runtime class, others null.
        0 -> (items[index] as AiMessage).id
        7 -> items[index]!!::class
        else -> {
            items[index]
            null
        }
    }
}
