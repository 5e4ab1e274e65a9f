package app.actions

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor of the app's one OkHttp client. When the system property "libra.stubs" holds the base
 * URL of a local stand-in (such as http://127.0.0.1:8080), each request to another host goes there,
 * with the original host as the first path segment: https://host.org/a?b=1 becomes
 * http://127.0.0.1:8080/host.org/a?b=1. Unset, requests go out unchanged.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val stubs = System.getProperty("libra.stubs")?.toHttpUrl() ?: return chain.proceed(request)
        val url = request.url
        if (url.host == stubs.host) return chain.proceed(request)
        val local = stubs.newBuilder()
            .addPathSegment(url.host)
            .addEncodedPathSegments(url.encodedPath.removePrefix("/"))
            .encodedQuery(url.encodedQuery)
            .build()
        return chain.proceed(request.newBuilder().url(local).build())
    }
}
