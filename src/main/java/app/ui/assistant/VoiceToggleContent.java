/*
 * Keeps the orb's level, active and enabled flags and modifier. invoke passes them to
 * CallScreenKt.AnimatedOrb for variant 0 and to VoiceAssistantUi.AnimatedOrb for any other
 * variant.
 */
package app.ui.assistant;

/**
 * Composable lambda that draws the animated orb of the call screen or the voice screen.
 */
public final class VoiceToggleContent implements n6.e_2 {
    public final int variant;
    public final float level;
    public final boolean active;
    public final boolean enabled;
    public final j0.r_2 modifier;

    /**
     * The flags argument is accepted but not stored.
     */
    public VoiceToggleContent(float level, boolean active, boolean enabled, j0.r_2 modifier, int flags, int variant) {
        this.variant = variant;
        this.level = level;
        this.active = active;
        this.enabled = enabled;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0: {
                X.o_2 composer = (X.o_2) composerArg;
                // Each branch builds its own change flags, 3073 here and 1 below, and ignores the
                // changed value passed to invoke.
                int changed = X.b_2.G(3073);
                CallScreenKt.AnimatedOrb(level, active, enabled, modifier, composer, changed);
                break;
            }
            default: {
                X.o_2 composer = (X.o_2) composerArg;
                int changed = X.b_2.G(1);
                VoiceAssistantUi.AnimatedOrb(level, active, enabled, modifier, composer, changed);
                break;
            }

        }

        return Y5.C_2.a;
    }

}
