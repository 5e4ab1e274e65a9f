package app.auth.account

import app.net.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonObject

suspend fun CloudClient.restoreBackup() {
    val user = userState.value ?: throw CloudException(AuthError.WRONG_CREDENTIALS, "WRONG_CREDENTIALS")
    val response = try {
        val rootReq = HttpRequest()
        rootReq.url("https://firestore.googleapis.com/v1/projects/your-project-id/databases/(default)/documents/users/${user.uid}")
        rootReq.method("GET", null)
        val idToken = refreshIdToken()
        execute(rootReq, idToken)
    } catch (e: CloudException) {
        // A missing user document means no backup; other errors pass through unchanged.
        if (e.message == "404") throw CloudException(AuthError.NO_BACKUP, "NO_BACKUP") else throw e
    }
    val rootFields = json.parseToJsonElement(response).jsonObject["fields"] ?: throw CloudException(AuthError.NO_BACKUP, "NO_BACKUP")
    val rf = rootFields.jsonObject
    // An absent or unparsable part count reads as 0, so the single backup field is used.
    val parts = readNested(rf, "parts", "integerValue")?.toIntOrNull() ?: 0
    val backup: String?
    if (parts <= 0) {
        backup = readNested(rf, "backup", "stringValue")
    } else {
        // Split backups are read from chunk documents, at most 40 of them.
        val version = readNested(rf, "updatedAt", "integerValue")
        val idToken = refreshIdToken()
        val sb = StringBuilder()
        for (i in 0 until minOf(parts, 40)) {
            val req = HttpRequest()
            req.url("https://firestore.googleapis.com/v1/projects/your-project-id/databases/(default)/documents/users/${user.uid}/chunks/$i")
            req.method("GET", null)
            val chunk = json.parseToJsonElement(execute(req, idToken))
            val fields = chunk.jsonObject["fields"] ?: throw CloudException(AuthError.NO_BACKUP, "NO_BACKUP")
            val cf = fields.jsonObject
            if (readNested(cf, "updatedAt", "integerValue") != version) throw CloudException(AuthError.NO_BACKUP, "NO_BACKUP")
            sb.append(readNested(cf, "data", "stringValue") ?: "")
        }
        backup = sb.toString()
    }
    // This covers a missing backup field and chunks that were all empty.
    if (backup.isNullOrBlank()) throw CloudException(AuthError.NO_BACKUP, "NO_BACKUP")
    val backupJson = json.parseToJsonElement(backup).jsonObject
    withContext(Dispatchers.IO) { backupStore.restore(backupJson, true) }
}
