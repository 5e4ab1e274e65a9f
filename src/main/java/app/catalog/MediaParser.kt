package app.catalog

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject

/**
 * Maps AniList GraphQL responses to [TopManga].
 */
internal object MediaParser {

  val json = Json { ignoreUnknownKeys = true }

  /**
   * Parses an AniList GraphQL response [body] (data.Page.media) and returns
   * the parsed list of [TopManga]. Returns an empty list on any error.
   */
  fun parseMediaPage(body: String): List<TopManga> {
    // Any exception, such as malformed JSON, a root that is not an object, or a throw while
    // mapping an entry, becomes null here and then an empty list, so one entry that throws empties
    // the whole page.
    return runCatching {
      // jsonObject throws when the root is not an object, and runCatching catches that throw. A
      // missing "data" key just yields null.
      val rootData = json.parseToJsonElement(body).jsonObject["data"]
      // If any step of data.Page.media is absent or media is not an array, media is null and the
      // result is an empty list. A JsonNull "data" makes jsonObject throw, which also ends in an
      // empty list.
      val media = rootData?.jsonObject?.get("Page")?.jsonObject?.get("media") as? JsonArray

      // Keeps the response order, dropping non-object elements and any entry parseMedia rejects.
      media?.mapNotNull { element ->
        val entry = element as? JsonObject ?: return@mapNotNull null
        parseMedia(entry)
      }
    }.getOrNull() ?: emptyList()
  }

  // -------------------------------------------------------------------------
  // Internal parsing
  // -------------------------------------------------------------------------

