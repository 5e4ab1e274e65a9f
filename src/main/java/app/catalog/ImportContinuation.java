/*
 * Holds the suspended state of BookStorage.importEntry between suspensions: the source book, the
 * entity, the overwrite flag, the resumed result and the state label. On resume it calls
 * importEntry again, passing itself.
 */
package app.catalog;

import app.books.db.BookEntity;
import e6.ContinuationImpl;

public final class ImportContinuation extends ContinuationImpl {
    public CatalogBook source;
    public BookEntity download;
    public boolean overwrite;
    public Object result;
    public int label;
    public final BookStorage owner;

    public ImportContinuation(BookStorage bookStorage, ContinuationImpl c_32) {
        super(c_32);
        this.owner = bookStorage;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.importEntry(null, false, this);
    }
}
