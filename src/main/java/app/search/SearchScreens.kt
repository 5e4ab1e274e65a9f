/*
 * Draws the search screen's topic guide card and its suggestion dropdown, and holds the state that
 * feeds the dropdown. The guide card keeps its guide, loading flag and error in Compose state
 * keyed by topic. It hands that state to trySetup, which either routes to setup or fetches the
 * guide in a coroutine and writes the result back, so the card recomposes. rememberSuggestions
 * re-queries the repository whenever its inputs change. It returns suggestion groups paired with a
 * loading flag, the same two inputs showSuggestions uses to decide whether to show the dropdown.
 */
package app.search

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.R
import app.actions.AppContainer
import app.ai.BookGuess
import app.ai.TopicGuide
import app.actions.appContainer
import app.progress.ErrorHint
import app.progress.errorMessage
import app.progress.glassBackground
import app.progress.isPremium
import app.ui.icons.GuideIcon
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun showTopicSetup(
    topic: String,
    accent: Color,
    onSetup: () -> Unit,
    onPick: (BookGuess) -> Unit,
    modifier: Modifier
) {
    val container = appContainer()
    val scope = rememberCoroutineScope()
    // This is collected as state, so both the prompt text and the setup-or-fetch decision in
    // trySetup see the latest configured flag.
    val configuredState = container.localStore.isConfigured.collectAsState()
    val isPremium = isPremium()
    // Keyed by topic, so switching topics throws away the previous guide, loading flag and error,
    // and the card starts fresh.
    val guideState = remember(topic) { mutableStateOf<TopicGuide?>(null) }
    val loadingState = remember(topic) { mutableStateOf(false) }
    val errorState = remember(topic) { mutableStateOf<Throwable?>(null) }
    val shape = RoundedCornerShape(18.dp)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .glassBackground(MaterialTheme.colorScheme.surface.copy(alpha = 0.8f), 18.dp)
            .border(BorderStroke(1.dp, accent.copy(alpha = 0.5f)), shape)
            .clickable(enabled = guideState.value == null, role = Role.Button) {
                // The card is clickable only while no guide is loaded. Once a guide arrives, taps
                // on the card do nothing, and retries after a failure go through the error
                // controls below.
                trySetup(onSetup, scope, loadingState, configuredState, errorState, container, topic, guideState)
            }
            .padding(14.dp)
            .animateContentSize()
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(GuideIcon, contentDescription = null, tint = accent)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    text = stringResource(2131755099),
                    color = accent,
                    style = MaterialTheme.typography.titleSmall
                )
                if (guideState.value == null) {
                    // The prompt is picked in priority order: not configured, then not premium,
                    // then ready. For example, a premium user who is not configured still gets the
                    // first prompt.
                    Text(
                        text = stringResource(
                            if (!configuredState.value) 2131755096 else if (!isPremium) 2131755097 else 2131755095
                        ),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // The spinner tracks the flag that trySetup sets before launching and clears in its
            // finally block.
            if (loadingState.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = accent,
                    strokeWidth = 2.dp
                )
            }
        }

        // The hint action and the Retry button both rerun trySetup, which ignores taps while a
        // fetch is running and clears this error before fetching again.
        val error = errorState.value
        if (error != null) {
            Text(
                text = errorMessage(error),
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
            ErrorHint(error) {
                trySetup(onSetup, scope, loadingState, configuredState, errorState, container, topic, guideState)
            }
            TextButton(onClick = {
                trySetup(onSetup, scope, loadingState, configuredState, errorState, container, topic, guideState)
            }) {
                Text(stringResource(R.string.retry))
            }
        }

        val guide = guideState.value
        if (guide != null) {
            // A whitespace-only intro counts as blank and is not shown.
            if (!guide.intro.isBlank()) {
                Text(
                    text = guide.intro,
                    modifier = Modifier.padding(top = 10.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // With no books, the section header is skipped as well.
            if (guide.books.isNotEmpty()) {
                Column(modifier = Modifier.padding(top = 6.dp)) {
                    SectionHeader(stringResource(2131755098))
                    for (book in guide.books) {
                        // non-blank extra fields joined into one subtitle line
                        val subtitle = listOfNotNull(book.author, book.details)
                            .filter { !it.isBlank() }
                            .joinToString(" \u00b7 ")
                            .takeUnless { it.isBlank() }
                        // For example, author "Ann" with null details gives "Ann", while author ""
                        // with details " " gives null. Tapping the row hands the whole guess to
                        // onPick.
                        TitledIconRow(
                            GuideIcon,
                            book.title,
                            subtitle,
                            showChevron = true,
                            onClick = { onPick(book) }
                        )
                    }
                }
            }
        }
    }
}

// Sends the user to setup when not configured yet; otherwise loads the guide for the topic.
fun trySetup(
    onSetup: () -> Unit,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    configured: State<Boolean>,
    error: MutableState<Throwable?>,
    container: AppContainer,
    topic: String,
    guide: MutableState<TopicGuide?>
) {
    // This guard stops repeated taps from starting overlapping fetches for the same card.
    if (loading.value) return
    // An unconfigured store never triggers a fetch, and the loading and error states are left as
    // they are.
    if (!configured.value) {
        onSetup()
        return
    }
    loading.value = true
    // The old error is cleared up front so it disappears as soon as a retry starts.
    error.value = null
    scope.launch {
        try {
            guide.value = container.repository.fetchGuide(topic)
        } catch (e: Exception) {
            // Any Exception thrown by the fetch is kept for display, and the previous guide value
            // is left in place.
            error.value = e
        } finally {
            // This runs on success and on failure alike, so the spinner always stops and a later
            // tap can fetch again.
            loading.value = false
        }
    }
}

@Composable
fun showSuggestions(
    typed: String,
    list: List<LabeledItems>,
    loading: Boolean,
    modifier: Modifier
) {
    val colors = MaterialTheme.colorScheme
    // This is a copy of the groups with the empty ones dropped, so the dropdown never draws a
    // group with no items.
    val somethingList = ArrayList<LabeledItems>()
    for (g in list) {
        if (g.items.isEmpty() == false) {
            somethingList.add(g)
        }
    }
    // The dropdown needs at least two non-space characters and either something to list or a
    // lookup in progress. For example, " a " trims to length 1 and stays hidden, while "ab" with
    // only empty groups shows only while loading is true.
    val canShow = typed.trim().length.let { it >= 2 } && (somethingList.isEmpty() == false || loading)

    AnimatedVisibility(
        visible = canShow,
        modifier = modifier,
        enter = fadeIn() + expandVertically(),
        exit = fadeOut() + shrinkVertically()
    ) {
        // Receives only the filtered groups, together with the raw typed text and the loading
        // flag.
        BookListItem(colors, typed, somethingList, loading)
    }
}

// Holds the suggestions for the typed text and whether a lookup is running.
@Composable
fun rememberSuggestions(
    typed: String,
    enabled: Boolean,
    kind: String = "book"
): MutableState<Pair<List<LabeledItems>, Boolean>> {
    val container = appContainer()
    val configured by container.localStore.isConfigured.collectAsState()
    // This is remembered without a key, so the last results survive across keystrokes and can be
    // shown while the next lookup runs.
    val results = remember { mutableStateOf(Pair(emptyList<LabeledItems>(), false)) }
    // A change in any key cancels the running lookup and starts a new one, so a result for older
    // text is never written after newer input.
    LaunchedEffect(typed, enabled, configured, kind) {
        // The previous list is kept and only the flag flips to loading, so the dropdown does not
        // empty out between keystrokes.
        results.value = Pair(results.value.first, true)
        val found = container.repository.suggest(typed, kind, enabled, configured)
        // The found list and the cleared flag are written together, so observers never see new
        // results still marked as loading.
        results.value = Pair(found, false)
    }
    return results
}
