/*
 * Turns manga records from a nested JSON form into TopManga values and writes TopManga back to a
 * flat JSON form. parseManga reads the nested form, toJson flattens a record, and parseAnime reads
 * that flat form back, so toJson and parseAnime must keep the same keys. The small getters treat a
 * missing key, a wrong JSON type or JsonNull alike as absent, so each field parses on its own
 * without throwing.
 */
package app.catalog

import java.util.regex.Pattern
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put

object MalJsonMapper {

    /**
     * Lenient settings accept unquoted strings, comments, trailing commas, NaN and Infinity, and
     * unknown keys, and coerceInputValues turns a null for a non-null field into that field's
     * default.
     */
    val cache = Json {
        isLenient             = true
        ignoreUnknownKeys     = true
        coerceInputValues     = true
        allowComments         = true
        allowTrailingComma    = true
        allowSpecialFloatingPointValues  = true
    }

    /**
     * Returns null for a missing key, a non-primitive, JsonNull or blank text, so "" and "  " both
     * read as absent, while numbers and booleans come back as their text.
     */
    fun getString(key: String, obj: JsonObject): String? =
        (obj[key] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.contentOrNull?.takeIf { it.isNotBlank() }

    /**
     * Only whole numbers that fit an Int parse: "12" and 12 give 12, while 3.5 or a quoted word
     * give null.
     */
    fun getInt(key: String, obj: JsonObject): Int? =
        (obj[key] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.intOrNull

    fun getObject(key: String, obj: JsonObject): JsonObject? =
        obj[key] as? JsonObject

    /**
     * Takes the "name" of each object element, trimmed, drops elements without one and removes
     * repeats while keeping first-seen order; a missing or non-array key gives an empty list.
     */
    fun getNameList(key: String, obj: JsonObject): List<String> =
        (obj[key] as? JsonArray)?.mapNotNull { el ->
            (el as? JsonObject)?.let { getString("name", it) }?.trim()
        }?.distinct() ?: emptyList()

    /**
     * Unlike getNameList, elements are plain strings kept untrimmed and with repeats; only blank
     * and null elements are dropped.
     */
    fun getStringArray(key: String, obj: JsonObject): List<String> =
        (obj[key] as? JsonArray)?.mapNotNull { el ->
            ((el as? JsonPrimitive)?.takeUnless { it is JsonNull }?.contentOrNull)?.takeIf { it.isNotBlank() }
        } ?: emptyList()

    /**
     * Strips the bracketed marker anywhere in the text and a trailing "(Source: ...)" note, so
     * "Plot. (Source: X)" becomes "Plot."; text left empty becomes null.
     */
    fun cleanSynopsis(raw: String?): String? {
        if (raw == null) return null
        var s: String = raw
        s = Pattern.compile("""\s*\[Written by MAL Rewrite]\s*""").matcher(s).replaceAll("")
        s = Pattern.compile("""\s*\(Source: [^)]*\)\s*$""").matcher(s).replaceAll("")
        s = s.trim()
        return if (s.isEmpty()) null else s
    }

    // Keeps the first ten characters of a date when they start with a four-digit year.
    fun String.toYear(): String? {
        // For "2001-05-12T00:00:00+00:00" this gives "2001-05-12", while "May 2001" or "99" give
        // null.
        val prefix = trim().take(10)
        if (prefix.length >= 4) {
            val y = prefix.take(4)
            if (y.all { it.isDigit() }) return prefix
        }
        return null
    }

    fun parseManga(c: JsonObject): TopManga? {
        val id = getInt("mal_id", c) ?: return null
        val title = getString("title", c) ?: return null

        // Image preference is webp large, then jpg large, then jpg regular, and null if none is
        // present.
        val imageUrl = getObject("images", c)
            ?.let { getObject("webp", it) }?.let { getString("large_image_url", it) }
            ?: getObject("images", c)?.let { getObject("jpg", it) }?.let { getString("large_image_url", it) }
            ?: getObject("images", c)?.let { getObject("jpg", it) }?.let { getString("image_url", it) }

        // The year comes from the first four characters of published.from, so "1997-07-22..."
        // gives 1997, and falls back to published.prop.from.year when that text is absent or not
        // numeric.
        val year = getObject("published", c)?.let { getString("from", it) }?.take(4)?.toIntOrNull()
            ?: getObject("published", c)?.let { getObject("prop", it) }?.let { getObject("from", it) }?.let { getInt("year", it) }

        // "Last, First" names are turned into "First Last".
        val authors = (c["authors"] as? JsonArray)?.mapNotNull { el ->
            (el as? JsonObject)?.let { getString("name", it) }?.let { name ->
                val parts = name.split(",").map { it.trim() }.filter { it.isNotEmpty() }
                // Only an exact two-part split is swapped: "Oda, Eiichiro" becomes "Eiichiro Oda",
                // while a name with no comma or with two commas is kept, trimmed.
                if (parts.size == 2) "${parts[1]} ${parts[0]}" else name.trim()
            }
        } ?: emptyList()

                return TopManga(
            malId              = id,
            title              = title,
            titleEnglish       = getString("title_english", c),
            titleJapanese      = getString("title_japanese", c),
            imageUrl           = imageUrl,
            synopsis           = cleanSynopsis(getString("synopsis", c)),
            score              = (c["score"] as? JsonPrimitive)?.doubleOrNull,
            rank      = getInt("rank", c),
            popularity = getInt("popularity", c),
            authors   = authors,
            year      = year,
            status    = getString("status", c),
            chapters  = getInt("chapters", c),
            url       = getString("url", c),
            genres    = getNameList("genres", c),
            themes    = getNameList("themes", c),
            demographics = getNameList("demographics", c),
            type      = getString("type", c),
            volumes   = getInt("volumes", c),
            publishedFrom = getObject("published", c)?.let { getString("from", it) }?.toYear(),
            publishedTo   = getObject("published", c)?.let { getString("to", it) }?.toYear(),
            members   = getInt("members", c),
        )
    }

        /**
         * Reads the flat shape toJson writes, under the same keys, so a record survives the round
         * trip. The synopsis is not cleaned again and author names are not swapped again.
         */
        fun parseAnime(c: JsonObject): TopManga? {
        val id = getInt("mal_id", c) ?: return null
        val title = getString("title", c) ?: return null
        return TopManga(
            malId              = id,
            title              = title,
            titleEnglish       = getString("title_english", c),
            titleJapanese      = getString("title_japanese", c),
            imageUrl           = getString("image", c),
            synopsis           = getString("synopsis", c),
            score              = (c["score"] as? JsonPrimitive)?.doubleOrNull,
            rank      = getInt("rank", c),
            popularity = getInt("popularity", c),
            authors   = getStringArray("authors", c),
            year      = getInt("year", c),
            status    = getString("status", c),
            chapters  = getInt("chapters", c),
            url       = getString("url", c),
            genres    = getStringArray("genres", c),
            themes    = getStringArray("themes", c),
            demographics = getStringArray("demographics", c),
            type      = getString("type", c),
            volumes   = getInt("volumes", c),
            publishedFrom = getString("published_from", c),
            publishedTo   = getString("published_to", c),
            members   = getInt("members", c),
        )
    }

    /**
     * Null fields are written as JSON null rather than left out, and lists become arrays of
     * strings, which is the shape parseAnime expects.
     */
    fun toJson(m: TopManga): JsonObject = buildJsonObject {
        put("mal_id",     m.malId)
        put("title",        m.title)
        put("title_english",  m.titleEnglish)
        put("title_japanese", m.titleJapanese)
        put("image",          m.imageUrl)
        put("synopsis",       m.synopsis)
        put("score",   m.score)
        put("rank", m.rank)
        put("popularity", m.popularity)
        put("authors", JsonArray(m.authors.map { JsonPrimitive(it) }))
        put("year",  m.year)
        put("status",       m.status)
        put("chapters", m.chapters)
        put("url",            m.url)
        put("genres",   JsonArray(m.genres.map { JsonPrimitive(it) }))
        put("themes",   JsonArray(m.themes.map { JsonPrimitive(it) }))
        put("demographics", JsonArray(m.demographics.map { JsonPrimitive(it) }))
        put("type",           m.type)
        put("volumes", m.volumes)
        put("published_from", m.publishedFrom)
        put("published_to",   m.publishedTo)
        put("members", m.members)
    }
}
