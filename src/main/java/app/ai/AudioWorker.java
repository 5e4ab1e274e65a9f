/*
 * Runs one of two audio loops for a LiveSession, chosen by mode: 0 captures from the microphone,
 * and any other value plays back. Capture reads 16 kHz mono 16-bit PCM in 3200-byte chunks and
 * sends each as base64 JSON over the session's WebSocket unless the session is muted. Playback
 * drains the session's playback queue into a streaming AudioTrack in slices of at most 960 bytes.
 * Both loops poll the session's stopped flag, publish RMS levels to the input or output level
 * flow, and close the session with a StopReason on failure. When they end they release their audio
 * objects and set the level back to zero.
 */
package app.ai;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

import java.util.concurrent.TimeUnit;

public final class AudioWorker implements Runnable {

    /**
     * 0 selects capture; any other value selects playback.
     */
    public final int mode;

    public final LiveSession session;

    public AudioWorker(LiveSession liveSession, int mode) {
        this.mode = mode;
        this.session = liveSession;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Capture microphone audio and stream it to the session as realtime input.
                LiveSession liveSession = this.session;
                Float zero = 0.0F;
                AcousticEchoCanceler echoCanceler = null;
                NoiseSuppressor noiseSuppressor = null;
                AudioRecord record = null;
                try {
                    // The arguments are 16 kHz, channel mask 16 (mono input) and encoding 2
                    // (16-bit PCM). The record buffer is at least 12800 bytes, which is four
                    // 3200-byte chunks, or 400 ms.
                    int minBufferSize = AudioRecord.getMinBufferSize(16000, 16, 2);
                    // Audio source 7 is the voice-communication source.
                    record = new AudioRecord(7, 16000, 16, 2, Math.max(minBufferSize, 12800));
                    // 1 is STATE_INITIALIZED. Any other state means the recorder was not set up,
                    // so the session is closed with MIC and the finally block still releases the
                    // recorder.
                    if (record.getState() != 1) {
                        liveSession.close(StopReason.MIC);
                        return;
                    }
                    // The effects are optional. If creating one throws, it stays null and capture
                    // goes on without it; only non-null effects are released later.
                    if (AcousticEchoCanceler.isAvailable()) {
                        Object created;
                        try {
                            AcousticEchoCanceler canceler = AcousticEchoCanceler.create(record.getAudioSessionId());
                            if (canceler != null) {
                                canceler.setEnabled(true);
                            }
                            created = canceler;
                        } catch (Throwable th) {
                            created = null;
                        }
                        echoCanceler = (AcousticEchoCanceler) created;
                    }
                    if (NoiseSuppressor.isAvailable()) {
                        Object created;
                        try {
                            NoiseSuppressor suppressor = NoiseSuppressor.create(record.getAudioSessionId());
                            if (suppressor != null) {
                                suppressor.setEnabled(true);
                            }
                            created = suppressor;
                        } catch (Throwable th) {
                            created = null;
                        }
                        noiseSuppressor = (NoiseSuppressor) created;
                    }
                    record.startRecording();
                    // 3 is RECORDSTATE_RECORDING; if recording did not start, the session is
                    // closed with MIC.
                    if (record.getRecordingState() != 3) {
                        liveSession.close(StopReason.MIC);
                        return;
                    }
                    // 3200 bytes hold 1600 16-bit samples, which is 100 ms at 16 kHz mono.
                    byte[] buffer = new byte[3200];
                    capture:
                    while (!liveSession.getStopped().get()) {
                        int filled;
                        int read;
                        // read can return fewer bytes than asked for, so it is repeated until the
                        // buffer is full or the session stops.
                        for (filled = 0; filled < 3200 && !liveSession.getStopped().get(); filled += read) {
                            read = record.read(buffer, filled, 3200 - filled);
                            // A negative read is an error code. The session is closed unless it is
                            // already stopped, and the labelled break leaves both loops.
                            if (read < 0) {
                                if (!liveSession.getStopped().get()) {
                                    liveSession.close(StopReason.MIC);
                                }
                                break capture;
                            }
                        }
                        // A buffer that is only partly filled remains only when the session has
                        // stopped, so a partial chunk is never sent.
                        if (liveSession.getStopped().get() || filled == 0) {
                            break;
                        }
                        // While muted, audio is still read, so the recorder keeps draining, but it
                        // is neither metered nor sent.
                        if (!(Boolean) liveSession.getMuted().getValue()) {
                            kotlinx.coroutines.flow.MutableStateFlow<Float> inputLevel = liveSession.get_inputLevel();
                            Float level = ErrorMapper.INSTANCE.rmsLevel(filled, buffer);
                            inputLevel.setValue(level);
                            okhttp3.WebSocket webSocket = liveSession.getSession();
                            // When the session has no WebSocket, the chunk is dropped.
                            if (webSocket != null) {
                                // DispatchLambda 0: the chunk as base64 16 kHz PCM.
                                String data = java.util.Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(buffer, filled));
                                // The JSON is built by string concatenation; base64 output
                                // contains no characters that need escaping in it.
                                webSocket.send("{\"realtimeInput\":{\"audio\":{\"data\":\"" + data + "\",\"mimeType\":\"audio/pcm;rate=16000\"}}}");
                            }
                        }
                    }
                } catch (Throwable th) {
                    // An error after the stopped flag is set is ignored; any other error closes
                    // the session with MIC.
                    if (!liveSession.getStopped().get()) {
                        liveSession.close(StopReason.MIC);
                    }
                } finally {
                    // Each release has its own try, so one failure does not skip the rest. The
                    // level is reset last so the meter does not keep the last value.
                    try {
                        if (echoCanceler != null) {
                            echoCanceler.release();
                        }
                    } catch (Throwable th) {
                    }
                    try {
                        if (noiseSuppressor != null) {
                            noiseSuppressor.release();
                        }
                    } catch (Throwable th) {
                    }
                    if (record != null) {
                        try {
                            record.stop();
                        } catch (Throwable th) {
                        }
                    }
                    if (record != null) {
                        try {
                            record.release();
                        } catch (Throwable th) {
                        }
                    }
                    liveSession.get_inputLevel().setValue(zero);
                }
                break;
            }
            default: {
                // Play queued audio in small slices until the session stops.
                LiveSession liveSession = this.session;
                Float zero = 0.0F;
                AudioTrack track = null;
                try {
                    // The arguments are 24 kHz, channel mask 4 (mono output) and 16-bit PCM. At
                    // 48000 bytes per second, the minimum 9600-byte buffer holds 200 ms.
                    int minBufferSize = AudioTrack.getMinBufferSize(24000, 4, 2);
                    // Usage 2 is voice communication, content type 1 is speech, and transfer mode
                    // 1 is streaming, in which write blocks until the data is queued.
                    track = new AudioTrack.Builder()
                            .setAudioAttributes(new AudioAttributes.Builder().setUsage(2)
                            .setContentType(1).build())
                            .setAudioFormat(new AudioFormat.Builder().setSampleRate(24000)
                            .setChannelMask(4).setEncoding(2).build()).setTransferMode(1)
                            .setBufferSizeInBytes(Math.max(minBufferSize, 9600)).build();
                    // The track is shared with the session until the finally block sets it back to
                    // null.
                    liveSession.setAudioTrack(track);
                    track.play();
                    while (!liveSession.getStopped().get()) {
                        // The 150 ms timeout lets the loop see a stop within that time, and it
                        // zeroes the output level when no audio arrives.
                        byte[] chunk = (byte[]) liveSession.getPlaybackQueue().poll(150L, TimeUnit.MILLISECONDS);
                        if (chunk == null) {
                            liveSession.get_outputLevel().setValue(zero);
                            continue;
                        }
                        // A changed generation means playback was interrupted; the rest of the chunk is dropped.
                        int generation = liveSession.getPlaybackGeneration().get();
                        int length;
                        // Each slice is at most 960 bytes, which is 20 ms at 24 kHz 16-bit mono,
                        // so a stop or a change of generation takes effect between slices. For
                        // example, a 2500-byte chunk is written as 960, 960 and 580.
                        for (int offset = 0; offset < chunk.length && !liveSession.getStopped().get() && generation == liveSession.getPlaybackGeneration().get(); offset += length) {
                            length = Math.min(960, chunk.length - offset);
                            kotlinx.coroutines.flow.MutableStateFlow<Float> outputLevel = liveSession.get_outputLevel();
                            // The copy is used only to compute the level; the write uses the
                            // original array at offset.
                            byte[] slice = java.util.Arrays.copyOfRange(chunk, offset, offset + length);
                            Float level = ErrorMapper.INSTANCE.rmsLevel(slice.length, slice);
                            outputLevel.setValue(level);
                            int written;
                            // The generation is checked again under the session's audio lock, so a
                            // change made while another thread holds that lock is seen before
                            // writing, and written stays 0.
                            synchronized (liveSession.getAudioLock()) {
                                if (generation == liveSession.getPlaybackGeneration().get()) {
                                    written = track.write(chunk, offset, length);
                                } else {
                                    written = 0;
                                }
                            }
                            // A negative write is an error code. It drops the rest of this chunk,
                            // and the outer loop polls for the next one.
                            if (written < 0) {
                                break;
                            }
                            // After a short write, offset advances only by the bytes accepted, and
                            // the remainder goes into the next slice. A write of 0 keeps the
                            // planned length; after a generation change, the loop check then ends
                            // the chunk.
                            if (written != 0) {
                                length = written;
                            }
                        }
                    }
                } catch (Throwable th) {
                    // An error is ignored if the session is already stopped; otherwise the session
                    // is closed with FAILED.
                    if (!liveSession.getStopped().get()) {
                        liveSession.close(StopReason.FAILED);
                    }
                } finally {
                    // The track is detached from the session before it is paused, flushed and
                    // released.
                    liveSession.setAudioTrack(null);
                    try {
                        if (track != null) {
                            track.pause();
                        }
                        if (track != null) {
                            track.flush();
                        }
                    } catch (Throwable th) {
                    }
                    if (track != null) {
                        try {
                            track.release();
                        } catch (Throwable th) {
                        }
                    }
                    liveSession.get_outputLevel().setValue(zero);
                }
                break;
            }
        }
    }
}
