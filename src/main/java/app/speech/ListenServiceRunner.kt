package app.speech

import B6.X_2
import B6.p_2
import app.ai.FlowAdapter
import com.zalmebex.app.listen.ListenService

internal class ListenServiceRunner(private val service: ListenService) {
    suspend fun run() {
        val flags = ListenService.serviceFlags
        val stateView = service.playerController.stateFlow
        val stateFlow = X_2.h(FlowAdapter(stateView, 1))
        val collector = p_2(1, service)
        // Suspends while the collection runs; cancelling the calling coroutine stops it.
        stateFlow.collect(collector)
    }
}
