/*
 * Server event that carries one received audio payload; the array is stored as given, not copied.
 */
package app.ai;

public final class AudioChunk implements ServerEvent {

    public final byte[] data;

    public AudioChunk(byte[] data) {
        this.data = data;
    }
}
