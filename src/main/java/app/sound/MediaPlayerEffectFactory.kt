package app.sound

import android.content.Context
import android.media.MediaPlayer
import app.ai.sheet.EmptyDisposable
import app.ai.sheet.PlaybackCompletion
import app.ai.sheet.PlaybackError
import app.di.AudioSupport
import app.playback.PlaybackHandle
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class MediaPlayerEffectFactory(
    private val kind: Int,
    private val enabled: Boolean,
    private val context: Context
) {
    /**
     * Kinds 0, 2 and 3, and any other value, start a player and hand it to PlayerDisposable with
     * slots 0 to 3. Kind 1 plays once and relies on its completion and error listeners instead of
     * disposal.
     */
    operator fun invoke(scope: DisposableEffectScope): DisposableEffectResult = when (kind) {
        0 -> {
            val player = createPlayer(R.raw.assistant_presence_loop)
            player?.start()
            PlayerDisposable(scope, player, 0)
        }
        1 -> {
            createPlayer(R.raw.assistant_play)?.let { player ->
                val holder = PlaybackHandle(player)
                // A volume failure is ignored so that playback still starts.
                runCatching { player.setVolume(0.36f, 0.36f) }
                player.setOnCompletionListener(PlaybackCompletion(holder))
                player.setOnErrorListener(PlaybackError(holder))
                // If start throws, the holder is released so the player is not left open.
                runCatching { player.start() }.onFailure { holder.release() }
            }
            EmptyDisposable()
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
     * Returns null when sound is disabled or audio is unavailable. Callers then skip playback
     * through safe calls.
     */
    private fun createPlayer(resId: Int): MediaPlayer? =
        if (enabled && AudioSupport.isAvailable(context)) {
            AudioSupport.createPlayer(context, resId)
        } else null
}
