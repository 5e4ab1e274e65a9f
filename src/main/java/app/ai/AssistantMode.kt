package app.ai

/** How the assistant answers: written chat or a spoken conversation. */
enum class AssistantMode { TEXT, VOICE }
