// Local stand-in server for tests and the start command (see README, "Stand-ins"); described in its class comment.
package local

import ai.GatewayServer
import ai.GeminiServer
import ai.OpenAiServer
import ai.LiveServer
import cloud.AccountServer
import cloud.ConfigServer
import device.KeyStoreStandIn
import gutenberg.GutenbergServer
import manga.MangaServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import openlibrary.OpenLibraryServer
import wikipedia.WikipediaServer
import wikidata.WikidataServer

/**
 * All the local stand-ins behind one loopback server, each chosen by the original host that
 * RequestInterceptor puts first in the path; [start] points the app at it (system property
 * libra.stubs). Used by the start command and the app-start tests; as a test class's rule it serves that
 * class alone, so a later class never reaches its servers or their settings.
 */
class StandIns : Dispatcher(), TestRule {
    val config = ConfigServer()
    val accounts = AccountServer()
    val gateway = GatewayServer()
    val gemini = GeminiServer()
    val openAi = OpenAiServer()
    val live = LiveServer()
    val gutenberg = GutenbergServer()
    val openLibrary = OpenLibraryServer()
    val wikipedia = WikipediaServer()
    val wikidata = WikidataServer()
    val manga = MangaServer()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val host = request.requestUrl!!.pathSegments.first()
        val server = when {
            host == "ai-worker.example" && request.requestUrl!!.encodedPath.endsWith("/v1/live") -> live
            host == "ai-worker.example" -> config
            host == "ai-gateway.example" -> gateway
            host == "generativelanguage.googleapis.com" -> gemini
            host == "llm.example" -> openAi
            host.endsWith(".googleapis.com") -> accounts
            host == "www.gutenberg.org" || host == "gutenberg.pglaf.org" -> gutenberg
            host == "openlibrary.org" -> openLibrary
            host.endsWith("wikipedia.org") -> wikipedia
            host == "query.wikidata.org" -> wikidata
            host == "api.jikan.moe" || host == "graphql.anilist.co" -> manga
            else -> return MockResponse().setResponseCode(404)
        }
        return server.dispatch(request)
    }

    fun start(): MockWebServer = MockWebServer().apply {
        dispatcher = this@StandIns
        start()
        System.setProperty("libra.stubs", url("/").toString())
        KeyStoreStandIn.install()
    }

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            val server = start()
            try {
                base.evaluate()
            } finally {
                System.clearProperty("libra.stubs")
                server.shutdown()
            }
        }
    }
}
