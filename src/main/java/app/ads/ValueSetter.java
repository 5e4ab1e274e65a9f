/*
 * Signals readiness in one of two ways chosen by type: type 0 calls c() on the stored j, and any
 * other type sets the stored X_2 to true.
 */
package app.ads;

import X.X_2;
import X1.g_2;
import P3.j;

public final class ValueSetter {

    public final Object value;
    public final int type;


    public ValueSetter(g_2 source, Object state, int i) {
        this.type = i;
        this.value = state;
    }

    public final void notifyReady() {

        switch (this.type) {
            case 0:
                ((j)this.value).c();
                break;
            default:
                ((X_2)this.value).setValue(true);
        }

    }
}
