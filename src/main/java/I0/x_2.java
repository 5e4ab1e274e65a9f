/*
 * Mutable holder in which a and b start at 1, f starts at 8 and g starts at q0.Q.b.
 */
package I0;

public final class x_2 {
    public float c;
    public float d;
    public float e;
    public float a = 1.0F;
    public float b = 1.0F;
    public float f = 8.0F;
    public long g;

    public x_2() {
        int ignored = q0.Q.c;
        g = q0.Q.b;
    }
}
