/*
 * Sends the user to text-to-speech setup, each step falling back to a broader settings screen when
 * its activity cannot start.
 */
package app.reader2

import android.content.Context
import android.content.Intent

internal fun installTtsData(context: android.content.Context) {
    runCatching {
        context.startActivity(
            android.content.Intent(android.speech.tts.TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }.onFailure {
        // If the installer cannot open, the engine settings are tried instead.
        openTtsSettings(context)
    }
}

internal fun openTtsSettings(context: Context) {
    runCatching {
        context.startActivity(
            Intent("com.android.settings.TTS_SETTINGS")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }.onFailure {
        // Fall back to the general settings screen.
        runCatching {
            // A failure here is dropped, so with none of these screens nothing opens.
            context.startActivity(
                Intent("android.settings.SETTINGS")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }
}
