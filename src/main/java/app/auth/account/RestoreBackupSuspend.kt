/*
 * Downloads the signed-in user's backup and imports it into the catalog. The backup is stored
 * either inline in the user document or across chunk documents, and the root's parts count chooses
 * between them. No user throws WRONG_CREDENTIALS, and a 404, missing fields or a blank result
 * throw NO_BACKUP.
 */
package app.auth.account

import app.catalog.BackupResult
import app.catalog.importBackup
import okhttp3.Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonObject

suspend fun CloudClient.restoreBackup(): BackupResult {
    val user = userState.value ?: throw CloudException(AuthError.WRONG_CREDENTIALS, "WRONG_CREDENTIALS")
    val response = try {
        val rootReq = Request.Builder()
        rootReq.url("${CloudClient.FIRESTORE}/users/${user.uid}")
        rootReq.method("GET", null)
        val idToken = refreshIdToken()
        execute(rootReq, idToken)
    } catch (e: CloudException) {
        if (e.message == "404") throw CloudException(AuthError.NO_BACKUP, "NO_BACKUP") else throw e
    }
    val rootFields = json.parseToJsonElement(response).jsonObject["fields"] ?: throw CloudException(AuthError.NO_BACKUP, "NO_BACKUP")
    val rf = rootFields.jsonObject
    // A missing or non-numeric parts count becomes 0, which selects the inline backup field.
    val parts = nestedString(rf, "parts", "integerValue")?.toIntOrNull() ?: 0
    val backup: String?
    if (parts <= 0) {
        backup = nestedString(rf, "backup", "stringValue")
    } else {
        // Split backups are read from chunk documents, at most 40 of them.
        val version = nestedString(rf, "updatedAt", "integerValue")
        val idToken = refreshIdToken()
        val sb = StringBuilder()
        for (i in 0 until minOf(parts, 40)) {
            val req = Request.Builder()
            req.url("${CloudClient.FIRESTORE}/users/${user.uid}/chunks/$i")
            req.method("GET", null)
            val chunk = json.parseToJsonElement(execute(req, idToken))
            val fields = chunk.jsonObject["fields"] ?: throw CloudException(AuthError.NO_BACKUP, "NO_BACKUP")
            val cf = fields.jsonObject
            // Each chunk's updatedAt must equal the root's, so only pieces tagged with the same
            // version are concatenated. A missing data field adds nothing.
            if (nestedString(cf, "updatedAt", "integerValue") != version) throw CloudException(AuthError.NO_BACKUP, "NO_BACKUP")
            sb.append(nestedString(cf, "data", "stringValue") ?: "")
        }
        backup = sb.toString()
    }
    if (backup.isNullOrBlank()) throw CloudException(AuthError.NO_BACKUP, "NO_BACKUP")
    // The joined string must parse as a JSON object. It is re-serialised to bytes and imported on
    // the IO dispatcher.
    val backupJson = json.parseToJsonElement(backup).jsonObject
    // The cloud copy carries no book files: a downloaded book comes back without its file.
    return withContext(Dispatchers.IO) { config.importBackup(backupJson.toString().toByteArray(), true) }
}
