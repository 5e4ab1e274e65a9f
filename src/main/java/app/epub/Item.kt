/*
 * An item made of four required strings; equality compares all four.
 */
package app.epub

data class Item(val id: String, val href: String, val type: String, val props: String)
