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
) {
    /** The first thing the user said, shown in the list of saved chats. */
    val title: String get() = lines.firstOrNull { it.user }?.text.orEmpty()
}
