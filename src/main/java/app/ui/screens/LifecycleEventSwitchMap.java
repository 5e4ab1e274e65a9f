/*
 * Maps lifecycle event ordinals to switch cases: ON_STOP becomes 1, ON_START becomes 2, and every
 * other event stays 0. A missing constant is caught, which leaves its slot at 0.
 */
package app.ui.screens;

public abstract class LifecycleEventSwitchMap {
    public static final int[] $SwitchMap$androidx$lifecycle$o_2;

    static {
        int[] mapping = new int[androidx.lifecycle.o_2.values().length];
        try {
            mapping[androidx.lifecycle.o_2.ON_STOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[androidx.lifecycle.o_2.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$lifecycle$o_2 = mapping;
    }
}
