/*
 * Holds the suspended state of IndexCache.load between suspensions: a repository, a loader, a
 * mutex, an int slot, the resumed result and the state label. On resume it calls load again,
 * passing itself and nulls in place of the other arguments.
 */
package app.catalog;

import app.books.db.GutenbergRepository;
import app.sound.ActivityLookupLoader;
import e6.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class LockContinuation extends ContinuationImpl {
    public GutenbergRepository book;
    public ActivityLookupLoader resource;
    public Mutex mutex;
    public int I$0;
    public Object result;
    public int label;
    public final IndexCache owner;

    public LockContinuation(IndexCache owner, ContinuationImpl c_3) {
        super(c_3);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.load(null, null, this);
    }
}
