package app.ai

/** The state of a live call: idle, connecting, live since a time ([LiveMarker]) or ended ([EndedState]). */
interface SessionState {
    object Idle : SessionState

    object Connecting : SessionState
}

/** A call that has ended, with why; null when it ended normally. */
data class EndedState(val reason: StopReason?) : SessionState
