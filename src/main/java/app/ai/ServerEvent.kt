package app.ai

/**
 * One event of a live server message: these, and [AudioChunk], [ErrorResult], [InputText] and
 * [OutputText].
 */
interface ServerEvent {
    object SetupComplete : ServerEvent

    object Interrupted : ServerEvent

    object TurnComplete : ServerEvent

    object GoAway : ServerEvent
}
