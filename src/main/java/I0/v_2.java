/*
 * Acts as the innermost coordinator of a layout node and answers for that node's own content
 * rather than for any modifier. Measuring resets each child's usage state, runs the node's measure
 * policy through layoutNode.I and stores the result with q1. The four intrinsic methods ask the
 * policy obtained from x.u() instead. Drawing and hit testing walk the node's children, drawing
 * them in list order and hit testing them from the top-most down. Alignment-line queries go
 * through Y when it exists; otherwise they go through the node's delegate x.S.p, which first marks
 * which lines it must report.
 */
package I0;

import Z.e_2;

import com.google.android.gms.internal.ads.lm;

public final class v_2 extends k0_2 {
    /**
     * One paint, configured once in the static block and shared by every instance, used by n1 to
     * outline layout bounds.
     */
    public static final K3.g_2 Z;
    /**
     * The tail node of this coordinator, created with p = 0 and pointing back here through t_3; Y0
     * returns it.
     */
    public final A0_2 X;
    /**
     * Stays null unless layoutNode.t was non-null at construction or S0 has run; x0 uses it first
     * when it is set.
     */
    public u_2 Y;

    static {
        K3.g_2 paint = q0.I_2.g();
        int ignored = q0.r_2.h;
        paint.C(q0.r_2.d);
        paint.J(1.0F);
        paint.K(1);
        Z = paint;
    }

    public v_2(I_2 layoutNode) {
        super(layoutNode);
        A0_2 tail = new A0_2();
        tail.p = 0;
        X = tail;
        X.t_3 = this;
        // The helper is created at construction only when layoutNode.t is already set; otherwise
        // S0 creates it later on demand.
        Y = layoutNode.t != null ? new u_2(this) : null;
    }

    @Override
    public final int B(int height) {
        // Intrinsic queries go to the policy held by the scope from x.u(), passing the scope
        // node's outer coordinator and child list; B uses policy.a.
        lm scope = x.u();
        G0.J_2 policy = scope.G();
        I_2 node = (I_2) scope.n;
        return policy.a((k0_2) node.R.p, node.n(), height);
    }

    @Override
    public final G0.X_2 D(long constraints) {
        // v0 records the incoming constraints before the policy runs.
        v0(constraints);
        I_2 layoutNode = this.x;
        e_2 children = layoutNode.z();
        Object[] content = children.m;
        int size = children.o;
        // Each child's S.p.x is reset before the policy runs, so a child the policy does not touch
        // still reads NotUsed afterwards.
        for (int index = 0; index < size; index++) {
            ((I_2) content[index]).S.p.x = G_2.NotUsed;
        }
        // The policy measures the children through this coordinator; q1 keeps its result and k1
        // runs only after that result is stored.
        q1(layoutNode.I.e(this, layoutNode.n(), constraints));
        k1();
        return this;
    }

    @Override
    public final void S0() {
        // Calling S0 again is harmless, because an existing helper is kept.
        if (Y == null) {
            Y = new u_2(this);
        }
    }

    @Override
    public final Q W0() {
        return Y;
    }

    @Override
    public final j0.q_2 Y0() {
        return X;
    }

    @Override
    public final int c(int width) {
        lm scope = x.u();
        G0.J_2 policy = scope.G();
        I_2 node = (I_2) scope.n;
        // Same route as B, but through policy.d.
        return policy.d((k0_2) node.R.p, node.n(), width);
    }

