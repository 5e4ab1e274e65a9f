package app.ai

/** Where a voice chat stands ([VoiceChatController.state]). */
sealed interface SpeechState

/** Not started yet. */
object Idle : SpeechState

/** The recognizer listens to the user. */
object ListeningStatus : SpeechState

/** The user's words are in; the reply is being asked for. */
object IdleState : SpeechState

/** The reply is spoken. */
object Speaking : SpeechState

/** Listening gave up after repeated misses; a tap listens again. */
object Stopped : SpeechState

/** The session is over, with the reason it ended ([error] null when the user ended it). */
data class ReadyState(val error: RecognizerError?) : SpeechState
