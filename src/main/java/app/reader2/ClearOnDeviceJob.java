/*
 * Coroutine body that drops a stale language selection. When the version of the LanguageState in
 * selectionState differs from the int in pageCountState, it cancels that selection's translation
 * job and clears the selection. For an on-device engine only, it then restarts the download for
 * the same language. create copies all eight captured fields into a new instance tied to the given
 * continuation, and invoke runs that copy's body straight away.
 */
package app.reader2;

import app.actions.AppContainer;
import app.ai.ModelType;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import androidx.compose.runtime.MutableState;

public final class ClearOnDeviceJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState selectionState;
    public final MutableState pageCountState;
    public final Epub chapterState;
    public final CoroutineScope scope;
    public final AppContainer repository;
    public final String tag;
    public final JsSpeechBridge route;
    public final MutableState colorState;

    public ClearOnDeviceJob(MutableState selectionState, MutableState pageCountState, Epub chapterState, CoroutineScope scope, AppContainer repository, String tag, JsSpeechBridge route, MutableState colorState, Continuation continuation) {
        super(2, continuation);
        this.selectionState = selectionState;
        this.pageCountState = pageCountState;
        this.chapterState = chapterState;
        this.scope = scope;
        this.repository = repository;
        this.tag = tag;
        this.route = route;
        this.colorState = colorState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearOnDeviceJob(this.selectionState, this.pageCountState, this.chapterState, this.scope, this.repository, this.tag, this.route, this.colorState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        // Each call gets a fresh copy bound to its own continuation; the body's return value is
        // discarded and Unit is returned.
        ClearOnDeviceJob job = (ClearOnDeviceJob) create(scope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the result passed in carries a failure.
        ResultKt.throwOnFailure(result);
        MutableState selectionState = this.selectionState;
        LanguageState language = (LanguageState) selectionState.getValue();
        Unit unit = Unit.INSTANCE;
        // With no selection there is nothing to check, so the body just returns Unit.
        if (language != null) {
            int page = language.getVersion();
            MutableState pageCountState = this.pageCountState;
            // Equal numbers mean the selection is current, and it is left alone.
            if (page != ((Number) pageCountState.getValue()).intValue()) {
                Job translationJob = language.getTranslationJob();
                if (translationJob != null) {
                    // A null job means no translation is running; a non-null one is cancelled with
                    // no cause.
                    translationJob.cancel(null);
                }
                // The selection is cleared before any restart, and startDownload receives the same
                // selectionState holder.
                selectionState.setValue(null);
                ModelType engine = language.getEngine();
                // Any other engine leaves the selection cleared and starts no new download.
                if (engine == ModelType.ON_DEVICE) {
                    String languageName = language.getLanguage();
                    BookViewKt.startDownload(this.chapterState, this.scope, this.selectionState, pageCountState, this.repository, this.tag, this.route, this.colorState, languageName, engine, false);
                }
            }
        }
        return unit;
    }
}
