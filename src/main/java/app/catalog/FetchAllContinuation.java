/*
 * Holds saved values for MangaRepository.fetchWithRetry across suspensions: a key, a limit, a
 * Mutex and four integer slots. invokeSuspend keeps the value it was resumed with in result.
 */
package app.catalog;

import java.io.IOException;

import kotlinx.coroutines.sync.Mutex;

import coroutineimpl.ContinuationImpl;

public final class FetchAllContinuation extends ContinuationImpl {
    public String key;
    public int limit;
    public Mutex mutex;
    public final MangaRepository owner;
    public Object result;
    public int I$0;
    public int I$1;
    public int I$2;
    public int I$3;
    public int suspendFlags;

    public FetchAllContinuation(MangaRepository mangaRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = mangaRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws IOException {
        this.result = obj;
        // The sign bit of suspendFlags is set before fetchWithRetry is re-entered with null and
        // this object.
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.owner.fetchWithRetry(null, this);
    }
}
