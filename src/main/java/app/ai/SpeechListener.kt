/*
 * Bridges Android speech recognition callbacks into the shared VoiceChatController state. Partial
 * results update the live user text in the chat and draft as an open message. A final result
 * closes that message, appends it to a bounded history, resets per-turn reply fields and launches
 * a reply job tagged with a new generation. Errors are handled only while the controller is
 * listening: network errors retry after a pause, unknown errors rebuild the recognizer, and
 * repeated failures end the session with an error.
 */
package app.ai

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SpeechListener(
    private val controller: VoiceChatController
) : RecognitionListener {

    override fun onReadyForSpeech(params: Bundle?) {
    }

    override fun onBeginningOfSpeech() {
        // Hearing speech clears errorCount, but fallbackCount is left as is, so retries keep
        // adding up.
        controller.errorCount = 0
    }

    override fun onRmsChanged(rmsdB: Float) {
        // Maps rmsdB to a 0..1 meter level: -2 dB gives 0, 4 dB gives 0.5, and 10 dB or more gives
        // 1.
        controller.levelState.value =
            ((rmsdB + 2f) / 12f).coerceIn(0f, 1f)
    }

    override fun onBufferReceived(buffer: ByteArray?) {
    }

    override fun onEndOfSpeech() {
        controller.levelState.value = 0f
    }

    override fun onError(
        error: Int
    ) {
        val localController =
            controller

        // Errors that arrive after the controller has left ListeningStatus are ignored, so a late
        // callback cannot restart or shut down a turn that has moved on.
        if (
            localController.state.value !=
            ListeningStatus
        ) {
            return
        }

        when (error) {
            // Network problems: retry after a short pause
            SpeechRecognizer.ERROR_NETWORK_TIMEOUT,
            SpeechRecognizer.ERROR_NETWORK,
            SpeechRecognizer.ERROR_SERVER -> {
                // This branch shares fallbackCount with the branch for other errors. For example,
                // two unknown errors followed by one network error reach 3 and end with OFFLINE.
                localController.fallbackCount++

                if (
                    localController.fallbackCount >= 3
                ) {
                    localController.shutdownWithError(
                        RecognizerError.OFFLINE
                    )

                    return
                }

                // Waits 800 ms on the controller's scope before retrying, so this callback returns
                // at once.
                localController.scope.launch {
                    delay(800)

                    localController.startListening()
                }
            }

            SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> {
                localController.shutdownWithError(
                    RecognizerError.PERMISSION
                )

                return
            }

            SpeechRecognizer.ERROR_SPEECH_TIMEOUT,
            SpeechRecognizer.ERROR_NO_MATCH -> {
                // Silence and no-match go to onListenError instead of the fallback count.
                localController.onListenError()

                return
            }

            // Any other error: recreate the recognizer and listen again
            else -> {
                localController.fallbackCount++

                if (
                    localController.fallbackCount >= 6
                ) {
                    localController.shutdownWithError(
                        RecognizerError.NO_RECOGNIZER
                    )

                    return
                }

                // The old recognizer is destroyed before it is replaced. The listener must then be
                // attached to the new instance, or its callbacks would never arrive here.
                localController.recognizer?.destroy()

                localController.recognizer =
                    SpeechRecognizer.createSpeechRecognizer(
                        localController.context
                    )

                localController.recognizer
                    ?.setRecognitionListener(this)

                localController.scope.launch {
                    delay(400)

                    localController.startListening()
                }

                return
            }
        }
    }

    override fun onResults(
        results: Bundle?
    ) {
        val localController =
            controller

        if (
            localController.state.value !=
            ListeningStatus
        ) {
            return
        }

        // Uses the first candidate, trimmed. A null bundle or an empty list gives an empty string,
        // which is treated like a missed turn.
        val text =
            results
                ?.getStringArrayList(
                    SpeechRecognizer.RESULTS_RECOGNITION
                )
                ?.firstOrNull()
                ?.trim()
                .orEmpty()

        if (
            text.isBlank()
        ) {
            controller.onListenError()

            return
        }

        // Leaving ListeningStatus here means any later recognizer errors for this turn are ignored
        // by onError.
        localController.state.value =
            IdleState

        localController.levelState.value = 0f

        localController.busyState.value = false

        localController.chatState.value =
            localController.chatState.value.copy(user = text)

        // open = false closes the draft entry that partial results kept open.
        localController.draftState.value =
            localController.draftState.value
                .addMessage(
                    text,
                    user = true,
                    open = false
                )

        // Only the history copy is cut to 1200 characters; the chat and draft keep the full text.
        localController.messages.add(
            AiMessage(
                Role.USER,
                text.take(
                    1200
                ),
                emptyList()
            )
        )

        // Drops the oldest entries so that at most 12 remain; with 13 after the add, the first is
        // removed.
        while (
            localController.messages.size > 12
        ) {
            localController.messages.removeAt(0)
        }

        // Gives the turn a new generation, which is passed to RetryReplyJob. The streamed text,
        // spoken offset and finished flag are cleared so the reply starts empty.
        localController.generation++

        val newGeneration =
            localController.generation

        localController.partialText = ""

        localController.finalText = ""

        localController.spokenOffset = 0

        localController.turnFinished = false

        localController.audioJob =
            localController.scope.launch {
                RetryReplyJob(
                        controller,
                        newGeneration
                    )()
            }
    }

    override fun onPartialResults(
        partialResults: Bundle?
    ) {
        // Unlike onResults, this text is not trimmed and is not gated on listening state.
        val text =
            partialResults
                ?.getStringArrayList(
                    SpeechRecognizer.RESULTS_RECOGNITION
                )
                ?.firstOrNull()
                .orEmpty()

        if (
            text.isBlank()
        ) {
            return
        }

        controller.chatState.value =
            controller.chatState.value.copy(user = text)

        val currentDraft =
            controller.draftState.value

        // Each partial is added with open = true; onResults later adds the final text with open =
        // false.
        controller.draftState.value =
            currentDraft.addMessage(
                text,
                user = true,
                open = true
            )
    }

    override fun onEvent(
        eventType: Int,
        params: Bundle?
    ) {
    }
}
