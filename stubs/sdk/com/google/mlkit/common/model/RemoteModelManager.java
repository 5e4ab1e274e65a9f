// Stand-in for ML Kit's RemoteModelManager (no registry here serves ML Kit): only the members the app calls.
// No model can be fetched here, so the device never holds a downloaded model.
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.Set;

public class RemoteModelManager {
    private static final RemoteModelManager INSTANCE = new RemoteModelManager();

    public static RemoteModelManager getInstance() {
        return INSTANCE;
    }

    public <T> Task<Set<T>> getDownloadedModels(Class<T> type) {
        return Tasks.forResult(Collections.<T>emptySet());
    }
}
