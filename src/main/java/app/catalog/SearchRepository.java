package app.catalog;

import com.zalmebex.app.LibraApp;

import coroutine.Continuation;

import coroutineimpl.SuspendLambda;

import datastore.DataStore;
import datastore.EditTransform;
import datastore.PrefKey;

import intrinsics.CoroutineSingletons;

import stdlib.Unit;

import text.StringUtils;

public final class SearchRepository {
    private static final SearchRepositoryCompanion Companion = new SearchRepositoryCompanion();
    public final LibraApp app;
    public final FlowStage searchFlow;
    public final FlowHandler popularFlow;

    public SearchRepository(LibraApp libraApp) {
        this.app = libraApp;
        FlowStage flowStage = new FlowStage(2, DataStoreProvider.getDataStore2(libraApp).properties.getData(), new ErrorHandlingContinuation(3, null));
        this.searchFlow = new FlowStage(0, flowStage, this);
        this.popularFlow = new FlowHandler(0, flowStage);
    }

    public final Object search(String str, SuspendLambda continuation) {
        String trim = StringUtils.take(StringUtils.trim(str).toString(), 80);
        if (trim.length() >= 2) {
            SetExcludedLineLambda setExcludedLineLambda = new SetExcludedLineLambda(trim, null);
            DataStore dataStore = DataStoreProvider.getDataStore2(this.app);
            Object result = dataStore.updateData(new EditTransform(setExcludedLineLambda, null), continuation);
            if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return result;
            }
        }
        return Unit.INSTANCE;
    }

    public final Object saveSetting(PrefKey prefKey, Object obj, Continuation continuation) {
        SaveSettingLambda saveSettingLambda = new SaveSettingLambda(prefKey, obj, null);
        DataStore dataStore = DataStoreProvider.getDataStore2(this.app);
        Object result = dataStore.updateData(new EditTransform(saveSettingLambda, null), continuation);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
