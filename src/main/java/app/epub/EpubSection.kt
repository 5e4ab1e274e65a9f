/*
 * Pairs a section path with a title that may be null; equality compares both fields.
 */
package app.epub

data class EpubSection(val path: String, val title: String?)