  private fun parseMedia(m: JsonObject): TopManga? {
    // getInt yields null for an absent, null or non-integer idMal, and then the whole entry is
    // skipped.
    val malId = m.getInt("idMal") ?: return null

    // ── Titles ──────────────────────────────────────────────────────────────
    val titleObj = m.getObject("title")
    // Romaji is preferred and English is the fallback. getString treats blank values as missing,
    // so an entry with neither title is skipped.
    val title = titleObj?.getString("romaji") ?: titleObj?.getString("english") ?: return null
    // This is read independently of title, so when romaji is absent both fields hold the same
    // English string.
    val titleEnglish = titleObj?.getString("english")
    val titleJapanese = titleObj?.getString("native")

    // ── Cover image ─────────────────────────────────────────────────────────
    val coverObj = m.getObject("coverImage")
    // extraLarge wins over large. A URL ending in "/default.jpg" becomes null, so that path never
    // reaches imageUrl.
    val imageUrl = (coverObj?.getString("extraLarge") ?: coverObj?.getString("large"))
      ?.takeUnless { it.endsWith("/default.jpg") }

    // ── Synopsis ─────────────────────────────────────────────────────────────
    val rawSynopsis = m.getString("description")?.let { raw ->
      raw
        .replace(Regex("""(?i)<br\s*/?>"""), "\n")
        .replace(Regex("""<[^>]+>"""), "")
        .replace("&amp;", "&")
        .replace("&quot;", "\"")
        .replace("&#039;", "'")
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace(Regex("""[ \t]*\n[ \t]*"""), "\n")
        .replace(Regex("""\n{3,}"""), "\n\n")
        .trim()
        .takeIf { it.isNotEmpty() }
    }
    // Further cleanup shared with the MAL mapper.
    val synopsis = MalJsonMapper.cleanSynopsis(rawSynopsis)

    // ── Score (AniList averageScore is 0-100 → convert to 0-10) ─────────────
    val score = m.getInt("averageScore")?.takeIf { it > 0 }?.let { it / 10.0 }

    // ── Rank (from rankings array, RATED type, all-time) ────────────────────
    val popularityRank = (m["rankings"] as? JsonArray)
      ?.mapNotNull { it as? JsonObject }
      ?.firstOrNull {
        // Only the first ranking whose type is "RATED" and whose allTime content is the text
        // "true" is used. Its "rank" integer becomes the result, or null if no ranking matches.
        it.getString("type") == "RATED" && it["allTime"]?.let { el ->
          (el as? JsonPrimitive)?.let { p -> p.contentOrNull == "true" } == true
        } == true
      }
      ?.getInt("rank")

    // ── Authors (Story, Art and Original staff roles) ───────────────────────
    val authors = (m.getObject("staff")
      ?.get("edges") as? JsonArray)
      ?.mapNotNull { it as? JsonObject }
      ?.filter { edge ->
        val role = edge.getString("role")?.trim() ?: return@filter false
        // This is a prefix match on the trimmed role, so roles such as "Story & Art" or "Original
        // Creator" pass, while "Assistant" does not.
        role.startsWith("Story") || role.startsWith("Art") || role.startsWith("Original")
      }
      ?.mapNotNull { edge ->
        val name = edge.getObject("node")?.getObject("name") ?: return@mapNotNull null
        // Runs of whitespace collapse to one space before distinct. This way a person credited
        // separately for Story and Art appears once.
        name.getString("full")?.replace(Regex("""\s+"""), " ")
      }
      ?.distinct()
      ?: emptyList()

    // ── Year ─────────────────────────────────────────────────────────────────
    val year = m.getObject("startDate")?.getInt("year")

    // ── Date formatting helper ────────────────────────────────────────────────
    fun JsonObject.formatDate(): String? {
      // A date is only produced when year is present. Missing month or day default to 1, so {year:
      // 2010, month: 4} formats as "2010-04-01".
      val y = getInt("year") ?: return null
      val mo = getInt("month") ?: 1
      val d = getInt("day") ?: 1
      // Locale.ROOT keeps the digits ASCII whatever the device locale is.
      return "%04d-%02d-%02d".format(java.util.Locale.ROOT, y, mo, d)
    }

    // ── Status ───────────────────────────────────────────────────────────────
    val status = when (m.getString("status")) {
      "RELEASING" -> "Publishing"
      "FINISHED" -> "Finished"
      "NOT_YET_RELEASED" -> "Not yet published"
      "CANCELLED" -> "Discontinued"
      "HIATUS" -> "On Hiatus"
      else -> null
    }

    // ── Chapters ─────────────────────────────────────────────────────────────
    val chapters = m.getInt("chapters")

    // ── AniList URL ───────────────────────────────────────────────────────────
    val url = m.getString("siteUrl")

    // ── Genres (top-level genres array, plain strings) ───────────────────────
    val genres = (m["genres"] as? JsonArray)?.mapNotNull {
      (it as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { s -> s.isNotEmpty() }
    } ?: emptyList()

    // ── Tags ──────────────────────────────────────────────────────────────────
    // Explicit genres ("Historical") + up to five themes
    val tags = (m["tags"] as? JsonArray)
      ?.mapNotNull { it as? JsonObject }
      ?.filter { t ->
        // Skip spoiler tags and tags with low community ranking (< 60%).
        (t.getInt("rank") ?: 0) >= 60 &&
          t["isMediaSpoiler"]?.let { el -> (el as? JsonPrimitive)?.contentOrNull == "true" } != true
      }
      ?: emptyList()
    // tags already excludes spoilers and any tag with rank under 60. A missing rank counts as 0,
    // so such tags are dropped.
    val tagNames = tags.mapNotNull { it.getString("name") }
    // Only a tag named exactly "Historical" is taken from the non-theme names.
    val explicitGenres = tagNames.filter { it == "Historical" }
    val themes = tags
      .filter { it.getString("category")?.startsWith("Theme") == true }
      .mapNotNull { it.getString("name") }
      .take(5)
    // Explicit genres come first, followed by the first five Theme-category tags in response
    // order. distinct removes "Historical" when it also appears as a theme, so "Historical" plus
    // six themes yields "Historical" and the first five.
    val combinedTags = (explicitGenres + themes).distinct()

    // ── Demographics (from tags) ─────────────────────────────────────────────
    val demographics = tags
      .filter { it.getString("category") == "Demographic" }
      .mapNotNull { it.getString("name") }

    // ── Format ────────────────────────────────────────────────────────────────
    // Map the country of origin to a more descriptive format string whenever
    // the AniList format enum is generic (MANGA covers Manga, Manhwa, Manhua…).
    val countryOfOrigin = m.getString("countryOfOrigin") // "JP", "KR", "CN", …
    // A MANGA entry from "KR" becomes "Manhwa" and one from "CN" or "TW" becomes "Manhua". Any
    // other format value, or none, gives null.
    val format = when (m.getString("format")) {
      "MANGA" -> when (countryOfOrigin) {
        "KR" -> "Manhwa"
        "CN", "TW" -> "Manhua"
        else -> "Manga"
      }

      "NOVEL" -> "Light Novel"
      "ONE_SHOT" -> "One-shot"
      else -> null // Anything else, we can't detect the format.
    }

    // ── Volumes ───────────────────────────────────────────────────────────────
    val volumes = m.getInt("volumes")

    // ── Publishing dates ──────────────────────────────────────────────────────
    val publishedFrom = m.getObject("startDate")?.formatDate()
    // An endDate whose year is null, or a missing endDate, leaves publishedTo null.
    val publishedTo = m.getObject("endDate")?.formatDate()

    // ── Popularity ────────────────────────────────────────────────────────────
    val popularity = m.getInt("popularity")

    // popularity receives the all-time RATED rank from rankings, and rank is always null here.
    return TopManga(
      rank = null,
      malId = malId,
      title = title,
      titleEnglish = titleEnglish,
      titleJapanese = titleJapanese,
      imageUrl = imageUrl,
      synopsis = synopsis,
      score = score,
      popularity = popularityRank,
      authors = authors,
      year = year,
      status = status,
      chapters = chapters,
      url = url,
      genres = genres,
      themes = combinedTags,
      demographics = demographics,
      type = format,
      volumes = volumes,
      publishedFrom = publishedFrom,
      publishedTo = publishedTo,
      members = popularity,
    )
  }

  // -------------------------------------------------------------------------
  // JSON extension helpers
  // -------------------------------------------------------------------------

  private fun JsonObject.getString(key: String): String? =
    (this[key] as? JsonPrimitive)
      ?.takeUnless { it is JsonNull }
      ?.contentOrNull
      ?.takeUnless { it.isBlank() }

  /**
   * intOrNull returns null for content that is not an integer, such as "8.5" or a quoted word.
   * JsonNull is excluded before that check.
   */
  private fun JsonObject.getInt(key: String): Int? =
    (this[key] as? JsonPrimitive)
      ?.takeUnless { it is JsonNull }
      ?.intOrNull

  /**
   * A missing key, JsonNull, a primitive or an array all give null, which lets callers chain with
   * ?. safely.
   */
  private fun JsonObject.getObject(key: String): JsonObject? =
    this[key] as? JsonObject
}
