package app.ai

/**
 * Live captions for a voice conversation: what the user said and what the model
 * said back.
 */
data class VoiceCaptions(val user: String = "", val model: String = "")
