/*
 * One function object that does one of many unrelated jobs with a single captured nullable string,
 * chosen by an integer index. The jobs are filling JSON request fragments for speech and text
 * calls, building prompt text, running one-statement queries on an SQLite connection, filtering
 * voices, and passing the value to semantics or progress helpers. The caller fixes value and index
 * when constructing it, then passes an argument of the type that branch casts to; any other type
 * throws ClassCastException at the cast. Branches that use value!! throw NullPointerException when
 * value is null. Each database branch prepares, steps and closes its own statement within the one
 * call.
 */
package app.ai

import android.speech.tts.Voice
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.zalmebex.app.app.audio.AudiobookSpeakerSlots
import com.zalmebex.app.app.audio.GeminiLiveSpeakerSlots
import app.books.db.BookEntity
import app.books.db.BookmarkEntity
import app.books.db.GutenbergEntity
import app.catalog.LambdaDispatcher
import app.catalog.LanguageCodes
import com.zalmebex.app.app.progress.ProgressTracker
import app.speech.VoiceInfo
import java.util.Locale
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** Single-argument lambdas selected by [index], each working on the captured [value]. */
class RequestLambda(val value: String?, val index: Int) : (Any?) -> Any? {
    /**
     * Branches that only change their argument return Unit; the rest return the text or query
     * result they build. Indexes without a branch of their own, such as 22, 26 and any above 28,
     * fall through to the last branch.
     */
    override fun invoke(p1: Any?): Any? {
        return when (index) {
            0 -> {
                val params = p1 as JsonObjectBuilder
                // Writes value under "url" in the builder the caller is filling. With a null
                // value, kotlinx.serialization stores JSON null instead of leaving the key out.
                params.put("url", value)
                Unit
            }
            1 -> {
                val src = p1 as String
                "Translate into " + value + ":\n\n" + src
            }
            2 -> {
                val src = p1 as String
                "Language: " + LanguageCodes.displayName(value!!) + " (" + value + ")\nWork: " + src
            }
            3 -> {
                val title = p1 as String
                "Tradition: " + value + "\nBook title: " + title
            }
            4 -> {
                val json = p1 as JsonObjectBuilder
                // Adds responseModalities as ["AUDIO"] and a
                // speechConfig.voiceConfig.prebuiltVoiceConfig.voiceName chain that ends in value.
                // Indexes 6 and 8 write the inner parts of the same chain, so the caller picks the
                // index that matches the level its builder is at.
                json.putJsonArray("responseModalities") { add(JsonPrimitive("AUDIO")) }
                json.putJsonObject("speechConfig") {
                    putJsonObject("voiceConfig") {
                        putJsonObject("prebuiltVoiceConfig") { put("voiceName", value) }
                    }
                }
                Unit
            }
            5 -> {
                val json = p1 as JsonObjectBuilder
                // Adds a parts array holding exactly one object, {"text": value}. Index 7 writes
                // the same "text" key straight into the builder, with no array around it.
                json.putJsonArray("parts") {
                    addJsonObject { put("text", value) }
                }
                Unit
            }
            6 -> {
                val json = p1 as JsonObjectBuilder
                // Writes only voiceConfig.prebuiltVoiceConfig.voiceName; the builder passed in
                // must already be the object where voiceConfig belongs.
                json.putJsonObject("voiceConfig") {
                    putJsonObject("prebuiltVoiceConfig") { put("voiceName", value) }
                }
                Unit
            }
            7 -> {
                val json = p1 as JsonObjectBuilder
                json.put("text", value)
                Unit
            }
            8 -> {
                val json = p1 as JsonObjectBuilder
                // The innermost level of the voice chain: only prebuiltVoiceConfig with voiceName
                // set to value.
                json.putJsonObject("prebuiltVoiceConfig") { put("voiceName", value) }
                Unit
            }
            9 -> {
                val c = p1 as SQLiteConnection
                // value is the cache key. The result is null both when no row matches and when the
                // stored result column is NULL, so callers cannot tell the two apart. Only the
                // first row is read.
                val _stmt = c.prepare("SELECT result FROM ai_cache WHERE `key` = ?")
                try {
                    var _result: String? = null
                    _stmt.bindText(1, value!!)
                    if (_stmt.step()) {
                        if (_stmt.isNull(0)) {
                            _result = null
                        } else {
                            _result = _stmt.getText(0)
                        }
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            10 -> {
                val c = p1 as SQLiteConnection
                val _stmt = c.prepare("SELECT * FROM books WHERE id = ?")
                try {
                    var _result: BookEntity? = null
                    _stmt.bindText(1, value!!)
                    // Column positions are looked up by name before stepping, so a renamed or
                    // missing column throws here rather than reading the wrong field.
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfTitle = getColumnIndexOrThrow(_stmt, "title")
                    val _columnIndexOfAuthor = getColumnIndexOrThrow(_stmt, "author")
                    val _columnIndexOfLanguage = getColumnIndexOrThrow(_stmt, "language")
                    val _columnIndexOfCoverUrl = getColumnIndexOrThrow(_stmt, "coverUrl")
                    val _columnIndexOfSource = getColumnIndexOrThrow(_stmt, "source")
                    val _columnIndexOfFormat = getColumnIndexOrThrow(_stmt, "format")
                    val _columnIndexOfFilePath = getColumnIndexOrThrow(_stmt, "filePath")
                    val _columnIndexOfAddedAt = getColumnIndexOrThrow(_stmt, "addedAt")
                    val _columnIndexOfLastOpenedAt = getColumnIndexOrThrow(_stmt, "lastOpenedAt")
                    val _columnIndexOfFavorite = getColumnIndexOrThrow(_stmt, "favorite")
                    val _columnIndexOfProgress = getColumnIndexOrThrow(_stmt, "progress")
                    val _columnIndexOfLocator = getColumnIndexOrThrow(_stmt, "locator")
                    // At most one row is read. When no book has this id, step returns false and
                    // _result stays null.
                    if (_stmt.step()) {
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpTitle: String
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                        val _tmpAuthor: String
                        _tmpAuthor = _stmt.getText(_columnIndexOfAuthor)
                        val _tmpLanguage: String?
                        if (_stmt.isNull(_columnIndexOfLanguage)) {
                            _tmpLanguage = null
                        } else {
                            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
                        }
                        val _tmpCoverUrl: String?
                        if (_stmt.isNull(_columnIndexOfCoverUrl)) {
                            _tmpCoverUrl = null
                        } else {
                            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
                        }
                        val _tmpSource: String
                        _tmpSource = _stmt.getText(_columnIndexOfSource)
                        val _tmpFormat: String?
                        if (_stmt.isNull(_columnIndexOfFormat)) {
                            _tmpFormat = null
                        } else {
                            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
                        }
                        val _tmpFilePath: String?
                        if (_stmt.isNull(_columnIndexOfFilePath)) {
                            _tmpFilePath = null
                        } else {
                            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
                        }
                        val _tmpAddedAt: Long
                        _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
                        val _tmpLastOpenedAt: Long?
                        if (_stmt.isNull(_columnIndexOfLastOpenedAt)) {
                            _tmpLastOpenedAt = null
                        } else {
                            _tmpLastOpenedAt = _stmt.getLong(_columnIndexOfLastOpenedAt)
                        }
                        val _tmpFavorite: Boolean
                        val _tmp: Int
                        // favorite is stored as an integer: 0 becomes false and any other value,
                        // for example 1 or 2, becomes true.
                        _tmp = _stmt.getLong(_columnIndexOfFavorite).toInt()
                        _tmpFavorite = _tmp != 0
                        val _tmpProgress: Float
                        // progress is read as a double and narrowed to Float, so it can lose
                        // precision beyond about seven significant digits.
                        _tmpProgress = _stmt.getDouble(_columnIndexOfProgress).toFloat()
                        val _tmpLocator: String?
                        if (_stmt.isNull(_columnIndexOfLocator)) {
                            _tmpLocator = null
                        } else {
                            _tmpLocator = _stmt.getText(_columnIndexOfLocator)
                        }
                        _result = BookEntity(
                            id = _tmpId,
                            title = _tmpTitle,
                            author = _tmpAuthor,
                            language = _tmpLanguage,
                            coverUrl = _tmpCoverUrl,
                            source = _tmpSource,
                            format = _tmpFormat,
                            filePath = _tmpFilePath,
                            addedAt = _tmpAddedAt,
                            lastOpenedAt = _tmpLastOpenedAt,
                            favorite = _tmpFavorite,
                            progress = _tmpProgress,
                            locator = _tmpLocator,
                        )
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            11 -> {
                val c = p1 as SQLiteConnection
                // Runs the same single-row lookup and field mapping as index 10, returning null
                // when no book has this id.
                val _stmt = c.prepare("SELECT * FROM books WHERE id = ?")
                try {
                    var _result: BookEntity? = null
                    _stmt.bindText(1, value!!)
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfTitle = getColumnIndexOrThrow(_stmt, "title")
                    val _columnIndexOfAuthor = getColumnIndexOrThrow(_stmt, "author")
                    val _columnIndexOfLanguage = getColumnIndexOrThrow(_stmt, "language")
                    val _columnIndexOfCoverUrl = getColumnIndexOrThrow(_stmt, "coverUrl")
                    val _columnIndexOfSource = getColumnIndexOrThrow(_stmt, "source")
                    val _columnIndexOfFormat = getColumnIndexOrThrow(_stmt, "format")
                    val _columnIndexOfFilePath = getColumnIndexOrThrow(_stmt, "filePath")
                    val _columnIndexOfAddedAt = getColumnIndexOrThrow(_stmt, "addedAt")
                    val _columnIndexOfLastOpenedAt = getColumnIndexOrThrow(_stmt, "lastOpenedAt")
                    val _columnIndexOfFavorite = getColumnIndexOrThrow(_stmt, "favorite")
                    val _columnIndexOfProgress = getColumnIndexOrThrow(_stmt, "progress")
                    val _columnIndexOfLocator = getColumnIndexOrThrow(_stmt, "locator")
                    if (_stmt.step()) {
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpTitle: String
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                        val _tmpAuthor: String
                        _tmpAuthor = _stmt.getText(_columnIndexOfAuthor)
                        val _tmpLanguage: String?
                        if (_stmt.isNull(_columnIndexOfLanguage)) {
                            _tmpLanguage = null
                        } else {
                            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
                        }
                        val _tmpCoverUrl: String?
                        if (_stmt.isNull(_columnIndexOfCoverUrl)) {
                            _tmpCoverUrl = null
                        } else {
                            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl)
                        }
                        val _tmpSource: String
                        _tmpSource = _stmt.getText(_columnIndexOfSource)
                        val _tmpFormat: String?
                        if (_stmt.isNull(_columnIndexOfFormat)) {
                            _tmpFormat = null
                        } else {
                            _tmpFormat = _stmt.getText(_columnIndexOfFormat)
                        }
                        val _tmpFilePath: String?
                        if (_stmt.isNull(_columnIndexOfFilePath)) {
                            _tmpFilePath = null
                        } else {
                            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
                        }
                        val _tmpAddedAt: Long
                        _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
                        val _tmpLastOpenedAt: Long?
                        if (_stmt.isNull(_columnIndexOfLastOpenedAt)) {
                            _tmpLastOpenedAt = null
                        } else {
                            _tmpLastOpenedAt = _stmt.getLong(_columnIndexOfLastOpenedAt)
                        }
                        val _tmpFavorite: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfFavorite).toInt()
                        _tmpFavorite = _tmp != 0
                        val _tmpProgress: Float
                        _tmpProgress = _stmt.getDouble(_columnIndexOfProgress).toFloat()
                        val _tmpLocator: String?
                        if (_stmt.isNull(_columnIndexOfLocator)) {
                            _tmpLocator = null
                        } else {
                            _tmpLocator = _stmt.getText(_columnIndexOfLocator)
                        }
                        _result = BookEntity(
                            id = _tmpId,
                            title = _tmpTitle,
                            author = _tmpAuthor,
                            language = _tmpLanguage,
                            coverUrl = _tmpCoverUrl,
                            source = _tmpSource,
                            format = _tmpFormat,
                            filePath = _tmpFilePath,
                            addedAt = _tmpAddedAt,
                            lastOpenedAt = _tmpLastOpenedAt,
                            favorite = _tmpFavorite,
                            progress = _tmpProgress,
                            locator = _tmpLocator,
                        )
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            12 -> {
                val c = p1 as SQLiteConnection
                // Deletes every row with this id and returns Unit whether or not a row was
                // removed; the number of affected rows is not reported.
                val _stmt = c.prepare("DELETE FROM books WHERE id = ?")
                try {
                    var _argIndex = 1
                    _stmt.bindText(_argIndex, value!!)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                Unit
            }
            13 -> {
                val c = p1 as SQLiteConnection
                // Returns every bookmark of the book, newest createdAt first, or an empty list
                // when it has none. Unlike the single-row lookups, all rows are collected.
                val _stmt = c.prepare("SELECT * FROM bookmarks WHERE bookId = ? ORDER BY createdAt DESC")
                try {
                    var _argIndex = 1
                    _stmt.bindText(_argIndex, value!!)
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfBookId = getColumnIndexOrThrow(_stmt, "bookId")
                    val _columnIndexOfLocator = getColumnIndexOrThrow(_stmt, "locator")
                    val _columnIndexOfLabel = getColumnIndexOrThrow(_stmt, "label")
                    val _columnIndexOfCreatedAt = getColumnIndexOrThrow(_stmt, "createdAt")
                    val _result = mutableListOf<BookmarkEntity>()
                    while (_stmt.step()) {
                        val _item: BookmarkEntity
                        val _tmpId: Long
                        _tmpId = _stmt.getLong(_columnIndexOfId)
                        val _tmpBookId: String
                        _tmpBookId = _stmt.getText(_columnIndexOfBookId)
                        val _tmpLocator: String
                        _tmpLocator = _stmt.getText(_columnIndexOfLocator)
                        val _tmpLabel: String
                        _tmpLabel = _stmt.getText(_columnIndexOfLabel)
                        val _tmpCreatedAt: Long
                        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                        _item = BookmarkEntity(_tmpId,_tmpBookId,_tmpLocator,_tmpLabel,_tmpCreatedAt)
                        _result.add(_item)
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            14 -> {
                val c = p1 as SQLiteConnection
                // Removes all of the book's bookmarks in one statement, with no row count
                // returned.
                val _stmt = c.prepare("DELETE FROM bookmarks WHERE bookId = ?")
                try {
                    var _argIndex = 1
                    _stmt.bindText(_argIndex, value!!)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                Unit
            }
            15 -> {
                val c = p1 as SQLiteConnection
                // Up to 200 rows in id order. The extra author != '' condition means binding an
                // empty author matches no rows, even if some rows store an empty author.
                val _stmt = c.prepare("SELECT * FROM gutenberg WHERE author = ? AND author != '' ORDER BY id LIMIT 200")
                try {
                    var _argIndex = 1
                    _stmt.bindText(_argIndex, value!!)
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfLanguages = getColumnIndexOrThrow(_stmt, "languages")
                    val _columnIndexOfTitle = getColumnIndexOrThrow(_stmt, "title")
                    val _columnIndexOfAuthor = getColumnIndexOrThrow(_stmt, "author")
                    val _columnIndexOfCats = getColumnIndexOrThrow(_stmt, "cats")
                    val _result = mutableListOf<GutenbergEntity>()
                    while (_stmt.step()) {
                        val _item: GutenbergEntity
                        val _tmpId: Int
                        // id and cats are stored as 64-bit integers and narrowed to Int, so values
                        // outside the Int range would wrap.
                        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                        val _tmpLanguages: String
                        _tmpLanguages = _stmt.getText(_columnIndexOfLanguages)
                        val _tmpTitle: String
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                        val _tmpAuthor: String
                        _tmpAuthor = _stmt.getText(_columnIndexOfAuthor)
                        val _tmpCats: Int
                        _tmpCats = _stmt.getLong(_columnIndexOfCats).toInt()
                        _item = GutenbergEntity(_tmpId,_tmpLanguages,_tmpTitle,_tmpAuthor,_tmpCats)
                        _result.add(_item)
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            16 -> {
                val v = p1 as Voice
                // Only the language part is compared, so value "en-GB" gives "en" and matches any
                // English voice whatever its country. A null value makes Locale.forLanguageTag
                // throw.
                v.locale.language == Locale.forLanguageTag(value).language
            }
            // Ignores the argument and returns value unchanged; index 20 does the same.
            17 -> value
            18 -> {
                val i = p1 as VoiceInfo
                // True only when value is a non-blank country code that differs from the voice's
                // country, ignoring case. With value "us", a voice in "US" gives false and one in
                // "GB" gives true. A null or blank value gives false for every voice.
                value != null && !value.isBlank() &&
                    !i.locale.country.equals(value, ignoreCase = true)
            }
            19 -> {
                // Only the exact value "ar" selects the Arabic-script name; any other value,
                // including null or "AR", gives "Libra".
                val ar = value == "ar"
                val name = if (ar) "ليبرا" else "Libra"
                name
            }
            20 -> value
            21 -> {
                val match = p1 as MatchResult
                // value is a template. Each dollar sign followed by one digit is replaced by what
                // LambdaDispatcher, given the current match, yields for that hit. In "$12" only
                // "$1" matches, so the "2" stays. A template with no dollar sign is returned as it
                // is.
                if (value!!.contains('$'))
                    Regex("\\$(\\d)")
                        .replace(value, LambdaDispatcher(2, match))
                else value
            }
            23 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                // Indexes 23 and 27, and the fallback branch, all make this same call with the
                // receiver and value.
                Q0.t_2.e(receiver, value)
                Unit
            }
            24 -> {
                val slots = p1 as AudiobookSpeakerSlots
                // Passes value with the slots' state to ProgressTracker.update. Indexes 25 and 28
                // make the same call; index 25 takes GeminiLiveSpeakerSlots instead of
                // AudiobookSpeakerSlots.
                ProgressTracker.update(value, slots.state)
                Unit
            }
            25 -> {
                val slots = p1 as GeminiLiveSpeakerSlots
                ProgressTracker.update(value, slots.state)
                Unit
            }
            27 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                Q0.t_2.e(receiver, value)
                Unit
            }
            28 -> {
                val slots = p1 as AudiobookSpeakerSlots
                ProgressTracker.update(value, slots.state)
                Unit
            }
            else -> {
                // The fallback also casts to SemanticsPropertyReceiver, so an index with no branch
                // of its own throws ClassCastException for any other argument type.
                Q0.t_2.e(p1 as SemanticsPropertyReceiver, value)
                Unit
            }
        }
    }
}
