// Local stand-in server for tests and the start command (see README, "Stand-ins"); described in its class comment.
package cloud

import java.util.Base64
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for the cloud account REST service (paths start with the host, as RequestInterceptor
 * sends them): identitytoolkit.googleapis.com/v1/accounts:{signUp, signInWithPassword, sendOobCode,
 * lookup, delete}, securetoken.googleapis.com/v1/token (refresh) and firestore.googleapis.com/v1/
 * documents (GET, PATCH, DELETE; a GET of a collection lists it). Accounts, tokens and documents
 * live in memory; a document under users/{uid} is only served to that user's bearer token. Errors
 * come as {"error": {"code": 400, "message": CODE}}.
 */
class AccountServer : Dispatcher() {
    private class Account(val uid: String, val email: String, val password: String, var verified: Boolean = false)

    private val accounts = mutableMapOf<String, Account>()
    private val idTokens = mutableMapOf<String, Account>()
    private val refreshTokens = mutableMapOf<String, Account>()
    private val documents = sortedMapOf<String, JsonObject>()
    private var issued = 0

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        val body = request.body.readUtf8()
        return when {
            path.startsWith("/identitytoolkit.googleapis.com/v1/accounts:") ->
                accounts(path.substringAfter(':'), Json.parseToJsonElement(body).jsonObject)
            path == "/securetoken.googleapis.com/v1/token" ->
                refreshTokens["http://x/?$body".toHttpUrl().queryParameter("refresh_token")]?.let { session(it, "id_token", "refresh_token", "expires_in") }
                    ?: error("INVALID_REFRESH_TOKEN")
            path.startsWith("/firestore.googleapis.com/v1/") ->
                firestore(request.method!!, path.removePrefix("/firestore.googleapis.com/v1/"), idTokens[request.getHeader("Authorization")?.removePrefix("Bearer ")], body)
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun accounts(action: String, req: JsonObject): MockResponse {
        fun field(name: String) = req[name]?.jsonPrimitive?.contentOrNull.orEmpty()
        val email = field("email")
        val caller = idTokens[field("idToken")]
        return when (action) {
            "signUp" -> when {
                '@' !in email -> error("INVALID_EMAIL")
                email in accounts -> error("EMAIL_EXISTS")
                field("password").length < 6 -> error("WEAK_PASSWORD : Password should be at least 6 characters")
                else -> session(Account("u${++issued}", email, field("password")).also { accounts[email] = it })
            }
            "signInWithPassword" -> accounts[email]?.takeIf { it.password == field("password") }?.let { session(it) }
                ?: error("INVALID_LOGIN_CREDENTIALS")
            // The mailed verification link counts as followed at once.
            "sendOobCode" -> (if (field("requestType") == "VERIFY_EMAIL") caller?.also { it.verified = true } else accounts[email])
                ?.let { ok(buildJsonObject { put("email", it.email) }) } ?: error("EMAIL_NOT_FOUND")
            "lookup" -> caller?.let {
                ok(buildJsonObject { put("users", buildJsonArray { add(buildJsonObject { put("localId", it.uid); put("email", it.email); put("emailVerified", it.verified) }) }) })
            } ?: error("INVALID_ID_TOKEN")
            "delete" -> caller?.let { gone ->
                accounts.remove(gone.email)
                idTokens.values.removeAll { it == gone }
                refreshTokens.values.removeAll { it == gone }
                ok(JsonObject(emptyMap()))
            } ?: error("INVALID_ID_TOKEN")
            else -> MockResponse().setResponseCode(404)
        }
    }

    /** A fresh ID token (a JWT-shaped string whose payload holds the claims) and refresh token. */
    private fun session(a: Account, id: String = "idToken", refresh: String = "refreshToken", expires: String = "expiresIn"): MockResponse {
        issued++
        val claims = buildJsonObject { put("user_id", a.uid); put("email", a.email); put("email_verified", a.verified); put("n", issued) }
        // The third part of the token is fixed text, not a signature, unlike the service's real ID
        // tokens, which are signed JWTs.
        val token = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toString().toByteArray()) + ".sig"
        // Tokens here never expire, although expiresIn says 3600; the real service stops accepting
        // an ID token an hour after it is issued.
        idTokens[token] = a
        refreshTokens["r$issued"] = a
        return ok(buildJsonObject { put("localId", a.uid); put("user_id", a.uid); put("email", a.email); put(id, token); put(refresh, "r$issued"); put(expires, "3600") })
    }

    private fun firestore(method: String, name: String, caller: Account?, body: String): MockResponse {
        val owner = name.substringAfter("/documents/users/", "").substringBefore('/')
        if (caller == null || owner != caller.uid) return error("PERMISSION_DENIED", 403)
        fun doc(key: String, fields: JsonObject) = buildJsonObject { put("name", key); put("fields", fields) }
        // Documents come back with only name and fields, with no createTime or updateTime, and
        // name is the path after v1/ rather than a full resource name. An empty or unknown
        // collection gets 404 here, where Firestore's list call answers an empty object.
        return when (method) {
            "PATCH" -> Json.parseToJsonElement(body).jsonObject["fields"]!!.jsonObject.let { documents[name] = it; ok(doc(name, it)) }
            "DELETE" -> if (documents.remove(name) != null) ok(JsonObject(emptyMap())) else error("NOT_FOUND", 404)
            else -> documents[name]?.let { ok(doc(name, it)) } ?: documents.filterKeys { it.substringBeforeLast('/') == name }
                .takeIf { it.isNotEmpty() }
                ?.let { found -> ok(buildJsonObject { put("documents", buildJsonArray { found.forEach { (k, v) -> add(doc(k, v)) } }) }) }
                ?: error("NOT_FOUND", 404)
        }
    }

    private fun ok(json: JsonObject) = MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString())

    /**
     * Both services' real errors carry more than this code and message pair, such as Firestore's
     * status field.
     */
    private fun error(message: String, code: Int = 400) =
        MockResponse().setResponseCode(code).setBody(buildJsonObject { put("error", buildJsonObject { put("code", code); put("message", message) }) }.toString())
}
