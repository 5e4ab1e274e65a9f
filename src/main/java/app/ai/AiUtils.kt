package app.ai

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.regex.Pattern

/**
 * Turns a raw HTTP error into an [ErrorKind] from its status code plus a
 * case-insensitive substring scan of the whole response body.
 */
fun classifyError(body: String, httpCode: Int): ErrorKind {
    val b = body.lowercase()
    return when {
        // This check must come before the plain 429 branch, or daily and credit limits would be
        // reported as RATE_LIMIT.
        httpCode == 429 && (b.contains("perday") || b.contains("per day") || b.contains("daily") ||
            b.contains("insufficient") || b.contains("credits")) -> ErrorKind.QUOTA
        httpCode == 429 -> ErrorKind.RATE_LIMIT
        httpCode == 402 -> ErrorKind.QUOTA
        httpCode == 401 || httpCode == 403 -> ErrorKind.INVALID_KEY
        // A 400 counts as a key problem only when the body mentions the API key.
        httpCode == 400 && (b.contains("api key") || b.contains("api_key")) -> ErrorKind.INVALID_KEY
        httpCode == 404 -> ErrorKind.MODEL_UNAVAILABLE
        httpCode == 400 && b.contains("model") && (b.contains("not found") || b.contains("not supported") ||
            b.contains("does not exist")) -> ErrorKind.MODEL_UNAVAILABLE
        else -> ErrorKind.OTHER
    }
}

/** Maps an error of the shared gateway to an [ErrorKind] from its codes, then as [classifyError] does. */
fun classifySharedError(code: Int, body: String): ErrorKind =
    // Order matters because the first match wins. A body holding both "BANNED" and
    // "GLOBAL_LIMIT" yields SHARED_BANNED. A 429 whose body says "DEVICE_LIMIT" yields
    // SHARED_DAILY_LIMIT, not SHARED_BUSY. Matching is case-sensitive and by substring, so
    // "REGION" also matches any longer token that contains it.
    if (body.contains("UPDATE_REQUIRED") || code == 426) {
        ErrorKind.SHARED_UPDATE
    } else if (body.contains("BANNED")) {
        ErrorKind.SHARED_BANNED
    } else if (body.contains("UNSUPPORTED_MEDIA") || code == 415) {
        ErrorKind.UNSUPPORTED_MEDIA
    } else if (body.contains("DEVICE_LIMIT") || body.contains("IP_LIMIT")) {
        ErrorKind.SHARED_DAILY_LIMIT
    } else if (body.contains("GLOBAL_LIMIT")) {
        ErrorKind.SHARED_BUSY
    } else if (body.contains("REGION") || code == 451) {
        ErrorKind.SHARED_REGION
    } else if (body.contains("DISABLED")) {
        ErrorKind.SHARED_OFF
    } else if (body.contains("TOO_LARGE") || code == 413) {
        ErrorKind.TOO_LARGE
    } else if (code == 429 || code == 502 || code == 503 || code == 504) {
        ErrorKind.SHARED_BUSY
    } else {
        // Anything left unmatched is handed to the same classifier that the personal key's routes use.
        classifyError(body, code)
    }

/**
 * Returns the `thinkingConfig` object that turns thinking off for Gemini "Flash" models;
 * null for anything that doesn't take one.
 */
fun thinkingConfig(model: String): JsonObject? {
    val m = model.lowercase()
    // Models without "flash" in their name get no thinkingConfig at all.
    if (!m.contains("flash")) return null
    // A single digit from 3 to 9 after "gemini-" matches, so "gemini-3-flash" gets thinkingLevel
    // minimal.
    if (Pattern.compile("gemini-[3-9]").matcher(m).find()) {     // Gemini 3 and later
        return buildJsonObject { put("thinkingLevel", "minimal") }
    }
    // 2.5 Flash and the -latest aliases: disable thinking.
    return if (m.contains("2.5-flash") || m == "gemini-flash-latest" || m == "gemini-flash-lite-latest") {
        buildJsonObject { put("thinkingBudget", 0) }              // 0 disables thinking
    } else null
}
