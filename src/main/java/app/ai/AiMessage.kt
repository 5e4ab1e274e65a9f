package app.ai

/** One chat message with its role, text and image attachments. */
data class AiMessage(
    val role: Role,
    val text: String,
    val attachments: List<MediaAttachment>,
)
