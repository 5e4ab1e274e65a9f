package app.speech

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import com.zalmebex.app.listen.ListenService

internal class ListenServiceRunner(private val service: ListenService) {
    suspend fun run() {
        val flags = ListenService.serviceFlags
        val stateView = service.playerController.state
        // Only what the notification shows counts: the status, the book, the sentence and its place.
        val stateFlow = stateView.map { PlayerState(it.status, sentence = it.sentence, place = it.place, title = it.title) }.distinctUntilChanged()
        // An idle player ends the service; else its notification shows the state.
        val collector = FlowCollector<PlayerState> { if (it.status == ErrorState.IDLE) service.stopSelf() else service.show(it) }
        // Suspends while the collection runs; cancelling the calling coroutine stops it.
        stateFlow.collect(collector)
    }
}
