/*
 * Four unrelated callbacks share one class, and the index set by each constructor picks which one
 * runs: restoring a saved conversation into the chat, opening a book guess, recording reading
 * progress, or building an animated content transform for a back stack. Each constructor stores
 * its values in the same seven fields under reused names. invoke casts every field back to the
 * type written by the matching constructor, so changing which field a constructor fills means
 * changing its branch too. Branches 0 to 2 return Unit, and the last branch returns the computed
 * transform.
 */
package app.ui.assistant

import X.W0_2

import com.zalmebex.app.data.ai.SavedConversation
import com.zalmebex.app.data.ai.SavedLine

import java.util.ArrayList

import app.ai.BookGuess
import chat.ChatMessage
import chat.ChatRole
import app.actions.AppContainer
import guess.GuessActions
import app.ui.screens.NavActions
import progress.SaveProgressLambda
import reader.ReadingSession

class ChatStateLambda : (Any?) -> Any? {

    /**
     * Selects the branch of invoke: 0 restores a conversation, 1 opens a guess, 2 records reading
     * progress, and 3 or any other value builds the transition.
     */
    val index: Int
    /**
     * Field meaning depends on the constructor. For example, messages holds the chat message list
     * under index 0, a focus object under 1, the chapter list under 2 and the z-index store under
     * 3.
     */
    val messages: Any?
    val pickerOpen: X.X_2
    val busy: Any?
    val attachments: Any?
    val scope: Any?
    val inputState: Any?
    val viewModel: Any?

    constructor(
        messages: h0.r_2,
        pickerOpen: X.X_2,
        busy: X.X_2,
        attachments: h0.r_2,
        scope: y6.y_2,
        inputState: X.X_2,
        viewModel: AppContainer,
    ) {
        index = 0
        this.messages = messages
        this.pickerOpen = pickerOpen
        this.busy = busy
        this.attachments = attachments
        this.scope = scope
        this.inputState = inputState
        this.viewModel = viewModel
    }

    /**
     * Reading-progress variant: the chapter index goes into pickerOpen and the session into
     * inputState, which is where branch 2 reads them.
     */
    constructor(
        chapters: List<*>,
        scope: y6.y_2,
        chapterIndex: X.X_2,
        progress: X.b0_2,
        progressText: X.X_2,
        viewModel: AppContainer,
        session: ReadingSession,
    ) {
        index = 2
        this.messages = chapters
        this.scope = scope
        this.pickerOpen = chapterIndex
        this.attachments = progress
        this.busy = progressText
        this.viewModel = viewModel
        this.inputState = session
    }

    constructor(
        focus: o0.i_2,
        scope: y6.y_2,
        pickerOpen: X.X_2,
        navActions: NavActions,
        viewModel: AppContainer,
        busy: X.X_2,
        inputState: X.X_2,
    ) {
        index = 1
        this.messages = focus
        this.scope = scope
        this.pickerOpen = pickerOpen
        this.attachments = navActions
        this.viewModel = viewModel
        this.busy = busy
        this.inputState = inputState
    }

    /**
     * Transition variant: the three transition factories go into busy, inputState and scope, the
     * back stack into viewModel, and backInProgress into pickerOpen.
     */
    constructor(
        zIndices: q.D_2,
        transition: f2.i_2,
        enterTransition: (Any?) -> Any?,
        exitTransition: (Any?) -> Any?,
        sizeTransform: (Any?) -> Any?,
        backStack: W0_2,
        backInProgress: X.X_2,
    ) {
        index = 3
        this.messages = zIndices
        this.attachments = transition
        this.busy = enterTransition
        this.inputState = exitTransition
        this.scope = sizeTransform
        this.viewModel = backStack
        this.pickerOpen = backInProgress
    }

