/*
 * Coroutine body that finds the facts for one writer under a given key. It checks the cache's
 * in-memory map first. Only on a miss does it read the facts file for that key and parse it,
 * storing a successful parse in memory before returning it. A missing file or a failed parse
 * returns null and leaves memory unchanged, so the next call tries the file again.
 */
package app.catalog;

import Y5.Failure;
import Y5.ResultKt;
import Y5.Unit;
import c6.Continuation;
import e6.SuspendLambda;
import j6.FilesKt;
import n6.Function2;
import y6.CoroutineScope;

import java.io.File;

public final class LoadMetadataAction extends SuspendLambda implements Function2 {
    public Object scope;
    public final Writer entry;
    public final String key;
    public final WriterFactsCache cache;

    public LoadMetadataAction(Writer entry, String key, WriterFactsCache cache, Continuation c_3) {
        super(2, c_3);
        this.entry = entry;
        this.key = key;
        this.cache = cache;
    }

    @Override
    public final Continuation create(Continuation c_3, Object obj) {
        WriterFactsCache data = this.cache;
        LoadMetadataAction loadMetadataAction = new LoadMetadataAction(this.entry, this.key, data, c_3);
        loadMetadataAction.scope = obj;
        return loadMetadataAction;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((LoadMetadataAction) create((Continuation) continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String join = e0.c_2.m(this.entry.id, "_", this.key);
        WriterFacts result = (WriterFacts) this.cache.memory.get(join);
        if (result == null) {
            File file = WriterFactsCache.factsFile(this.cache, join);
            // A file that does not exist is treated the same as having no file, which ends in a
            // null result.
            if (!file.exists()) {
                file = null;
            }
            if (file != null) {
                Object parsed;
                try {
                    parsed = WriterFacts.Companion.parse(FilesKt.readText(file));
                } catch (Throwable e) {
                    parsed = ResultKt.createFailure(e);
                }
                // A parse error is caught as a Failure value and read as null, so a corrupt file
                // never throws out of this body; it only makes the lookup miss.
                WriterFacts value2 = (WriterFacts) (parsed instanceof Failure ? null : parsed);
                if (value2 != null) {
                    // Only successful parses are cached, so a file that is fixed later is picked
                    // up on the next call.
                    this.cache.memory.put(join, value2);
                    result = value2;
                }
            }
        }
        return result;
    }
}
