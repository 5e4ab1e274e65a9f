/*
 * Keeps the locals of BookRepository.loadCatalog across suspensions: a Context, a
 * GutenbergRepository, a Mutex and one integer slot. invokeSuspend stores the resume value, sets
 * the sign bit of suspendFlags and re-enters loadCatalog with two null arguments and itself.
 */
package app.catalog;

import android.content.Context;

import app.books.db.GutenbergRepository;

import coroutineimpl.ContinuationImpl;

import kotlinx.coroutines.sync.Mutex;

public final class MutexContinuation extends ContinuationImpl {
    public Context context;
    public GutenbergRepository store;
    public Mutex mutex;
    public int I$0;
    public Object result;
    public final BookRepository owner;
    public int suspendFlags;

    public MutexContinuation(BookRepository bookRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = bookRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.owner.loadCatalog(null, null, this);
    }
}
