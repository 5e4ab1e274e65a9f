/*
 * Two shared SyncState instances, synced and pending, extending SerialKindBase directly.
 */
package app.state;

import app.di.SerialKindBase;

public final class SyncState extends SerialKindBase {
    public static final SyncState synced = new SyncState();
    public static final SyncState pending = new SyncState();
}
