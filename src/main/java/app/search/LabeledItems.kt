package app.search

/**
 * A label together with the items grouped under it.
 */
class LabeledItems(
    val label: String,
    val items: ArrayList<Any>
)
