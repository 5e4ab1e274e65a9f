/*
 * Ties an activity's lifecycle to an ad adapter and remote config. On start, when an activity is
 * present, it hands the activity to the adapter with a cooldown in minutes read from the current
 * AppConfig and clamped to 3–1440, plus an ActionRunner callback. On stop, unless the activity is
 * only being recreated for a configuration change, it destroys the adapter and flushes pending
 * remote config. Other events do nothing.
 */
package app.ui.screens;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.actions.ActionRunner;
import app.actions.AppContainer;
import app.ads.AdAdapter;

import com.zalmebex.app.data.cloud.AppConfig;
import com.zalmebex.app.data.cloud.RemoteConfig;

import androidx.core.math.MathUtils;

import androidx.compose.runtime.State;

public final class ConfigLifecycleObserver implements LifecycleEventObserver {
    public final Activity activity;
    public final AdAdapter navigator;
    public final AppContainer cloudStore;
    public final State<String> configState;

    public ConfigLifecycleObserver(Activity activity, AdAdapter navigator, AppContainer cloudStore, State<String> configState) {
        this.activity = activity;
        this.navigator = navigator;
        this.cloudStore = cloudStore;
        this.configState = configState;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Fetched before the switch, so it is read on every event, including ones that are
        // ignored.
        RemoteConfig remoteConfig = this.cloudStore.getCloudSync();
        // Ordinals follow Lifecycle.Event order, so 1 is ON_START and 4 is ON_STOP.
        switch (event.ordinal()) {
            case 1: // ON_START
                Activity activity = this.activity;
                if (activity != null) {
                    // Clamp example: a configured 0 becomes 3, 2000 becomes 1440, and 60 passes
                    // unchanged.
                    this.navigator.onActivityResult(activity, MathUtils.clamp(((AppConfig) remoteConfig.getConfig().getValue()).getAppOpenCooldownMinutes(), 3, 1440), (kotlin.jvm.functions.Function0) new ActionRunner(this.cloudStore, this.configState));
                    return;
                }
                return;
            case 4: // ON_STOP
                Activity activity2 = this.activity;
                // A null activity still triggers teardown; during rotation-style recreation the
                // adapter and pending config are kept.
                if (activity2 == null || !activity2.isChangingConfigurations()) {
                    this.navigator.destroy();
                    remoteConfig.flushPending();
                    return;
                }
                return;
        }
    }
}
