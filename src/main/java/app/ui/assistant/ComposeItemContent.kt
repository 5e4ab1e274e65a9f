package app.ui.assistant

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.actions.AppContainer
import app.ai.AiMessage
import app.ai.ContentLink
import app.ui.screens.NavActions
import com.zalmebex.app.data.cloud.AppConfig
import kotlinx.coroutines.CoroutineScope

/** Content of one chat row in the message list. */
@Suppress("UNCHECKED_CAST")
internal fun messageListItem(
    messages: List<AiMessage>,
    container: AppContainer,
    nav: NavActions,
    scope: CoroutineScope,
    config: MutableState<AppConfig>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val message = messages[index]
    val onAction = remember(container, nav, scope) { MessageActionHandler(container, nav, scope) }
    val onLinkClick = remember(nav) { ActionCallback(nav, 0) }
    val isLinkEnabled = remember(config) { StateBinding(config, 0) }
    ChatMessage(
        message,
        onAction,
        onLinkClick = onLinkClick,
        isLinkEnabled = isLinkEnabled as (ContentLink) -> Boolean,
    )
}
