/*
 * Contract for a node that handles pointer events through p0; A0 and c both call K.
 */
package I0;

public interface x0_2 extends m_2 {
    default void A0() {
        K();
    }

    void K();

    default void S() {}

    @Override
    default void c() {
        K();
    }

    default long l() {
        int ignored = B0_2.b;
        return B0_2.a;
    }

    void p0(C0.o_2 event, C0.p_2 pass, long bounds);

    /**
     * Returning true lets hit testing in v_2.e1 keep offering the event to siblings below.
     */
    default boolean x0() {
        return false;
    }
}
