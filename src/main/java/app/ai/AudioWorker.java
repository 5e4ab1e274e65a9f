package app.ai;

import app.di.JsonBuilderExt;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

import java.util.concurrent.TimeUnit;

/**
 * Mode 0 records from the microphone; any other mode plays audio. Both loops run until the
 * session's stopped flag is set, so run blocks its thread.
 */
public final class AudioWorker implements Runnable {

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
                    // Records 16 kHz mono 16-bit PCM from the voice-communication source. The
                    // buffer is at least 12800 bytes, which is 400 ms at 32000 bytes per second.
                    int minBufferSize = AudioRecord.getMinBufferSize(16000, 16, 2);
                    record = new AudioRecord(7, 16000, 16, 2, Math.max(minBufferSize, 12800));
                    // A recorder that failed to initialize is reported as a mic stop and is still
                    // released in finally.
                    if (record.getState() != 1) {
                        liveSession.fail(StopReason.MIC);
                        return;
                    }
                    // Effects are optional: if creating one throws, recording continues without
                    // it.
                    if (AcousticEchoCanceler.isAvailable()) {
                        Object created;
                        try {
                            AcousticEchoCanceler canceler = AcousticEchoCanceler.create(record.getAudioSessionId());
                            if (canceler != null) {
                                canceler.setEnabled(true);
                            }
                            created = canceler;
                        } catch (Throwable th) {
                            created = Y5.a_2.b(th);
                        }
                        echoCanceler = created instanceof Y5.k_2 ? null : (AcousticEchoCanceler) created;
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
                            created = Y5.a_2.b(th);
                        }
                        noiseSuppressor = created instanceof Y5.k_2 ? null : (NoiseSuppressor) created;
                    }
                    record.startRecording();
                    // startRecording can return without recording, so any state other than
                    // recording fails the session.
                    if (record.getRecordingState() != 3) {
                        liveSession.fail(StopReason.MIC);
                        return;
                    }
                    // Each message carries up to 3200 bytes: 1600 samples, which is 100 ms at 16
                    // kHz.
                    byte[] buffer = new byte[3200];
                    capture:
                    while (!liveSession.stopped.get()) {
                        int filled;
                        int read;
                        // Keeps reading until the buffer is full, since read may return fewer
                        // bytes. Stopping mid-fill drops the partial buffer.
                        for (filled = 0; filled < 3200 && !liveSession.stopped.get(); filled += read) {
                            read = record.read(buffer, filled, 3200 - filled);
                            // A negative read is an error code. It fails the session only if the
                            // session was not already stopping.
                            if (read < 0) {
                                if (!liveSession.stopped.get()) {
                                    liveSession.fail(StopReason.MIC);
                                }
                                break capture;
                            }
                        }
                        if (liveSession.stopped.get() || filled == 0) {
                            break;
                        }
                        // While muted, audio is still read but is neither measured nor sent. With
                        // no open socket, the chunk is dropped.
                        if (!(Boolean) liveSession.muted.getValue()) {
                            B6.k0_2 inputLevel = liveSession.inputLevel;
                            Float level = LiveAudio.computeLevel(filled, buffer);
                            inputLevel.k(null, level);
                            b7.f_2 webSocket = liveSession.webSocket;
                            if (webSocket != null) {
                                L6.s_2 builder = new L6.s_2();
                                JsonBuilderExt.putObject(builder, "realtimeInput", new RealtimeInputBuilder(filled, 0, buffer));
                                webSocket.g(builder.a().toString());
                            }
                        }
                    }
                } catch (Throwable th) {
                    // Errors raised after stopped was set are not reported.
                    if (!liveSession.stopped.get()) {
                        liveSession.fail(StopReason.MIC);
                    }
                } finally {
                    // Effects are released before the recorder. Each release is guarded so that
                    // one failure does not skip the rest.
                    try {
                        if (echoCanceler != null) {
                            echoCanceler.release();
                        }
                    } catch (Throwable th) {
                        Y5.a_2.b(th);
                    }
                    try {
                        if (noiseSuppressor != null) {
                            noiseSuppressor.release();
                        }
                    } catch (Throwable th) {
                        Y5.a_2.b(th);
                    }
                    if (record != null) {
                        try {
                            record.stop();
                        } catch (Throwable th) {
                            Y5.a_2.b(th);
                        }
                    }
                    if (record != null) {
                        try {
                            record.release();
                        } catch (Throwable th) {
                            Y5.a_2.b(th);
                        }
                    }
                    liveSession.inputLevel.k(null, zero);
                }
                break;
            }
            default: {
                // Play queued audio in small slices until the session stops.
                LiveSession liveSession = this.session;
                Float zero = 0.0F;
                AudioTrack track = null;
                try {
                    // Plays 24 kHz mono 16-bit PCM for voice communication. The buffer is at least
                    // 9600 bytes, which is 200 ms at 48000 bytes per second.
                    int minBufferSize = AudioTrack.getMinBufferSize(24000, 4, 2);
                    track = new AudioTrack.Builder()
                            .setAudioAttributes(new AudioAttributes.Builder().setUsage(2)
                            .setContentType(1).build())
                            .setAudioFormat(new AudioFormat.Builder().setSampleRate(24000)
                            .setChannelMask(4).setEncoding(2).build()).setTransferMode(1)
                            .setBufferSizeInBytes(Math.max(minBufferSize, 9600)).build();
                    // Published while playing and cleared first in finally.
                    liveSession.audioTrack = track;
                    track.play();
                    while (!liveSession.stopped.get()) {
                        // The 150 ms timeout bounds how long a stop goes unnoticed. Idle time
                        // resets the output level to zero.
                        byte[] chunk = (byte[]) liveSession.playbackQueue.poll(150L, TimeUnit.MILLISECONDS);
                        if (chunk == null) {
                            liveSession.outputLevel.k(null, zero);
                            continue;
                        }
                        // A changed generation means playback was interrupted; the rest of the chunk is dropped.
                        int generation = liveSession.playbackGeneration.get();
                        int length;
                        for (int offset = 0; offset < chunk.length && !liveSession.stopped.get() && generation == liveSession.playbackGeneration.get(); offset += length) {
                            // Each 960-byte slice is 480 samples, 20 ms at 24 kHz, so the level
                            // follows playback closely.
                            length = Math.min(960, chunk.length - offset);
                            B6.k0_2 outputLevel = liveSession.outputLevel;
                            L6.n_2 json = LiveAudio.json;
                            byte[] slice = Z5.l_2.m(chunk, offset, offset + length);
                            Float level = LiveAudio.computeLevel(slice.length, slice);
                            outputLevel.k(null, level);
                            int written;
                            synchronized (liveSession.trackLock) {
                                // The generation is checked again under trackLock right before
                                // writing. A change skips the slice and ends the loop.
                                if (generation == liveSession.playbackGeneration.get()) {
                                    written = track.write(chunk, offset, length);
                                } else {
                                    written = 0;
                                }
                            }
                            // A negative result is an error code, so the rest of the chunk is
                            // abandoned.
                            if (written < 0) {
                                break;
                            }
                            // A partial write advances only by the bytes written. Zero keeps the
                            // slice length, so the loop can end on the changed generation.
                            if (written != 0) {
                                length = written;
                            }
                        }
                    }
                } catch (Throwable th) {
                    if (!liveSession.stopped.get()) {
                        liveSession.fail(StopReason.FAILED);
                    }
                } finally {
                    liveSession.audioTrack = null;
                    try {
                        // flush only discards data on a paused or stopped track, so pause must
                        // come first.
                        if (track != null) {
                            track.pause();
                        }
                        if (track != null) {
                            track.flush();
                        }
                    } catch (Throwable th) {
                        Y5.a_2.b(th);
                    }
                    if (track != null) {
                        try {
                            track.release();
                        } catch (Throwable th) {
                            Y5.a_2.b(th);
                        }
                    }
                    liveSession.outputLevel.k(null, zero);
                }
                break;
            }
        }
    }
}
