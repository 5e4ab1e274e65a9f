package app.reader2

import androidx.compose.runtime.MutableState

// Stores the loader's result for the given key in the state
suspend fun loadState(
    state: MutableState<Any>,
    loader: suspend (String) -> Any,
    key: String
) {
    // The state changes only after the loader returns; if it throws, the old value stays.
    state.value = loader(key)
}
