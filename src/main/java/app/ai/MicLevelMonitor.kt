/*
 * Reads 16 kHz mono 16-bit audio from the voice-communication source in 40 ms buffers and computes
 * each buffer's RMS level. It calls owner.interrupt on the main thread once six buffers in a row
 * are loud. The loop runs only while the scope is active and owner.generation still equals the
 * generation captured at construction. Changing the controller's generation therefore stops an
 * older monitor. Every exit goes through the finally block, which releases the recorder and the
 * canceller.
 */
package app.ai

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.math.sqrt

/**
 * Watches the microphone level for barge-in: when the last six buffers are all loud,
 * the user is talking, so the assistant is interrupted. Runs only when the platform
 * echo canceller is available.
 */
@SuppressLint("MissingPermission")
internal class MicLevelMonitor(
    private val owner: VoiceChatController,
    private val generation: Int,
    private val scope: CoroutineScope,
) {
    /**
     * This is kept in a field so the finally block can release a canceller that was created inside
     * the try.
     */
    private var cancelerRef: AcousticEchoCanceler? = null

    suspend fun run() {
        val minBuffer = AudioRecord.getMinBufferSize(
            16_000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
        )
        // getMinBufferSize returns zero or a negative error code when the format is unsupported,
        // so no recorder is created.
        if (minBuffer <= 0) return
        val rec = try {
            // The buffer is at least 16000 bytes, which is half a second of 16-bit mono audio at
            // 16 kHz.
            AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                16_000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                maxOf(minBuffer, 16_000),
            )
        } catch (e: Exception) {
            return
        }
        try {
            // An uninitialised recorder still passes through finally and is released.
            if (rec.state != AudioRecord.STATE_INITIALIZED) return

            // No echo canceller: no barge-in detection.
            if (!AcousticEchoCanceler.isAvailable()) return
            val canceler = runCatching {
                // create() can return null.
                AcousticEchoCanceler.create(rec.audioSessionId)?.also { it.enabled = true }
            }.getOrNull() ?: return
            cancelerRef = canceler

            rec.startRecording()
            val buffer = ShortArray(640) // 40 ms at 16 kHz
            val levels = ArrayDeque<Float>()
            val startedAt = System.currentTimeMillis()

            while (scope.isActive && owner.generation == generation) {
                val read = rec.read(buffer, 0, buffer.size)
                // A read error or an empty read ends monitoring with no retry.
                if (read <= 0) return

                var sumOfSquares = 0.0
                for (i in 0 until read) {
                    // Dividing by 32768 maps samples into -1..1, so rms falls between 0 and 1, the
                    // scale of the 0.07 threshold.
                    val sample = buffer[i] / 32768.0
                    sumOfSquares += sample * sample
                }
                val rms = sqrt(sumOfSquares / read).toFloat()

                // Ignore the first 0.5 s.
                if (System.currentTimeMillis() - startedAt < 500) continue

                // Keep the last 12 levels.
                levels.addLast(rms)
                if (levels.size > 12) levels.removeFirst()

                // Six 40 ms buffers are about 240 ms of sound at or above 0.07. One quieter buffer
                // among the last six prevents the interrupt.
                if (levels.size >= 6 && levels.takeLast(6).all { it >= 0.07f }) {
                    withContext(Dispatchers.Main) {
                        owner.interrupt()
                    }
                    return
                }
            }
        } finally {
            // stop is wrapped in runCatching because the early returns can reach here before
            // startRecording was called.
            runCatching { rec.stop() }
            runCatching { cancelerRef?.release() }
            rec.release()
        }
    }
}
