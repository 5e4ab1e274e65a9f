/*
 * Holds one shared lazy value built by IndexedInitializer(3) and created with
 * LazyThreadSafetyMode.NONE, which asks for no locking around first use.
 */
package ui.compat;

import init.IndexedInitializer;

import stdlib.LazyThreadSafetyMode;
import stdlib.ResultUtils;

public abstract class LazyHolder {
    public static final Object sharedValue;

    static {
        IndexedInitializer initializer = new IndexedInitializer(3);
        sharedValue = ResultUtils.lazy(LazyThreadSafetyMode.NONE, initializer);
    }
}
