/*
 * Derives intrinsic sizes from the single measure method b. Each default wraps the measurable in a
 * G0.k_2 that records whether the min or max is asked and for which dimension. It then builds
 * constraints that fix the known side and measures in a G0.s_2 scope carrying the caller's layout
 * direction. Height queries read the result's a(), and width queries read getWidth().
 */
package I0;

public interface z_2 extends m_2 {
    /**
     * The maximum height for a given width, using constraints built from that width with flag 13.
     * t0 is the same except that it asks for the minimum.
     */
    default int E0(P intrinsicMeasureScope, G0.I_2 measurable, int width) {
        n0_2 dimension = n0_2.Height;
        m0_2 minMax = m0_2.Max;
        G0.k_2 wrapped = new G0.k_2(measurable, minMax, dimension, 2);
        long constraints = f1.b_2.b(width, 0, 13);
        f1.m_2 layoutDirection = intrinsicMeasureScope.getLayoutDirection();
        return b(new G0.s_2(intrinsicMeasureScope, layoutDirection), wrapped, constraints).a();
    }

    G0.K_2 b(G0.L_2 measureScope, G0.I_2 measurable, long constraints);

    /**
     * The maximum width for a given height, using constraints built from that height with flag 7.
     * j0 is the same except that it asks for the minimum.
     */
    default int g0(P intrinsicMeasureScope, G0.I_2 measurable, int height) {
        n0_2 dimension = n0_2.Width;
        m0_2 minMax = m0_2.Max;
        G0.k_2 wrapped = new G0.k_2(measurable, minMax, dimension, 2);
        long constraints = f1.b_2.b(0, height, 7);
        f1.m_2 layoutDirection = intrinsicMeasureScope.getLayoutDirection();
        return b(new G0.s_2(intrinsicMeasureScope, layoutDirection), wrapped, constraints).getWidth();
    }

    default int j0(P intrinsicMeasureScope, G0.I_2 measurable, int height) {
        n0_2 dimension = n0_2.Width;
        m0_2 minMax = m0_2.Min;
        G0.k_2 wrapped = new G0.k_2(measurable, minMax, dimension, 2);
        long constraints = f1.b_2.b(0, height, 7);
        f1.m_2 layoutDirection = intrinsicMeasureScope.getLayoutDirection();
        return b(new G0.s_2(intrinsicMeasureScope, layoutDirection), wrapped, constraints).getWidth();
    }

    default int t0(P intrinsicMeasureScope, G0.I_2 measurable, int width) {
        n0_2 dimension = n0_2.Height;
        m0_2 minMax = m0_2.Min;
        G0.k_2 wrapped = new G0.k_2(measurable, minMax, dimension, 2);
        long constraints = f1.b_2.b(width, 0, 13);
        f1.m_2 layoutDirection = intrinsicMeasureScope.getLayoutDirection();
        return b(new G0.s_2(intrinsicMeasureScope, layoutDirection), wrapped, constraints).a();
    }
}
