/*
 * Holds the list of handlers passed to it, stored as the same list object without a copy.
 */
package I2;

import java.util.ArrayList;

public final class e_2 {
    public final ArrayList a;

    public e_2(ArrayList handlers) {
        this.a = handlers;
    }
}
