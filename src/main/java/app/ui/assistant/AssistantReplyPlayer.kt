/*
 * Streams an assistant reply into the shared message list, then may play a short completion sound.
 * Partials from the chat call fill one reply slot, which is overwritten as text grows. On success
 * the final text replaces that slot. On failure the slot is removed and the error is published
 * through errorState. The sound player lives in the shared MediaPlayerHolder, so a new sound
 * releases the previous one, and each player releases itself when it ends or errors.
 */
package app.ui.assistant

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.ai.AiMessage
import app.ai.Role
import app.di.SoundPolicy
import com.zalmebex.app.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * The message list and the state holders are shared with the caller. play mutates them in place,
 * so the caller sees each partial reply as it arrives.
 */
internal class AssistantReplyPlayer(
    private val settings: AppContainer,
    private val messages: MutableList<AiMessage>,
    private val coroutineScope: CoroutineScope,
    private val loadingState: MutableState<Boolean>,
    private val appContext: Context,
    private val errorState: MutableState<Throwable?>,
    private val doneState: MutableState<Boolean>,
) {

    suspend fun play() {
        var replyIndex = -1
        var received = false
        runCatching {
            // The chat call gets a snapshot copy, so appending the reply does not change the
            // history being sent. The first partial fixes replyIndex at the current end. With
            // three messages it is 3: the reply is appended there, and later partials overwrite
            // index 3.
            settings.catalog.chat(messages.toList()) { partial ->
                if (replyIndex == -1) replyIndex = messages.size
                AiMessage(Role.ASSISTANT, partial, emptyList()).also { reply ->
                    if (replyIndex in messages.indices) {
                        messages[replyIndex] = reply
                    } else {
                        messages.add(reply)
                    }
                }
            }
        }.onSuccess { reply ->
            received = true
            val finalIndex = replyIndex
            val message = AiMessage(Role.ASSISTANT, reply, emptyList())
            // If no partial ever arrived, replyIndex is still -1 and the final reply is appended
            // instead.
            if (finalIndex >= 0 && finalIndex < messages.size) {
                messages[finalIndex] = message
            } else {
                messages.add(message)
            }
            // Play the completion sound when it is enabled; failure stays silent.
            val holder = MediaPlayerHolder
            runCatching {
                // Only the first emission of the setting is read. Any error while reading it
                // yields null, which skips the sound.
                settings.localStore.searchFlow.first()
            }.getOrNull()?.introSound?.takeIf { it }?.let {
                val context = appContext.applicationContext
                if (SoundPolicy.allowsIntroSound(context)) {
                    runCatching {
                        // Release any previous player first.
                        runCatching { holder.currentPlayer?.release() }
                        holder.currentPlayer = null
                        val attributes = AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build()
                        val manager = context.getSystemService(AudioManager::class.java)
                        // A null result from create returns from the block with the holder empty,
                        // and nothing plays.
                        val player = android.media.MediaPlayer.create(
                            context,
                            R.raw.book_complete,
                            attributes,
                            manager?.generateAudioSessionId() ?: 0,
                        ) ?: return@runCatching
                        player.setVolume(0.30f, 0.30f)
                        player.setOnCompletionListener(
                            android.media.MediaPlayer.OnCompletionListener {
                                it.release()
                                holder.currentPlayer = null
                            },
                        )
                        // Returning true marks the error as handled, so MediaPlayer does not go on
                        // to call the completion listener.
                        player.setOnErrorListener(
                            android.media.MediaPlayer.OnErrorListener { p, _, _ ->
                                runCatching {
                                    p.release()
                                }
                                holder.currentPlayer = null
                                true
                            },
                        )
                        holder.currentPlayer = player
                        player.start()
                    }.onFailure {
                        runCatching {
                            holder.currentPlayer?.release()
                        }.also { holder.currentPlayer = null }
                    }
                }
            }
        }.onFailure { error ->
            received = true
            // Drop only an unfinished reply, not history.
            val finalIndex = replyIndex
            // The role check stops a non-assistant message at that index from being removed. If no
            // partial arrived, nothing is removed.
            if (finalIndex >= 0 && finalIndex < messages.size &&
                messages[finalIndex].role == Role.ASSISTANT
            ) {
                messages.removeAt(finalIndex)
            }
            loadingState.value = false
            // Cancellation is rethrown after the cleanup above so the coroutine still stops. Other
            // errors are stored for the UI rather than thrown.
            if (error is CancellationException) throw error
            errorState.value = error
        }
        loadingState.value = false
        doneState.value = false
    }

}
