/*
 * Holds the suspended state of BookStorage.downloadBook between suspensions: the scope, response
 * and stream fields, the resumed result and the state label. On resume it calls downloadBook again
 * with itself, and any IOException passes through.
 */
package app.catalog;

import e6.ContinuationImpl;

import java.io.IOException;
import java.io.InputStream;

public final class StorageContinuation extends ContinuationImpl {
    public y6.N_2 scope;
    public O6.C_2 response;
    public InputStream stream;
    public Object result;
    public int label;
    public final BookStorage owner;

    public StorageContinuation(BookStorage owner, ContinuationImpl c_3) {
        super(c_3);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws IOException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return BookStorage.downloadBook(owner, null, null, null, this);
    }
}
