package app.ads

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListScope
import app.actions.ActionCallback
import app.actions.CoroutineScopeHolder
import app.ui.assistant.ConversationItemsLambda
import app.ui.screens.ChatState
import com.google.android.gms.internal.ads.sf
import com.zalmebex.app.data.ai.SavedConversation
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

/**
 * step 0 shows the rewarded ad for the aiEnable gate. Any other step fills a lazy list with one
 * item per saved conversation message.
 */
class AiEnableLambda(val owner: Any, val extra: Any, val extra3: Any, val extra4: Any, val extra5: Any, val extra6: Any, val step: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (step) {
            // Show the loaded rewarded ad unless the gate has already given up.
            0 -> {
                val loaded = owner as AtomicBoolean
                val activity = extra as Activity
                val scope = extra3 as Job
                @Suppress("UNCHECKED_CAST")
                val onResult = extra4 as (Boolean) -> Unit
                val rewarded = extra5 as Ref.BooleanRef
                val manager = extra6 as AdManager
                val scope2 = p1 as sf
                val activity2 = activity
                if (loaded.get()) return Unit
                // A finishing or destroyed activity cannot host the ad, so the job is cancelled
                // and false is reported.
                if (activity2.isFinishing || activity2.isDestroyed) { scope.cancel(null); onResult(false); return Unit }
                // Marks that the ad reached the show step, before the job is cancelled.
                rewarded.element = true
                scope.cancel(null)
                val loadedFlow = ActionCallback(4, onResult)
                // Fresh flag: ConsentFormFlow.c sets it when the reward is earned, and the
                // listener reads it on close.
                val callback = Ref.BooleanRef()
                val listener = AdEventListener2(manager, "aiEnable", loadedFlow, callback)
                scope2.c.m = listener
                // Full-screen flags are set before b() shows the ad; the listener resets them.
                manager.isShowingFullScreen = true
                manager.lastFullScreenShownAt = System.currentTimeMillis()
                scope2.b(activity2, ConsentFormFlow(callback, manager, "aiEnable"))
                Unit
            }
            else -> {
                val conversation = owner as SavedConversation
                @Suppress("UNCHECKED_CAST")
                val onNewChat = extra as () -> Unit
                val holder = extra3 as CoroutineScopeHolder
                val conversations = extra4 as ChatState
                val scope = extra5 as CoroutineScope
                val messageState = extra6 as X.W0_2<*>
                val lazyColumn = p1 as LazyListScope
                // One lazy item per message, indexed 0 until size.
                val size = conversation.messages.size
                lazyColumn.items(size, itemContent = ConversationItemsLambda(conversation, onNewChat, holder, conversations, scope, messageState))
                Unit
            }
        }
    }

}
