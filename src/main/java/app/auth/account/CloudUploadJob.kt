package app.auth.account

import app.catalog.BackupBuilder
import app.catalog.BackupResult
import app.auth.account.AuthError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The auto-sync upload, split out so [CloudClient] stays small. Only ever writes the signed-in
 * user's own document, `users/{uid}`, plus its `chunks` subcollection.
 */
internal class CloudUploadJob(private val client: CloudClient) {
    /**
     * Publish the whole library. A small library goes inline into the root document. A larger one
     * is written as chunks in full, *then* the root document is PATCHed, and only after that are
     * chunks past the new count deleted.
     */
    suspend fun upload(): BackupResult {
        val user = client.userFlow.value
            ?: throw CloudException(AuthError.WRONG_CREDENTIALS, "WRONG_CREDENTIALS")
        val (json, result) = withContext(Dispatchers.IO) { BackupBuilder(client.config).build() }
        val body = json.toString()
        // Chunks and the root document all get this same updatedAt value.
        val time = System.currentTimeMillis().toString()
        // One token is fetched up front and reused for every chunk PATCH and the root PATCH.
        val token = client.refreshIdToken()

        // Example: a 1,500,000-character body becomes chunks of 700,000, 700,000 and 100,000, so
        // count is 3. A body of 800,000 or fewer characters yields no parts and goes inline.
        val parts = if (body.length <= CloudClient.SINGLE_DOC_MAX) {
            emptyList<String>()
        } else {
            body.chunked(CloudClient.CHUNK_SIZE)
        }
        // This check runs before any write, so an oversized library leaves the cloud copy
        // untouched.
        if (parts.size > CloudClient.MAX_CHUNKS) {
            throw CloudException(AuthError.OTHER, "library too large for the cloud copy")
        }

        parts.forEachIndexed { index, part ->
            val fields = buildJsonObject {
                putJsonObject("fields") {
                    putJsonObject("data") { put("stringValue", part) }
                    putJsonObject("updatedAt") { put("integerValue", time) }
                }
            }
            val request = Request.Builder()
                .url("${CloudClient.FIRESTORE}/users/${user.uid}/chunks/$index")
                .method("PATCH", fields.toString().toRequestBody(client.jsonMediaType))
            client.execute(request, token)
        }

        val root = buildJsonObject {
            putJsonObject("fields") {
                // A count of 0 means the backup field holds the whole library.
                if (parts.isEmpty()) putJsonObject("backup") { put("stringValue", body) }
                putJsonObject("parts") { put("integerValue", parts.size.toString()) }
                putJsonObject("updatedAt") { put("integerValue", time) }
            }
        }
        val request = Request.Builder()
            .url("${CloudClient.FIRESTORE}/users/${user.uid}")
            .method("PATCH", root.toString().toRequestBody(client.jsonMediaType))
        client.execute(request, token)
        // This runs only after the root carries the new count. Cleanup failures are swallowed
        // because the upload itself has already succeeded.
        runCatching { client.deleteChunksFrom(user.uid, token, parts.size) }
        return result
    }
}