    override fun invoke(p1: Any?): Any? {
        when (index) {
            0 -> {
                val chatMessages = messages as h0.r_2
                val busyState = busy as X.X_2
                val attachmentList = attachments as h0.r_2
                val coroutineScope = scope as y6.y_2
                val input = inputState as X.X_2
                val container = viewModel as AppContainer
                val conversation = p1 as SavedConversation
                // The picker closes before the busy check, so it closes even when the restore is
                // skipped.
                pickerOpen.value = false
                // While busy, the current chat is left as it is.
                if (!(busyState.value as Boolean)) {
                    // The existing messages, attachments and input are cleared before the rebuilt
                    // messages are appended.
                    AssistantActions.clearChat(chatMessages, attachmentList, coroutineScope, input, container)
                    // Merge consecutive lines from the same side into one message
                    val list = ArrayList<ChatMessage>()
                    for (line: SavedLine in conversation.lines) {
                        val user = line.user
                        val text = line.text
                        val role = if (user) ChatRole.USER else ChatRole.ASSISTANT
                        val last = list.lastOrNull()
                        // Example: lines user a, user b, assistant c give two messages: a USER
                        // message of a and b joined by a newline, and an ASSISTANT message c.
                        if (last != null && last.role == role) {
                            list[list.lastIndex] = last.copy(text = last.text + "\n" + text)
                            continue
                        }
                        // Restored messages carry an empty attachment list.
                        list.add(ChatMessage(role, text, emptyList()))
                    }
                    // All merged messages are appended with a single addAll after the loop.
                    chatMessages.addAll(list)
                }
                return Unit
            }
            1 -> {
                val focus = messages as o0.i_2
                val coroutineScope = scope as y6.y_2
                val navActions = attachments as NavActions
                val container = viewModel as AppContainer
                val busyState = busy as X.X_2
                val input = inputState as X.X_2
                val guess = p1 as BookGuess
                // Only the title and author of the guess are passed on, together with every
                // captured value of this variant.
                GuessActions.openGuess(focus, coroutineScope, pickerOpen, navActions, container, busyState, input, guess.title, guess.author)
            }
            2 -> {
                val chapters = messages as List<*>
                val coroutineScope = scope as y6.y_2
                val progress = attachments as X.b0_2
                val progressText = busy as X.X_2
                val container = viewModel as AppContainer
                val session = inputState as ReadingSession
                val fraction = p1 as Float
                // Chapter index plus the fraction read within it. For example, chapter 3 at 0.5
                // gives 3.5.
                val position = (pickerOpen.value as Number).toInt() + fraction
                val size = chapters.size
                // Divides by the chapter count, treating an empty list as 1, then clamps to 0..1.
                // With 10 chapters, 3.5 gives 0.35; with no chapters, 3.5 clamps to 1.
                val overall = (position / (if (size < 1) 1 else size)).coerceIn(0.0f, 1.0f)
                progress.i(overall)
                // Text is the prefix e: followed by the chapter index and the fraction, for
                // example e:3:0.5.
                progressText.value = "e:" + (pickerOpen.value as Number).toInt() + ":" + fraction
                // Saving is handed to y6.A_2.w on the captured scope with the container, session,
                // clamped value and text state.
                y6.A_2.w(coroutineScope, null, SaveProgressLambda(container, session, overall, progressText, null), 3)
            }
            else -> {
                val zIndices = messages as q.D_2
                val transition = attachments as f2.i_2
                @Suppress("UNCHECKED_CAST")
                val enterTransition = busy as (Any?) -> Any?
                @Suppress("UNCHECKED_CAST")
                val exitTransition = inputState as (Any?) -> Any?
                @Suppress("UNCHECKED_CAST")
                val sizeTransform = scope as (Any?) -> Any?
                val backStack = viewModel as W0_2
                val transitionScope = p1 as androidx.compose.animation.l_2
                val result: androidx.compose.animation.v_2
                // A custom transform with a tracked z-index is built only when the entry returned
                // by transitionScope.a() is in the back stack. Otherwise the fallback below is
                // returned.
                if ((backStack.value as List<*>).contains(transitionScope.a())) {
                    val key = (transitionScope.a() as e2.j).r
                    // zIndices maps an entry key to its last z-index. An unseen key is stored as 0
                    // and used as 0.
                    val slot = zIndices.c(key)
                    var zIndex: Float
                    if (slot >= 0) {
                        zIndex = zIndices.c[slot]
                    } else {
                        zIndices.e(key, 0.0f)
                        zIndex = 0.0f
                    }
                    // When the two entries differ, the z-index moves one step: up when neither
                    // transition.c nor the backInProgress flag in pickerOpen is true, down
                    // otherwise. Example: a stored 0 with no flag set gives 1.
                    if ((transitionScope.c() as e2.j).r != (transitionScope.a() as e2.j).r) {
                        if (!(transition.c.value as Boolean) && !(pickerOpen.value as Boolean)) {
                            zIndex += 1.0f
                        } else {
                            zIndex -= 1.0f
                        }
                    }
                    // Stored under the key from transitionScope.c(), so a later transition
                    // involving that entry reads this value.
                    zIndices.e((transitionScope.c() as e2.j).r, zIndex)
                    // Each factory is called with the same transitionScope, and their results are
                    // combined with the computed z-index.
                    result = androidx.compose.animation.v_2(
                        enterTransition(transitionScope) as androidx.compose.animation.F_2,
                        exitTransition(transitionScope) as androidx.compose.animation.G_2,
                        zIndex,
                        sizeTransform(transitionScope) as androidx.compose.animation.S_2,
                    )
                } else {
                    result = androidx.compose.animation.a_2.c(
                        androidx.compose.animation.F_2.b,
                        androidx.compose.animation.G_2.b,
                    )
                }
                return result
            }
        }
        return Unit
    }
}
