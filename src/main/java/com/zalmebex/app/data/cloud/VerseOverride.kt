package com.zalmebex.app.data.cloud

import kotlinx.serialization.Serializable

/** A verse reference with its text per language. */
@Serializable
data class VerseOverride(
    val ref: String = "",
    val text: Map<String, String> = emptyMap(),
)
