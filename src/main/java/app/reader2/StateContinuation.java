/*
 * Continuation frame for BookViewKt.loadVoices. It holds the values carried between suspensions: a
 * translation config, a key, the owning language state, a list, an iterator, a pager state, an
 * index, the last result and the step label. On resumption it re-enters loadVoices with itself.
 */
package app.reader2;

import suspending.ContinuationImpl;

import continuations.Continuation;

import app.ai.TranslationService2;

import pager.ReaderPagerState;

import java.util.Iterator;
import java.util.List;

public final class StateContinuation extends ContinuationImpl {
    public TranslationService2 config;
    public String key;
    public LanguageState owner;
    public List items;
    public Iterator source;
    public ReaderPagerState state;
    public int index;
    public Object result;
    public int label;

    public StateContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the call as resumed for the state machine.
        this.label |= Integer.MIN_VALUE;
        return BookViewKt.loadVoices(null, null, null, null, null, this);
    }
}
