/*
 * Composable callback that renders DebugAppConfig for one config and tag. Every kind value takes
 * the same path, and the incoming changedArg is not read; the flag passed on is always X.b_2.G(1).
 * The result returned is Y5.C_2.a.
 */
package app.ui.screens;

import com.zalmebex.app.data.cloud.AppConfig;

public final class AppConfigAction implements n6.e_2 {
    public final int kind;
    public final AppConfig config;
    public final String tag;

    /**
     * The changed parameter is not stored; only kind, config and tag are kept.
     */
    public AppConfigAction(AppConfig config, String tag, int changed, int kind) {
        this.kind = kind;
        this.config = config;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        X.o_2 composer = (X.o_2) composerArg;
        switch (kind) {
            case 0:
                {
                    int changed = X.b_2.G(1);
                    MainScreenKt.DebugAppConfig(config, this.tag, composer, changed);
                    break;
                }
            case 1:
                {
                    int changed = X.b_2.G(1);
                    MainScreenKt.DebugAppConfig(config, this.tag, composer, changed);
                    break;
                }
            default:
                {
                    int changed = X.b_2.G(1);
                    MainScreenKt.DebugAppConfig(config, this.tag, composer, changed);
                    break;
                }
        }
        return Y5.C_2.a;
    }
}
