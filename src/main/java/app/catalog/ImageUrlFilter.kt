package app.catalog

import app.net.HostPolicy
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** Whether a picture URL may be loaded under a [HostPolicy]. */
object ImageUrlFilter {
    /** An https URL whose host is one of the policy's hosts or lies under one of them. */
    fun isAllowed(url: String, policy: HostPolicy): Boolean {
        val parsed = url.toHttpUrlOrNull() ?: return false
        return parsed.isHttps && policy.imageHosts.any { parsed.host == it || parsed.host.endsWith(".$it") }
    }
}
