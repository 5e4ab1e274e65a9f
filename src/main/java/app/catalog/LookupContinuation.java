/*
 * Carries resume state for MangaRepository.fetchMangaDetails, including one SourceItem slot. On
 * resumption it stores the incoming value, sets the sign bit of suspendFlags and calls the static
 * fetchMangaDetails with this repository, null and itself.
 */
package app.catalog;

import java.io.IOException;

import coroutineimpl.ContinuationImpl;

public final class LookupContinuation extends ContinuationImpl {
    public Object result;
    public final MangaRepository this$0;
    public SourceItem topSeries;
    public int suspendFlags;

    public LookupContinuation(MangaRepository mangaRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = mangaRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws IOException {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return MangaRepository.fetchMangaDetails(this.this$0, null, this);
    }
}
