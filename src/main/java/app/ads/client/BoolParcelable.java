/*
 * Wraps one boolean for parceling: writeToParcel opens a record header, writes the flag as field 1
 * in integer form (true as 1, false as 0), then closes the header using the offset beginHeader
 * returned.
 */
package app.ads.client;

import app.di.ParcelWriter;

import creators.ParcelCreator;

import safeparcel.ParcelBase;

import android.os.Parcel;
import android.os.Parcelable;

public final class BoolParcelable extends ParcelBase {
    public static final Parcelable.Creator<BoolParcelable> CREATOR = new ParcelCreator(21);
    public final boolean enabled;

    public BoolParcelable(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginHeader(dest, 20293);
        ParcelWriter.writeFieldHeader(dest, 1, 4);
        dest.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.endHeader(dest, start);
    }
}
