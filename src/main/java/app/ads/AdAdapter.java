package app.ads;

import B6.i0_2;
import app.actions.ActionRunner;
import app.ai.DispatchLambda2;
import app.ui.screens.ScreenEffect;
import X.o_2;
import j0.r_2;

import android.app.Activity;

/**
 * Contract for one ad backend: configuration with a callback, requesting, rendering inside a
 * composition, showing, pausing and destruction.
 */
public interface AdAdapter {
    void configure(Activity activity, DispatchLambda2 callback);
    void handleMessage(Activity activity, int code, int resultCode, String data);
    boolean isLoaded();
    boolean isShowing();
    void renderAd(final r_2 modifier, o_2 composer, final int changed);
    void requestAd(Activity activity, ScreenEffect effect);
    void showAd(Activity activity);
    void destroy();
    void onPause(Activity activity);
    i0_2 getAdSettings();
    void onActivityResult(Activity activity, int requestCode, ActionRunner action);
}
