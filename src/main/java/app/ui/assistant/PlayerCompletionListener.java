/*
 * When playback ends, clears the shared current-player reference if it points to this player. It
 * then releases the player either way.
 */
package app.ui.assistant;

import android.media.MediaPlayer;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer player) {
        if (MediaPlayerHolder.currentPlayer == player) {
            MediaPlayerHolder.currentPlayer = null;
        }

        player.release();
    }

}
