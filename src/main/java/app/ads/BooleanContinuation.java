/*
 * Carries a Boolean through a two-argument continuation step and returns it unchanged.
 */
package app.ads;

import Y5.C_2;
import Y5.a_2;
import c6.c_2;
import e6.i_2;
import n6.e_2;

public final class BooleanContinuation extends i_2 implements e_2 {

    public boolean result;

    @Override
    public final c_2 h(c_2 continuation, Object obj) {
        BooleanContinuation booleanContinuation = new BooleanContinuation(2, continuation);
        // Unboxing here throws NullPointerException for a null obj.
        booleanContinuation.result = (Boolean) obj;
        return booleanContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Boolean bool = (Boolean) obj;
        bool.getClass();
        // The Boolean is null-checked, copied into a fresh instance via h, and j returns that
        // copy's result; invoke(true, c) returns true.
        return ((BooleanContinuation) h((c_2) obj2, Boolean.valueOf(bool.booleanValue()))).j(C_2.a);
    }

    @Override
    public final Object j(Object obj) {
        boolean z = result;
        a_2.e(obj);
        return z;
    }

    public BooleanContinuation(int i, c_2 continuation) {
        super(i, continuation);
    }
}
