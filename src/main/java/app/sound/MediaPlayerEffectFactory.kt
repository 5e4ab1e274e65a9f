/*
 * Builds the DisposableEffect result that plays an assistant sound for one UI state. The kind
 * picks the raw sound, and every player comes from createPlayer, so nothing plays when sound is
 * off. The other kinds start their player and stop and release it when the effect is disposed.
 * Kind 1 instead registers its player in the shared MediaPlayerHolder and keeps it playing after
 * disposal.
 */
package app.sound

import android.content.Context
import android.media.MediaPlayer
import app.di.SoundPolicy
import app.ui.assistant.MediaPlayerHolder
import app.ui.assistant.PlayerCompletionListener
import app.ui.assistant.PlayerErrorListener
import com.zalmebex.app.R
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class MediaPlayerEffectFactory(
    private val kind: Int,
    private val enabled: Boolean,
    private val context: Context
) {
    operator fun invoke(scope: DisposableEffectScope): DisposableEffectResult = when (kind) {
        0 -> {
            val player = createPlayer(R.raw.assistant_presence_loop)
            player?.start()
            PlayerDisposable(scope, player, 0)
        }
        // Kind 1 plays at volume 0.36 on both channels. If start fails, the holder is cleared and
        // the player is released, so no unstarted player stays registered.
        1 -> {
            createPlayer(R.raw.assistant_play)?.let { player ->
                val holder = MediaPlayerHolder
                holder.currentPlayer = player
                runCatching { player.setVolume(0.36f, 0.36f) }
                player.setOnCompletionListener(PlayerCompletionListener())
                player.setOnErrorListener(PlayerErrorListener())
                runCatching { player.start() }.onFailure { holder.currentPlayer = null; player.release() }
            }
            // Disposal does nothing here, so this sound is not cut off when the effect leaves.
            scope.onDispose {}
        }
        2 -> {
            val player = createPlayer(R.raw.assistant_processing_loop)
            player?.start()
            PlayerDisposable(scope, player, 1)
        }
        3 -> {
            val player = createPlayer(R.raw.assistant_error_bell)
            player?.start()
            PlayerDisposable(scope, player, 2)
        }
        else -> {
            val player = createPlayer(R.raw.assistant_error_loop)
            player?.start()
            PlayerDisposable(scope, player, 3)
        }
    }

    /**
     * Returns null, which means silence, when enabled is false or SoundPolicy refuses. The ?.
     * calls above and the disposer accept that null.
     */
    private fun createPlayer(resId: Int): MediaPlayer? =
        if (enabled && SoundPolicy.allowsIntroSound(context)) {
            MediaPlayer.create(context, resId)
        } else null
}

/** Stops and releases [player] when the effect leaves; [slot] names the sound (0 to 3). */
private fun PlayerDisposable(scope: DisposableEffectScope, player: MediaPlayer?, slot: Int): DisposableEffectResult =
    scope.onDispose { player?.run { runCatching { stop() }; release() } }
