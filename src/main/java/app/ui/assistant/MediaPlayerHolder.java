package app.ui.assistant;

import android.media.MediaPlayer;

public final class MediaPlayerHolder {
    /**
     * The completion and error listeners clear this only when it matches their player.
     */
    public static MediaPlayer currentPlayer;
    public static final MediaPlayerHolder INSTANCE = new MediaPlayerHolder();
}
