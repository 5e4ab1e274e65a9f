/*
 * Maps a Java protocol name to OkHttp's TlsVersion, throwing IllegalArgumentException that quotes
 * the name when no branch matches.
 */
package app.di

import okhttp3.TlsVersion

object TlsVersionParser {
    fun parseTlsVersion(javaName: String): TlsVersion =
        when (javaName) {
            "" -> TlsVersion.TLS_1_3
            "" -> TlsVersion.TLS_1_2
            "" -> TlsVersion.TLS_1_1
            "" -> TlsVersion.TLS_1_0
            "" -> TlsVersion.SSL_3_0
            else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
        }
}
