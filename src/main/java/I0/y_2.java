/*
 * Optional callbacks for a size and for coordinates, both doing nothing unless overridden.
 */
package I0;

public interface y_2 extends m_2 {
    default void m(long size) {}

    default void v0(G0.t_2 coordinates) {}
}
