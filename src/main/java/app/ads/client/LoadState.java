/*
 * Mutable bundle of loading flags, counters and a listener, with defaults and a field-by-field
 * copy constructor.
 */
package app.ads.client;

import events.EventListener;

public final class LoadState {
    public boolean closed;
    public boolean enabled;
    public int mode;
    public boolean pending;
    public EventListener listener;
    public int index;
    public int count;

    public LoadState() {
        this.enabled = false;
        // index starts at -1, so no position is selected until one is set; mode starts at 1, not
        // 0.
        this.index = -1;
        this.count = 0;
        this.closed = false;
        this.mode = 1;
        this.pending = false;
    }

    /**
     * The listener reference is shared, not duplicated, so both instances point at the same
     * listener object.
     */
    public LoadState(LoadState other) {
        this.enabled = other.enabled;
        this.index = other.index;
        this.count = other.count;
        this.closed = other.closed;
        this.mode = other.mode;
        this.listener = other.listener;
        this.pending = other.pending;
    }
}
