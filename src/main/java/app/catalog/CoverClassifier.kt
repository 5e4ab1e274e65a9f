package app.catalog

/**
 * Classifier for `bookCover` strings.
 *
 * The classifier is stateless — it doesn't read the filesystem. It only looks at the string
 * itself and at the known catalog cover ids.
 */
object CoverClassifier {
    /** `true` if this cover string is bundled or real and not listed in [bad] */
    fun isCoverUsable(s: String?, bad: Set<String>): Boolean {
        // Only BUNDLED and REAL count. A null string classifies as NONE, so it is never usable.
        val status = classify(coverUrl = s)
        return (status == VerificationStatus.BUNDLED || status == VerificationStatus.REAL) &&
            s !in bad
    }

    fun classify(coverUrl: String?): VerificationStatus {
        // Null and blank strings both become empty and give NONE; later checks use the trimmed
        // string.
        val url = coverUrl?.trim().orEmpty()
        if (url.isEmpty()) return VerificationStatus.NONE

        // Asset URL — the bundled fast-path
        if (url.startsWith(ASSET_PREFIX)) return VerificationStatus.BUNDLED

        // Catalog cover id
        val id = CatalogCoverIds.idOf(url)
        if (id != null) {
            return when {
                // coverIds is checked before listedIds, so an id in both sets is BUNDLED.
                id in CatalogCoverIds.coverIds -> VerificationStatus.BUNDLED

                id in CatalogCoverIds.listedIds -> VerificationStatus.NONE

                else -> VerificationStatus.UNVERIFIED // id in neither set
            }
        }

        // This runs before the cover URL and CDN rules, so a placeholder path on a known host
        // still gives NONE.
        if (PLACEHOLDER_PATTERN.containsMatchIn(url)) return VerificationStatus.NONE

        val m = COVER_URL_PATTERN.find(url)
        if (m != null) {
            val kind = m.groupValues[1]
            val value = m.groupValues[2]
            // olid and isbn links are UNVERIFIED; only numeric ids can be REAL.
            if (kind != "id") return VerificationStatus.UNVERIFIED
            // A non-numeric id becomes 0. For example, "-5-M.jpg" gives NONE and "123-M.jpg" gives
            // REAL.
            val id = value.toLongOrNull() ?: 0L
            if (id <= 0L) return VerificationStatus.NONE
            return VerificationStatus.REAL
        }

        // Known manga cover CDNs
        if (DNS_PREFIX_KNOWN.any { url.contains(it) }) {
            return VerificationStatus.REAL
        }
        // Local file (downloaded or asset cache)
        if (url.startsWith("file:") || url.startsWith("content:") || url.startsWith(
                "/"
            )
        ) {
            return VerificationStatus.REAL
        }
        return VerificationStatus.UNVERIFIED
    }

    private const val ASSET_PREFIX = "file:///android_asset/covers/"

    val COVER_URL_PATTERN =
        Regex("""covers\.openlibrary\.org/b/(id|olid|isbn)/(-?[^-/?]+)-[SML]\.jpg""")

    /** Path parts that mark a placeholder image instead of a real cover. */
    val PLACEHOLDER_PATTERN = Regex(
        """questionmark|qm_50|/no[-_]?cover|nocover|placeholder|""" +
                """default[-_]cover|apple-touch-icon|/icon/""",
        RegexOption.IGNORE_CASE,
    )

    val DNS_PREFIX_KNOWN = listOf(
        // MyAnimeList
        "cdn.myanimelist.net/images/manga/",
        // AniList
        "s4.anilist.co/file/anilistcdn/media/manga/cover/",
    )
}
