/*
 * Saves true under PrefKeys.accountOfferedKey in the container's local store.
 */
package app.actions

import app.catalog.PrefKeys

class ApplyFlagCoroutine(private val viewModel: AppContainer) {
    suspend operator fun invoke() {
        viewModel.localStore.saveSetting(PrefKeys.accountOfferedKey, true)
    }
}
