/*
 * On a playback error, clears the shared current player if it is this one, then releases the
 * player. Returning true marks the error as handled.
 */
package app.ui.assistant;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        if (MediaPlayerHolder.currentPlayer == player) {
            MediaPlayerHolder.currentPlayer = null;
        }

        player.release();
        return true;
    }

}
