/*
 * Tests RequestInterceptor against a MockWebServer. When the system property "libra.stubs" is set,
 * a request to another host is sent to that base URL, with the original host put before its path.
 * When the property is unset, the request goes out unchanged.
 */
package app.actions

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class RequestInterceptorTest {
    private val server = MockWebServer().apply { start() }
    /**
     * clearProperty removes the property and returns its old value, so each test starts with it
     * unset and tearDown can restore it.
     */
    private val saved = System.clearProperty("libra.stubs")

    @After
    fun tearDown() {
        saved?.let { System.setProperty("libra.stubs", it) }
        server.shutdown()
    }

    @Test
    fun sendsOutsideHostsToTheStandInWhenSet() {
        System.setProperty("libra.stubs", server.url("/").toString())
        server.enqueue(MockResponse().setBody("ok"))
        val client = OkHttpClient.Builder().addInterceptor(RequestInterceptor()).build()
        client.newCall(Request.Builder().url("https://books.example.org/a/b?q=1%202").build()).execute().use {
            assertEquals("ok", it.body!!.string())
        }
        assertEquals("/books.example.org/a/b?q=1%202", server.takeRequest().path)
    }

    @Test
    fun leavesRequestsUnchangedWhenUnset() {
        server.enqueue(MockResponse())
        // The server as a proxy sees the request as it went out.
        val client = OkHttpClient.Builder().proxy(server.toProxyAddress()).addInterceptor(RequestInterceptor()).build()
        client.newCall(Request.Builder().url("http://books.example.org/a?q=1").build()).execute().close()
        val request = server.takeRequest()
        assertEquals("books.example.org", request.getHeader("Host"))
        // A request line sent through a proxy carries the absolute URL, so scheme, host and query
        // all went out as written.
        assertEquals("GET http://books.example.org/a?q=1 HTTP/1.1", request.requestLine)
    }
}
