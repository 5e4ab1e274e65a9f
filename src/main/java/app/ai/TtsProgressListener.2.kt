package app.ai

import app.speech.SpeechHighlight
import app.speech.SpeechPlayer
import app.speech.anchorAt
import kotlinx.coroutines.launch

/** Kind 1 of [TtsProgressListener]: the utterance events of the Listen player, [SpeechPlayer]. */
internal object PlayerProgress {
    fun onError(player: SpeechPlayer, id: String) {
                player.scope.launch { player.handleUtteranceError(id) }
    }

    fun onDone(player: SpeechPlayer, id: String) {
                player.scope.launch { player.handleUtteranceDone(id) }
    }

    fun onRangeStart(player: SpeechPlayer, id: String, start: Int, end: Int) {
                val index = player.indexOf(id)
                if (index != null) {
                    val paragraph = player.paragraphs.getOrNull(index)
                    if (paragraph != null) {
                        // Map offsets in the spoken text back to the displayed paragraph.
                        val spoken = player.spokenTexts[index]
                        // offsets maps spoken-text indices to paragraph indices. Start is clamped
                        // up to text.length, so offsets must hold text.length + 1 entries.
                        val rangeStart = (if (spoken != null) spoken.offsets[start.coerceIn(0, spoken.text.length)] else start)
                            .coerceIn(0, paragraph.length)
                        var rangeEnd = end
                        if (spoken != null) {
                            // end is exclusive, so the last included character (end - 1) is mapped
                            // and 1 is added. If spoken chars 0..4 map to paragraph 10..14, range
                            // (0, 5) ends at 15.
                            rangeEnd = if (end > start) {
                                spoken.offsets[(end - 1).coerceIn(0, spoken.text.length)] + 1
                            } else {
                                spoken.offsets[end.coerceIn(0, spoken.text.length)]
                            }
                        }
                        // Clamping from rangeStart means the highlight is never inverted, even
                        // when the mapped end falls before the start.
                        val clampedEnd = rangeEnd.coerceIn(rangeStart, paragraph.length)
                        player.highlight.value = SpeechHighlight(
                            player.state.value.chapter,
                            index,
                            rangeStart,
                            clampedEnd,
                            anchorAt(paragraph, rangeStart),
                            anchorAt(paragraph, clampedEnd),
                        )
                    }
                }
    }

    fun onStart(player: SpeechPlayer, id: String) {
                // The current utterance is recorded before the handler is launched, which may run
                // later.
                player.setCurrentUtterance(id)
                player.scope.launch { player.handleUtteranceStart(id) }
    }
}
