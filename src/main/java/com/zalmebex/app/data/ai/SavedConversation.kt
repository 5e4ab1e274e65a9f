package com.zalmebex.app.data.ai

import kotlinx.serialization.Serializable

/**
 * One JSON list element; startedAt sorts the history, newest first.
 */
@Serializable
data class SavedConversation(
    val id: Long,
    val kind: String,
    val startedAt: Long,
    val lines: List<SavedLine>,
)
