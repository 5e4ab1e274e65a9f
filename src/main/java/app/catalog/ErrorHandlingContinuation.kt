/*
 * Recovers from a failed Preferences read by giving the same collector an empty Preferences value
 * instead of the error.
 */
package app.catalog

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

internal object ErrorHandlingContinuation {
    /** 读取偏好出错时：IO 异常回退为空偏好，其余异常继续抛出。 */
    suspend fun handleError(collector: FlowCollector<Preferences>, error: Throwable) {
        if (error !is IOException) throw error
        collector.emit(emptyPreferences())
    }
}
