/*
 * Holds one line of a saved conversation as JSON-serializable data.
 */
package com.zalmebex.app.data.ai

import kotlinx.serialization.Serializable

/**
 * A true user flag marks the user's lines; SavedConversation.title shows the first of them.
 */
@Serializable
data class SavedLine(val user: Boolean, val text: String)
