/*
 * Holds one shared MediaPlayer reference, null until something assigns it.
 */
package app.ui.assistant

import android.media.MediaPlayer

object MediaPlayerHolder {
    @JvmField
    var currentPlayer: MediaPlayer? = null
}
