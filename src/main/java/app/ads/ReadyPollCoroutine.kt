package app.ads

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ReadyPollCoroutine(val owner: AdManager) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        // Poll until an app open ad is ready, loading one whenever ads may be requested.
        while (!owner.isAppOpenReady()) {
            delay(200L)
            // Loads only when none is loading or held, so polls every 200 ms don't stack requests.
            if (owner.canRequestAds.value && !owner.appOpenLoading && owner.appOpenAd == null) {
                owner.loadAppOpen()
            }
        }
        return true
    }
}
