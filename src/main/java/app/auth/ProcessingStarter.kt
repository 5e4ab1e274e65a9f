/*
 * Runs DispatchFunction(10) against the response cache database and sets isProcessingExisting to
 * true only after that call returns without throwing.
 */
package app.auth

import X.X_2
import app.actions.AppContainer
import app.ai.DispatchFunction
import app.storage.DatabaseRunner

internal suspend fun ProcessingStarter(container: AppContainer, isProcessingExisting: X_2<Boolean>) {
    DatabaseRunner.runSuspending(DispatchFunction(10), container.catalog.responseCache.database, false, true)
    isProcessingExisting.value = true
}
