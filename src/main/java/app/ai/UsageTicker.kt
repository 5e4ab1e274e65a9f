package app.ai

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.time.LocalDate
import java.time.ZoneOffset

/** The 50 ms ticker (amplitude decay, usage seconds, minute limit). */
internal class UsageTicker(
    private val owner: VoiceChatController,
    private val scope: CoroutineScope,
) {
    suspend fun run() {
        var tickMillis = 0
        if (!scope.isActive) return
        delay(50)
        while (true) {
            if (owner.state.value == ListeningStatus) {
                // The level decays by 18% per tick, down to a floor of 0.18: 1.0, then 0.82, then
                // 0.67.
                owner.amplitudeState.value = maxOf(owner.amplitudeState.value * 0.82f, 0.18f)
            }
            val state = owner.state.value
            if (
                state != Idle &&
                state !is ReadyState
            ) {
                // Only active states use up time; Idle and Ready do not count.
                tickMillis += 50
                if (tickMillis >= 1000) {
                    // Subtracting instead of resetting keeps the remainder past 1000.
                    tickMillis -= 1000
                    owner.secondsUsed += 1
                    // Persist periodically
                    if (owner.secondsUsed % 5 == 0) {
                        // The day is stored as an ISO UTC date next to the running seconds.
                        val today = LocalDate.now(ZoneOffset.UTC).toString()
                        owner.prefs.edit()
                            .putString("day", today)
                            .putInt("seconds", owner.secondsUsed)
                            .apply()
                    }
                    // Minute limit: when nothing is left, the session ends
                    if (owner.dailyMinutes > 0) {
                        // The budget is dailyMinutes × 60 seconds; for example, 3 gives 180 s. A
                        // value of zero or less skips the limit.
                        val remaining = (owner.dailyMinutes * 60 - owner.secondsUsed).coerceAtLeast(0)
                        if (remaining <= 0) {
                            // Ticking stops after shutdown, so secondsUsed is not counted again.
                            owner.shutdownWithError(RecognizerError.MINUTES)
                            break
                        }
                    }
                }
            }
            if (!scope.isActive) break
            delay(50)
        }
    }
}
