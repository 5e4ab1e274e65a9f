/*
 * Composable callback that calls BookViewKt.renderBookPage with the arguments captured at
 * construction: the two files, book info, target position, render settings, scale, speech bridge,
 * three callbacks and a modifier. invoke passes through the caller's Composer and a flags value
 * derived from a fixed constant rather than from a stored mask.
 */
package app.reader2;

import java.io.File;

import app.epub.EpubInfo;

import app.catalog.RenderConfig;
import app.catalog.RenderOptions;

import functions.Function0;
import functions.Function1;
import functions.Function2;

import runtime.Composer;
import runtime.ComposerUtils;

import stdlib.Unit;

import ui.Modifier;

public final class ReaderContentLambda implements Function2 {
    public final File firstFile;
    public final File secondFile;
    public final EpubInfo epubInfo;
    public final EpubTarget target;
    public final RenderConfig renderConfig;
    public final RenderOptions renderOptions;
    public final float scale;
    public final JsSpeechBridge speechBridge;
    public final Function1 onProgress;
    /**
     * onProgress, onTap and onLoaded are only forwarded; this class never invokes them itself.
     */
    public final Function0 onTap;
    public final Function2 onLoaded;
    public final Modifier modifier;

    public ReaderContentLambda(File file, File file2, EpubInfo epubContainer, EpubTarget epubTarget,
                               RenderConfig renderConfig, RenderOptions renderOptions, float f,
                               JsSpeechBridge speechBridge, Function1 function1, Function0 function0,
                               Function2 loadResult, Modifier modifier, int i) {
        firstFile = file;
        secondFile = file2;
        epubInfo = epubContainer;
        target = epubTarget;
        this.renderConfig = renderConfig;
        this.renderOptions = renderOptions;
        scale = f;
        this.speechBridge = speechBridge;
        onProgress = function1;
        onTap = function0;
        onLoaded = loadResult;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The constant is the same on every call, so the changed mask renderBookPage receives does
        // not depend on how this lambda was built.
        int flags = ComposerUtils.updateChangedFlags(805306369);
        BookViewKt.renderBookPage(this.firstFile, this.secondFile, this.epubInfo, this.target, this.renderConfig, this.renderOptions, this.scale, this.speechBridge, this.onProgress, this.onTap, this.onLoaded, this.modifier, composer, flags);
        return Unit.INSTANCE;
    }
}
