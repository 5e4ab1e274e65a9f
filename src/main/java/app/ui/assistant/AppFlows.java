/*
 * Holds one shared state flow of URI lists that starts as an empty list.
 */
package app.ui.assistant;

public abstract class AppFlows {
    public static final kotlinx.coroutines.flow.MutableStateFlow<java.util.List<android.net.Uri>> initialState = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(kotlin.collections.CollectionsKt.emptyList());
}
