/*
 * Lists the model IDs a provider offers, with the query chosen by config type. Gemini and
 * OpenAI-compatible configs query their models endpoint through client.execute and parse the JSON,
 * while the shared config always yields its single fixed ID. A response that lacks the list field
 * yields an empty list.
 */
package app.ai

import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Request

class ListModelsJob(
    private val provider: CacheMarker,
    private val client: GeminiClient,
) {
    suspend operator fun invoke(): List<String> {
        val json = client.json
        val httpClient = client.httpClient
        return when (val p = provider) {
            is GeminiConfig -> {
                val httpReq = Request.Builder().apply {
                    // Only one page of up to 200 models is requested, and no page token is
                    // followed.
                    url("https://generativelanguage.googleapis.com/v1beta/models?pageSize=200")
                    header("x-goog-api-key", p.apiKey)
                }
                // Names lose their "models/" prefix and must then not contain any unsupported
                // prefix; a kept entry with no name throws on !!. Flash-lite names sort last,
                // because false sorts before true, then the rest sort alphabetically, so
                // gemini-2.0-flash-lite, gemini-2.5-pro, gemini-1.5-flash become gemini-1.5-flash,
                // gemini-2.5-pro, gemini-2.0-flash-lite.
                json
                    .parseToJsonElement(client.execute(httpReq.build(), httpClient))
                    .jsonObject["models"]
                    ?.jsonArray
                    .orEmpty()
                    .map { it.jsonObject }
                    // Only models that offer generateContent are listed.
                    .filter { obj ->
                        obj["supportedGenerationMethods"]?.jsonArray
                            ?.any { it.jsonPrimitive.content == "generateContent" } == true
                    }.map { it["name"]!!.jsonPrimitive.content.removePrefix("models/") }
                    .filterNot { name -> GeminiClient.unsupportedModelPrefixes.any { name.contains(it) } }
                    .sortedWith(compareBy({ it.lowercase().contains("flash-lite") }, { it }))
            }

            is SharedConfig -> listOf("libra-shared")
            is OpenAiCompatibleConfig -> {
                val httpReq = Request.Builder().apply {
                    url("${p.baseUrl}/models")
                    header("Authorization", "Bearer ${p.apiKey}")
                }
                // Entries without a string id are skipped, and IDs containing "embed" in any case
                // sort after the rest.
                json
                    .parseToJsonElement(client.execute(httpReq.build(), httpClient))
                    .jsonObject["data"]
                    ?.jsonArray
                    .orEmpty()
                    .mapNotNull { it.jsonObject["id"]?.jsonPrimitive?.contentOrNull }
                    .sortedWith(compareBy({ it.lowercase().contains("embed") }, { it }))
            }
        }
    }
}
