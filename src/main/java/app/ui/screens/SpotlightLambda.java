/*
 * A no-argument action. Kind 0 opens the store link built from config.updateUrl. Any other kind
 * chooses a spotlight entry, saves it as "spotlight" in the "world" preferences and returns it
 * wrapped in c0_2.
 */
package app.ui.screens;

import W4.E7;
import W4.Z4_2;

import X.c0_2;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmebex.app.data.cloud.AppConfig;

import common.CommonKt;

import data.Countries;

import links.Links;

import java.util.ArrayList;

public final class SpotlightLambda implements n6.a_2 {
    public final int kind;
    public final Context context;
    public final AppConfig config;

    public SpotlightLambda(Context context, AppConfig config, int kind) {
        this.kind = kind;
        this.context = context;
        this.config = config;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    String updateUrl = this.config.updateUrl;
                    Context context = this.context;
                    CommonKt.openUrl(context, Links.storeUrl(context, updateUrl));
                    return Y5.C_2.a;
                }
            default:
                {
                    AppConfig config = this.config;
                    boolean enabled = config.isFeatureEnabled("moroccoSpotlight");
                    int spotlight = 0;
                    // The share is the configured percent clamped to 0..100 when the feature flag
                    // is on, and 0 when it is off.
                    int percent = enabled ? E7.c(config.moroccoSpotlightPercent, 0, 100) : 0;
                    SharedPreferences sharedPreferences = this.context.getSharedPreferences("world", 0);
                    // The value -1 marks that nothing has been stored yet, so no entry is excluded
                    // as the previous one.
                    int previous = sharedPreferences.getInt("spotlight", -1);
                    q6.c_2 random = q6.d_2.m;
                    // Outside the configured share, pick another entry that differs from the last one shown.
                    if (random.d(100) >= E7.c(percent, 0, 100)) {
                        s6.e_2 indices = Z4_2.e(Countries.countryCodes);
                        ArrayList list = new ArrayList<>();
                        s6.f_2 iterator = indices.iterator();
                        while (iterator.o) {
                            Object element = iterator.next();
                            int code = ((Number) element).intValue();
                            // Index 0 is left out because it is the in-share choice, and previous
                            // is left out so the same entry is not shown twice in a row.
                            if (code != 0 && code != previous) {
                                list.add(element);
                            }
                        }
                        spotlight = ((Number) list.get(random.d(list.size()))).intValue();
                    }
                    // The choice is saved so the next call can exclude it.
                    sharedPreferences.edit().putInt("spotlight", spotlight).apply();
                    return new c0_2(spotlight);
                }
        }
    }
}
