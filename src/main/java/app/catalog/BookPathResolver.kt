package app.catalog

import com.zalmebex.app.LibraApp
import com.zalmebex.app.data.db.LibraDatabase
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import java.io.File

class BookPathResolver(val app: LibraApp, val database: LibraDatabase, val storage: BookStorage) {
    val lazyClient: Json = Json(builderAction = { ignoreUnknownKeys = true })


    companion object {
        // Backups store paths relative to the books directory behind a {books} or {books-uri} placeholder.
        fun expandPath(resolver: BookPathResolver, path: String, file: File): String {
            if (path.startsWith("{books}")) {
                return file.path + path.removePrefix("{books}")
            }
            if (path.startsWith("{books-uri}")) {
                return file.toURI().toString() + path.removePrefix("{books-uri}")
            }
            return path
        }

        // Returns null when the key is missing, not a primitive, or not an integer (for example
        // "abc").
        fun readLong(resolver: BookPathResolver, json: JsonObject, key: String): Long? {
            return (json[key] as? JsonPrimitive)?.longOrNull
        }

        // Inverse of expandPath. The plain path prefix is tried before the URI form.
        fun compressPath(resolver: BookPathResolver, path: String, file: File): String {
            val uri = file.toURI().toString()
            if (path.startsWith(file.path)) {
                return "{books}" + path.removePrefix(file.path)
            }
            if (path.startsWith(uri)) {
                return "{books-uri}" + path.removePrefix(uri)
            }
            return path
        }

        // A JSON null yields null.
        fun readString(resolver: BookPathResolver, json: JsonObject, key: String): String? {
            return (json[key] as? JsonPrimitive)?.contentOrNull
        }
    }
}
