/*
 * Announcement record with an id, text map and URL, decoded by kotlinx.serialization.
 */
package com.zalmebex.app.data.cloud

import kotlinx.serialization.Serializable

/**
 * Each field has an empty default, so input missing a key still decodes.
 */
@Serializable
data class Announcement(
    val id: String = "",
    val text: Map<String, String> = emptyMap(),
    val url: String = "",
)
