/*
 * Client type for the FIDO2 API. It keeps one shared static API descriptor named "Fido.FIDO2_API",
 * built once when the class loads. Its constructor passes the activity context, HiddenActivity,
 * API, options and settings straight to f_2.
 */
package app.credentials;

import android.content.Context;

import androidx.credentials.playservices.HiddenActivity;

import com.google.android.gms.internal.ads.Np;

import w4.e_2;
import w4.f_2;

public final class FidoClient extends f_2 {
    public static final Np fido2Api;

    static {
        p.a_2 defaultSettings = new p.a_2(18);
        fido2Api = new Np("Fido.FIDO2_API", new A4.b_2(5), defaultSettings);
    }

    public FidoClient(Context activityContext, HiddenActivity activity, Np api, w4.b_2 options, e_2 settings) {
        super(activityContext, activity, api, options, settings);
    }
}
