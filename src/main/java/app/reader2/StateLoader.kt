/*
 * Sets a produceState value to whatever BookFileLoader returns for the file, run on the IO
 * dispatcher with null as its second argument. Nothing is caught here, so a failure reaches the
 * producer.
 */
package app.reader2

import androidx.compose.runtime.ProduceStateScope
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class StateLoader(
	private val file: File
){
	suspend fun create(state:ProduceStateScope<Any?>) {
		state.value =
			withContext(Dispatchers.IO, BookFileLoader(file, null) as suspend CoroutineScope.() -> Any?)
	}
}
