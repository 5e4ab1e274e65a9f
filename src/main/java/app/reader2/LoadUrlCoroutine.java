/*
 * Coroutine body that opens the section named by an EpubTarget in a WebView. It first stores the
 * target's fraction in the shared one-element progressHolder. It then looks up the section by
 * index in the book's section list and, when both the section and its path exist, loads baseUrl
 * followed by the path re-joined with slashes. create builds a fresh copy bound to a new
 * continuation, and invoke runs that copy straight through.
 */
package app.reader2;

import android.webkit.WebView;

import java.util.ArrayList;

import suspending.SuspendLambda;

import functions.Function2;

import continuations.Continuation;

import coroutines.CoroutineScope;

import stdlib.Unit;
import stdlib.ResultUtils;

import app.epub.EpubInfo;
import app.epub.EpubSection;

import collections.ListUtils;
import text.StringUtils;

import app.progress.ComposeCallbacks;

public final class LoadUrlCoroutine extends SuspendLambda implements Function2 {
    /**
     * One-element array shared with the caller, so a fraction written here is visible outside this
     * coroutine.
     */
    public final float[] progressHolder;
    public final EpubTarget target;
    public final EpubInfo epubInfo;
    public final WebView webView;
    public final String baseUrl;

    public LoadUrlCoroutine(float[] fArr, EpubTarget epubTarget, EpubInfo epubContainer, WebView webView, String baseUrl, Continuation continuation) {
        super(2, continuation);
        this.progressHolder = fArr;
        this.target = epubTarget;
        this.epubInfo = epubContainer;
        this.webView = webView;
        this.baseUrl = baseUrl;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new LoadUrlCoroutine(progressHolder, target, epubInfo, webView, baseUrl, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        LoadUrlCoroutine coroutine = (LoadUrlCoroutine) create((Continuation) obj2, scope);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        EpubTarget target = this.target;
        // The fraction is recorded before the lookup, so it is updated even when the section index
        // is out of range.
        this.progressHolder[0] = target.fraction;
        ArrayList sections = this.epubInfo.sections;
        // getOrNull gives null for an index outside the list, e.g. section 5 in a 3-section book,
        // and loading is skipped.
        EpubSection epubSection = (EpubSection) ListUtils.getOrNull(target.section, sections);
        Unit unit = Unit.INSTANCE;
        if (epubSection != null) {
            String path = epubSection.path;
            if (path != null) {
                // The path is split on '/', each segment is mapped through the ComposeCallbacks
                // transform, and the pieces are joined back with '/'. The result is appended to
                // baseUrl with no separator added.
                String joined = ListUtils.joinToString(StringUtils.split(path, new char[]{'/'}, 6), "/", null, null, new ComposeCallbacks(25),
                        30);
                this.webView.loadUrl(this.baseUrl + joined);
            }
        }
        return unit;
    }
}
