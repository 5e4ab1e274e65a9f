/*
 * Coroutine body that turns a downloaded book entity into a parsed EPUB. It checks that the entity
 * has a file path and that the file exists, then unzips the archive into the storage folder for
 * the book's id, unless that folder already holds META-INF/container.xml, and finally reads the
 * EPUB from that folder. create and invoke build a fresh instance bound to the same entity and
 * storage and run invokeSuspend once. Any failure, checked or unchecked, reaches the caller
 * unchanged.
 */
package app.catalog;

import kotlin.ResultKt;
import kotlin.Unit;
import app.books.db.BookEntity;
import app.di.EpubReader;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;
import java.io.IOException;

public final class ExtractEpubAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BookEntity download;
    public final BookStorage store;

    public ExtractEpubAction(BookEntity bookEntity, BookStorage bookStorage, Continuation c_3) {
        super(2, c_3);
        this.download = bookEntity;
        this.store = bookStorage;
    }

    @Override
    public final Continuation create(Object obj, Continuation c_3) {
        return new ExtractEpubAction(this.download, this.store, c_3);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((ExtractEpubAction) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            BookEntity download = this.download;
            String path = download.getFilePath();
            if (path == null) throw new IOException("Not downloaded");
            File file = new File(path);
            if (!file.exists()) throw new IOException("File missing");
            File file2 = this.store.epubFile(download.getId());
            // container.xml is the EPUB entry file, so its presence is taken as proof of an
            // earlier extraction; a folder that lacks it is unzipped again over whatever it holds.
            File marker = new File(file2, "META-INF/container.xml");
            if (!marker.exists()) {
                EpubReader.INSTANCE.unzipSafely(file, file2);
            }
            return EpubReader.INSTANCE.readEpub(file2);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
