/*
 * Talks to Firebase Auth over REST, to the Secure Token service and to Firestore through one
 * OkHttp client, and turns HTTP and network failures in execute into CloudException values.
 * Sign-up and sign-in post credentials, then parseUser keeps the ID token and its expiry in
 * memory, writes the refresh token and the user's identity to prefs, and publishes the user on
 * userState. refreshIdToken hands out the cached token or exchanges the stored refresh token under
 * a mutex. clearSession wipes both the in-memory and the stored halves of that state.
 */
package app.auth.account

import android.content.Context
import android.util.Base64
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import app.catalog.BookPathResolver
import app.auth.account.AuthError
import app.ai.AiKeyStore
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The account cloud: Firebase Auth REST sign-up and token refresh, plus the signed-in user's
 * Firestore document.
 *
 * Errors are values: every failure is a [CloudException] carrying a stable [AuthError] code.
 */
class CloudClient(
    private val httpClient: OkHttpClient,
    private val prefs: AiKeyStore,
    internal val config: BookPathResolver,
) {
    internal val json = Json { ignoreUnknownKeys = true }
    /**
     * Also used by CloudUploadJob for the bodies of its Firestore PATCH requests.
     */
    internal val jsonMediaType = "application/json".toMediaType()
    /**
     * Serializes refreshIdToken, so concurrent callers start at most one token exchange and later
     * callers reuse the token it stored.
     */
    private val refreshMutex = Mutex()

    /**
     * Rebuilds the user from prefs at construction, so a session outlives a restart. It is null
     * when AuthErrors reports no configuration or no uid is stored.
     */
    internal val userState = MutableStateFlow<CloudUser?>(
        if (!AuthErrors.isConfigured()) {
            null
        } else {
            prefs.get("cloud_uid")?.let { uid ->
                val flags = prefs.get("cloud_flags") ?: "v"
                CloudUser(
                    uid = uid,
                    email = prefs.get("cloud_email").orEmpty(),
                    google = 'g' in flags,
                    verified = 'v' in flags,
                )
            }
        },
    )
    /**
     * A read-only view for observers; only saveUser and clearSession change the value.
     */
    val userFlow: StateFlow<CloudUser?> = userState

    /**
     * Held only in memory, so after a restart this is null and refreshIdToken must exchange the
     * stored refresh token first.
     */
    private var idToken: String? = null
    private var tokenExpiryMillis: Long = 0

    /** Epoch millis of the last sign-in. */
    var lastSignInMillis: Long = 0
        private set

    suspend fun signUp(email: String, password: String): CloudUser {
        // authenticate creates the account and stores its ID token, which the verification-mail
        // request below sends.
        val user = authenticate("accounts:signUp", email, password)
        // Best effort: the account already exists at this point.
        runCatching {
            withContext(Dispatchers.IO) {
                post(
                    "$AUTH/accounts:sendOobCode?key=$API_KEY",
                    buildJsonObject {
                        put("requestType", "VERIFY_EMAIL")
                        put("idToken", idToken)
                    },
                )
            }
        }
        // A failure of the verification mail was swallowed by runCatching, so the new user is
        // still returned.
        return user
    }

    suspend fun authenticate(path: String, email: String, password: String): CloudUser =
        withContext(Dispatchers.IO) {
            // The path selects the Identity Toolkit call (sign-up or password sign-in);
            // returnSecureToken asks for the ID and refresh tokens that parseUser stores.
            post(
                "$AUTH/$path?key=$API_KEY",
                buildJsonObject {
                    put("email", email)
                    put("password", password)
                    put("returnSecureToken", true)
                },
            ).parseUser(email, google = false)
        }

    /**
     * Clears the same prefs keys that saveUser and storeTokens write, then publishes null so
     * observers see the signed-out state.
     */
    fun clearSession() {
        idToken = null
        tokenExpiryMillis = 0
        lastSignInMillis = 0
        for (key in listOf(
            "cloud_uid",
            "cloud_email",
            "cloud_refresh",
            "cloud_flags",
        )) {
            prefs.put(key, null)
        }
        userState.value = null
    }

    internal fun JsonObject.parseUser(fallbackEmail: String, google: Boolean): CloudUser {
        // A response without localId cannot identify the account, so it fails as OTHER before
        // anything is stored.
        val uid = string("localId") ?: throw CloudException(AuthError.OTHER, "OTHER")
        val token = string("idToken")
        storeTokens(token, string("expiresIn"), string("refreshToken"))
        lastSignInMillis = System.currentTimeMillis()
        var verified = true
        // Google users always count as verified; others count as verified only when the response's
        // emailVerified is "true" or the token's own claim says so.
        if (!google && this["emailVerified"]?.jsonPrimitive?.contentOrNull != "true") {
            // Without the flag in the response, fall back to the ID token's own claim.
            val claimed = token != null && runCatching {
                // The JWT payload is the second dot-separated segment, in unpadded base64url. A
                // missing token, a missing segment or bad JSON all make getOrNull yield null, so
                // claimed is false.
                val payload = Base64.decode(
                    token.split('.')[1],
                    Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING,
                )
                json.parseToJsonElement(String(payload, Charsets.UTF_8)).jsonObject["email_verified"]
                    ?.jsonPrimitive?.contentOrNull == "true"
            }.getOrNull() == true
            if (!claimed) verified = false
        }
        // The address typed by the user is used when the response carries none.
        val user = CloudUser(uid, string("email") ?: fallbackEmail, google, verified)
        saveUser(user)
        return user
    }

    private fun storeTokens(token: String?, expiresIn: String?, refresh: String?) {
        idToken = token
        // expiresIn is in seconds; if it is absent or not numeric it defaults to 3600, so the
        // expiry becomes now plus 3,600,000 ms.
        tokenExpiryMillis =
            System.currentTimeMillis() + (expiresIn?.toLongOrNull() ?: 3_600L) * 1_000
        // The stored refresh token is replaced only when the response includes one.
        refresh?.let { prefs.put("cloud_refresh", it) }
    }

    internal fun saveUser(user: CloudUser) {
        prefs.put("cloud_uid", user.uid)
        prefs.put("cloud_email", user.email)
        // For example, a verified non-Google user is stored as "v" and a Google user as "gv".
        prefs.put(
            "cloud_flags",
            (if (user.google) "g" else "") + (if (user.verified) "v" else ""),
        )
        userState.value = user
    }

    /** The string at [outer].[inner] in [obj], or null when either is absent. */
    internal fun nestedString(obj: JsonObject, outer: String, inner: String): String? =
        obj[outer]?.jsonObject?.get(inner)?.jsonPrimitive?.contentOrNull

    /** A live token, refreshing under the lock once it is within a minute of expiry. */
    internal suspend fun refreshIdToken(): String = refreshMutex.withLock {
        val live = idToken
        // A token that expires at T is reused only until T minus 60,000 ms, so no request sets out
        // with a token about to lapse.
        if (live != null && System.currentTimeMillis() < tokenExpiryMillis - 60_000) return@withLock live
        // After clearSession, or with no refresh token ever stored, the caller is told to sign in
        // again.
        val refresh = prefs.get("cloud_refresh")
            ?: throw CloudException(AuthError.NEEDS_RECENT_LOGIN, "NEEDS_RECENT_LOGIN")
        // The Secure Token endpoint takes a form-encoded grant rather than JSON, so this request
        // is built here instead of going through post.
        val request = Request.Builder()
            .url(TOKENS)
            .method(
                "POST",
                FormBody.Builder()
                    .add("grant_type", "refresh_token")
                    .add("refresh_token", refresh)
                    .build(),
            )
        val obj = json.parseToJsonElement(execute(request, idToken = null)).jsonObject
        // This service answers with snake_case names, and a rotated refresh token replaces the
        // stored one.
        storeTokens(obj.string("id_token"), obj.string("expires_in"), obj.string("refresh_token"))
        // Null here means the response held no id_token.
        idToken ?: throw CloudException(AuthError.NEEDS_RECENT_LOGIN, "NEEDS_RECENT_LOGIN")
    }

    /** Sign in with e-mail and password. */
    suspend fun signIn(email: String, password: String): CloudUser =
        authenticate("accounts:signInWithPassword", email, password)

    /** Mail a password-reset link to [email]. */
    suspend fun sendPasswordReset(email: String) {
        withContext(Dispatchers.IO) {
            // The response is parsed and discarded, so only a thrown CloudException tells the
            // caller anything.
            post(
                "$AUTH/accounts:sendOobCode?key=$API_KEY",
                buildJsonObject {
                    put("requestType", "PASSWORD_RESET")
                    put("email", email.trim())
                },
            )
        }
    }

    /**
     * Sign in with the Google account that Credential Manager hands over; true for an account
     * made by this sign-in. With no credential on the device it fails with NO_CREDENTIAL.
     */
    suspend fun signInWithGoogle(context: Context): Boolean {
        val option = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId("<GOOGLE_OAUTH_CLIENT_ID>")
            .build()
        val credential = try {
            CredentialManager.create(context).getCredential(context, GetCredentialRequest(listOf(option))).credential
        } catch (e: NoCredentialException) {
            throw CloudException(AuthError.NO_CREDENTIAL, "NO_CREDENTIAL")
        }
        // createFrom reads the Google ID token out of the credential's data bundle, and the
        // network step runs on the IO dispatcher.
        withContext(Dispatchers.IO) { signInWithIdp(GoogleIdTokenCredential.createFrom(credential.data).idToken) }
        // signInWithIdp keeps no "new user" flag of the answer, so a Google sign-in counts as returning.
        return false
    }

    /**
     * Delete the account, its backup and the local session; false when the last sign-in is too
     * old for that, so the caller asks for the password first.
     */
    suspend fun deleteAccount(): Boolean = withContext(Dispatchers.IO) {
        try {
            deleteAccountAndData()
            true
        } catch (e: CloudException) {
            // Only NEEDS_RECENT_LOGIN becomes false; every other code is rethrown.
            if (e.code != AuthError.NEEDS_RECENT_LOGIN) throw e
            false
        }
    }

    /** Sign in again with [password] as [user], then delete the account. */
    suspend fun deleteAccount(context: Context, user: CloudUser, password: String) {
        // A fresh sign-in renews the tokens and lastSignInMillis, so if deletion still reports an
        // old login, that is raised as an error instead of returning false.
        signIn(user.email, password)
        if (!deleteAccount()) throw CloudException(AuthError.NEEDS_RECENT_LOGIN, "NEEDS_RECENT_LOGIN")
    }

    /**
     * Sends no Authorization header. The response must be a JSON object or parsing throws.
     */
    fun post(url: String, body: JsonObject): JsonObject {
        val request = Request.Builder()
            .url(url)
            .method("POST", body.toString().toRequestBody(jsonMediaType))
        return json.parseToJsonElement(execute(request, idToken = null)).jsonObject
    }

    fun execute(request: Request.Builder, idToken: String?): String {
        if (idToken != null) {
            request.header("Authorization", "Bearer $idToken")
        }
        val response = try {
            // A blocking call, so callers run it on the IO dispatcher.
            httpClient.newCall(request.build()).execute()
        } catch (e: IOException) {
            throw CloudException(AuthError.NETWORK, e.message ?: "network")
        }
        // use closes the response even when an exception is thrown below.
        response.use {
            val body = it.body?.string() ?: ""
            if (!it.isSuccessful) {
                // A 404 gets the fixed message "404" so that deleteChunksFrom can recognise a
                // missing collection or document.
                if (it.code == 404) throw CloudException(AuthError.OTHER, "404")
                // Other failures take their code from the error body, with the message capped at
                // 200 characters.
                throw CloudException(AuthErrors.codeFor(body), body.take(200))
            }
            return body
        }
    }

    /** Best-effort removal of chunk documents a larger previous upload left behind. */
    internal fun deleteChunksFrom(uid: String, token: String, from: Int) {
        val list = try {
            execute(
                Request.Builder()
                    .url("$FIRESTORE/users/$uid/chunks?pageSize=$MAX_CHUNKS")
                    .get(),
                token,
            )
        } catch (e: CloudException) {
            // A 404 means no chunks collection exists, so there is nothing to delete.
            if (e.message != "404") throw e
            return
        }
        val documents = json.parseToJsonElement(list).jsonObject["documents"]?.jsonArray ?: emptyList()
        for (doc in documents) {
            val name = doc.jsonObject.string("name") ?: continue
            // A document name ends with its chunk index; for example ".../chunks/12" gives 12, and
            // non-numeric names are skipped.
            val index = name.substringAfterLast('/').toIntOrNull() ?: continue
            // With from = 3, chunks 0 to 2 are kept and every listed index from 3 up is deleted.
            if (index < from) continue
            runCatching {
                execute(
                    Request.Builder().url("https://firestore.googleapis.com/v1/$name").delete(),
                    token,
                )
            }.onFailure { if (it !is CloudException || it.message != "404") throw it }
        }
    }

    companion object {
        internal const val API_KEY = "YOUR_FIREBASE_API_KEY"
        private const val AUTH = "https://identitytoolkit.googleapis.com/v1"
        private const val TOKENS = "https://securetoken.googleapis.com/v1/token?key=$API_KEY"
        private const val PROJECT = "YOUR_FIREBASE_PROJECT_ID"
        /**
         * The base for the users/{uid} documents and their chunks subcollection.
         */
        internal const val FIRESTORE =
            "https://firestore.googleapis.com/v1/projects/$PROJECT/databases/(default)/documents"

        /** Above this length the library is split into chunk documents. */
        internal const val SINGLE_DOC_MAX = 800_000
        /**
         * A 1,500,000-character body splits into chunks of 700,000, 700,000 and 100,000, which
         * makes 3 parts.
         */
        internal const val CHUNK_SIZE = 700_000
        /**
         * This also sets the listing's pageSize, so one page covers every chunk index an upload
         * can write, up to 28,000,000 characters.
         */
        internal const val MAX_CHUNKS = 40

        /** The primitive content of [key], or null when it is absent. */
        fun JsonObject.string(key: String): String? = this[key]?.jsonPrimitive?.contentOrNull
    }
}
