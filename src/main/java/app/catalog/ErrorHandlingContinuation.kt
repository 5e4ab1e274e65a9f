package app.catalog

import S.G3_2
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import com.google.android.gms.internal.ads.ze
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

internal object ErrorHandlingContinuation {
    /** 读取偏好出错时：IO 异常回退为空偏好，其余异常继续抛出。 */
    suspend fun handleError(collector: FlowCollector<Preferences>, error: Throwable) {
        // Only IO failures fall back to empty preferences. Other errors still propagate.
        if (error !is IOException) throw error
        collector.emit(emptyPreferences())
    }

    /** 以 holder 中保存的当前状态执行 block。 */
    suspend fun run(holder: ze, block: suspend (G3_2) -> Unit) {
        // The cast throws ClassCastException when holder.n is not a G3_2.
        block(holder.n as G3_2)
    }
}