    @Override
    public final void e1(d_2 source, long position, t_2 result, int depth, boolean isInLayer) {
        // A source with m == 1 may always reach children. Any other source is blocked when the
        // node's semantics exist with p set, because (1) ^ 1 gives 0.
        int sourceKind = source.m;
        I_2 layoutNode = this.x;
        int canHitChildren;
        switch (sourceKind) {
            case 1:
                canHitChildren = 1;
                break;
            default:
                {
                    Q0.j semantics = layoutNode.x();
                    canHitChildren = (semantics != null && semantics.p ? 1 : 0) ^ 1;
                    break;
                }
        }
        int hit;
        if (canHitChildren != 0) {
            if (w1(position)) {
                hit = 1;
            } else if (depth == 1 && (Float.floatToRawIntBits(P0(position, X0())) & 0x7fffffff) < 2139095040) {
                // The distance to the bounds is finite, so the position may still count as a touch.
                hit = 1;
                isInLayer = false;
            } else {
                hit = 0;
            }
        } else {
            hit = 0;
        }
        if (hit != 0) {
            // The children may move result.o, so its value is saved here and restored before
            // returning.
            int savedIndex = result.o;
            e_2 children = layoutNode.y();
            Object[] content = children.m;
            // Children are visited from the top-most one down.
            childLoop: for (int index = children.o - 1; index >= 0; index--) {
                I_2 child = (I_2) content[index];
                if (child.I()) {
                    switch (source.m) {
                        case 1:
                            // A source with m == 1 goes through the child's own entry point. Any
                            // other source converts the position into the child's outer
                            // coordinator with U0, then hit tests there at depth 1.
                            child.A(position, result, depth, isInLayer);
                            break;
                        default:
                            {
                                d0_2 nodes = child.R;
                                long childPosition = ((k0_2) nodes.p).U0(position);
                                ((k0_2) nodes.p).d1(k0_2.W, childPosition, result, 1, isInLayer);
                                break;
                            }
                    }
                    long distance = result.c();
                    // Once the latest entry in result passes these three checks on its distance,
                    // the loop stops, unless a descendant asks for siblings below to be tried as
                    // well.
                    if (f_2.l(distance) < 0.0F && f_2.q(distance) && !f_2.p(distance)) {
                        k0_2 outer = (k0_2) child.R.p;
                        // This finds the first node of the child's chain whose kind bit is 16.
                        // With no such node, or none attached, nothing asks to share the event.
                        j0.q_2 head = outer.a1(l0_2.g(16));
                        if (head == null || !head.z_3) {
                            break;
                        }
                        if (!head.m.z_3) {
                            F0.a_2.b("visitLocalDescendants called on an unattached node");
                        }
                        j0.q_2 node = head.m;
                        if ((node.p & 0x10) != 0) {
                            // The nodes after head are walked through r, each node with bit 0x10
                            // being searched depth-first, and n_2 delegates are expanded along the
                            // way.
                            for (; node != null; node = node.r) {
                                if ((node.o & 0x10) != 0) {
                                    j0.q_2 current = node;
                                    e_2 stack = null;
                                    while (current != null) {
                                        if (current instanceof x0_2) {
                                            // Returning true drops the child's entry from result
                                            // by pointing result.o at the last index, then tries
                                            // the next sibling below.
                                            if (((x0_2) current).x0()) {
                                                // A sibling below may still receive the event.
                                                result.o = result.m.b - 1;
                                                continue childLoop;
                                            }
                                        } else if ((current.o & 0x10) != 0 && current instanceof n_2) {
                                            j0.q_2 delegate = ((n_2) current).B;
                                            int count = 0;
                                            for (; delegate != null; delegate = delegate.r) {
                                                if ((delegate.o & 0x10) != 0) {
                                                    // A single matching delegate replaces current in
                                                    // place. With a second match, the current node and
                                                    // every further match are pushed onto stack instead.
                                                    if (++count == 1) {
                                                        current = delegate;
                                                    } else {
                                                        if (stack == null) {
                                                            stack = new e_2(new j0.q_2[16]);
                                                        }
                                                        if (current != null) {
                                                            stack.c(current);
                                                            current = null;
                                                        }
                                                        stack.c(delegate);
                                                    }
                                                }
                                            }
                                            if (count == 1) {
                                                continue;
                                            }
                                        }
                                        // The next pending node comes from stack once the current
                                        // one is done.
                                        current = f_2.f(stack);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
            // Restoring result.o also holds when no child was hit.
            result.o = savedIndex;
            return;
        }
    }

    @Override
    public final int g0(int height) {
        lm scope = x.u();
        G0.J_2 policy = scope.G();
        I_2 node = (I_2) scope.n;
        return policy.c((k0_2) node.R.p, node.n(), height);
    }

    @Override
    public final void n1(q0.p_2 canvas, t0.b_2 layer) {
        I_2 layoutNode = this.x;
        s0_2 owner = L_2.a(layoutNode);
        e_2 children = layoutNode.y();
        Object[] content = children.m;
        int size = children.o;
        for (int index = 0; index < size; index++) {
            I_2 child = (I_2) content[index];
            // Only children whose I() returns true are drawn, in list order, so later children
            // paint over earlier ones.
            if (child.I()) {
                child.i(canvas, layer);
            }
        }
        if (((J0.z_2) owner).getShowLayoutBounds()) {
            long bounds = this.o;
            // The size is packed in o, with the width in the high 32 bits and the height in the
            // low 32. For a 100x40 node the outline runs from 0.5,0.5 to 99.5,39.5, which keeps
            // the stroke inside the node.
            canvas.d(0.5F, 0.5F, (int) (bounds >> 32) - 0.5F, (int) (bounds & 0xffffffffL) - 0.5F, Z);
        }
    }

    @Override
    public final void t0(long position, float zIndex, n6.c_2 layerBlock) {
        o1(position, zIndex, layerBlock);
        // o1 performs the placement. x.S.p is notified through G0 only when s is false.
        if (s) {
            return;
        }
        x.S.p.G0();
    }

    @Override
    public final int x(int width) {
        lm scope = x.u();
        G0.J_2 policy = scope.G();
        I_2 node = (I_2) scope.n;
        // Same route as B, but through policy.b.
        return policy.b((k0_2) node.R.p, node.n(), width);
    }

    @Override
    public final int x0(G0.n_2 alignmentLine) {
        u_2 helper = Y;
        if (helper != null) {
            // When it exists, the helper answers the alignment query on its own.
            return helper.x0(alignmentLine);
        }
        Z_2 delegate = x.S.p;
        J_2 alignmentLines = delegate.J;
        if (!delegate.y) {
            if (delegate.r.d == E_2.Measuring) {
                alignmentLines.f = true;
                if (alignmentLines.b) {
                    delegate.H = true;
                    delegate.I = true;
                }
            } else {
                alignmentLines.g = true;
            }
        }
        // h().t is true only for the duration of N(), which runs layout so that alignmentLines.i
        // is filled in.
        delegate.h().t = true;
        delegate.N();
        delegate.h().t = false;
        Integer value = (Integer) alignmentLines.i.get(alignmentLine);
        if (value != null) {
            return value;
        }
        // Integer.MIN_VALUE is returned for a line this node does not provide.
        return Integer.MIN_VALUE;
    }
}
