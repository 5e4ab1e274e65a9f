/*
 * Carries an enabled flag, an app-event listener and a token binder across a Parcel. The
 * constructor turns a raw listener binder into an AppEventListener, using the same-process object
 * when there is one and otherwise wrapping the binder in AppEventListenerProxy. writeToParcel
 * reverses this by writing the listener back as its binder, so fields 1 to 3 of the record are the
 * flag, the listener binder and the token.
 */
package app.ads.client;

import creators.ParcelCreator;

import app.di.ParcelWriter;

import adsclient.AppEventListener;
import adsclient.AppEventListenerProxy;

import safeparcel.ParcelBase;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.v8;

public final class AppEventParcelable extends ParcelBase {
    public static final Parcelable.Creator<AppEventParcelable> CREATOR = new ParcelCreator(22);
    public final boolean enabled;
    public final AppEventListener listener;
    public final IBinder token;

    public AppEventParcelable(boolean enabled, IBinder listenerBinder, IBinder token) {
        this.enabled = enabled;
        AppEventListener appEventListener = null;
        if (listenerBinder != null) {
            int i = v8.n;
            // queryLocalInterface returns the object itself only when the binder lives in this
            // process; otherwise the result is not an AppEventListener and the binder is wrapped
            // in a proxy.
            IInterface queryLocalInterface = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAppEventListener");
            if (queryLocalInterface instanceof AppEventListener) {
                appEventListener = (AppEventListener) queryLocalInterface;
            } else {
                appEventListener = new AppEventListenerProxy(listenerBinder);
            }
        }
        this.listener = appEventListener;
        this.token = token;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginHeader(dest, 20293);
        ParcelWriter.writeFieldHeader(dest, 1, 4);
        dest.writeInt(this.enabled ? 1 : 0);
        AppEventListener appEventListener = this.listener;
        // A null listener is written as a null binder, so an instance without a listener still
        // writes field 2.
        ParcelWriter.writeBinder(dest, 2, appEventListener == null ? null : appEventListener.asBinder());
        ParcelWriter.writeBinder(dest, 3, this.token);
        ParcelWriter.endHeader(dest, start);
    }
}
