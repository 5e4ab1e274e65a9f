/*
 * Holds the optional title, author, language and cover path of an EPUB, plus its sections.
 */
package app.epub

data class EpubInfo(
    val title: String?,
    val author: String?,
    val language: String?,
    val coverPath: String?,
    val sections: ArrayList<EpubSection>
)
