/*
 * Runs ZipOpener on the IO dispatcher for the given file and stores whatever it returns in
 * stateHolder, replacing the old value.
 */
package app.reader2

import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadFile(stateHolder: MutableState<Any?>, file: File) {
    val content = withContext(Dispatchers.IO, ZipOpener(file, null) as suspend CoroutineScope.() -> Any?)
    stateHolder.value = content
}
