/*
 * Contract whose i fills a Q0.j config, with C0 and L returning false by default.
 */
package I0;

public interface z0_2 extends m_2 {
    default boolean C0() {
        return false;
    }

    default boolean L() {
        return false;
    }

    void i(Q0.j config);
}
