/*
 * Builds the account screens with Jetpack Compose: a sign-in route for signing in and out, backing
 * up, restoring and deleting an account, and a first-run welcome screen. Both screens collect the
 * current user from container.readingManager.userFlow and show credential fields while it is null,
 * or account actions once it is set. Every button hands its suspend work to resetAndSubmit, which
 * raises a shared busy flag, clears the last error and message, runs the work in the screen's
 * coroutine scope and stores either the returned text or the thrown exception. errorMessageFor
 * turns a stored exception into a localized line, and account deletion can lead on to a password
 * dialog.
 */
package app.auth

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.auth.account.AuthError
import app.auth.account.CloudException
import app.auth.account.CloudUploadJob
import app.auth.account.restoreBackup
import app.actions.appContainer
import app.ui.screens.NavActions
import app.ui.theme.isDarkTheme
import com.zalmebex.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds only composables and a helper and keeps no state of its own; every piece of screen state
 * lives in remember slots of the calling composable and is passed down explicitly.
 */
object SignInScreen {

    /** The label of the button that opens the page where an AI key is made. */
    val optionButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.llm_provider_key_label)) }

    /** The label of the privacy page's policy button. */
    val sectionsButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.privacy_policy)) }

    /**
     * Shows the account page inside ScreenScaffold, which receives nav and the title, and switches
     * its content on whether a user is signed in, so sign-in and sign-out change the page without
     * any navigation call here.
     */
    @Composable
    fun SignInRoute(nav: NavActions) {
        val container = appContainer()
        val appContext = LocalContext.current
        val scope = rememberCoroutineScope()

        // collectAsState recomposes the route on each new userFlow value, which is what moves the
        // page between its signed-out and signed-in branches.
        val cloudUser by container.readingManager.userFlow.collectAsState()

        // These three are kept as MutableState objects rather than delegated vars so they can be
        // handed to resetAndSubmit by reference and written by its coroutine after the click
        // handler has returned; isAction also disables every action button while work runs.
        val isAction = remember { mutableStateOf(false) }
        val actionError = remember { mutableStateOf<Throwable?>(null) }
        val actionMessage = remember { mutableStateOf<String?>(null) }
        var showDeleteDialog by remember { mutableStateOf(false) }
        var showReauthDialog by remember { mutableStateOf(false) }
        // Held with plain remember, so a typed password is not saved across recreation, and every
        // way of closing the password dialog resets it to empty.
        var reauthPassword by remember { mutableStateOf("") }

        // Messages are resolved here during composition because stringResource is composable and
        // cannot be called inside the suspend lambdas that run later in the coroutine.
        val signedOutMsg = stringResource(2131755068)
        val accountDeletedMsg = stringResource(2131755045)
        val accountCreatedMsg = stringResource(2131755067)
        val signedInMsg = stringResource(2131755047)
        val signInTitle = stringResource(2131755059)
        val uploadedMsg = stringResource(R.string.backup_exported)
        val restoredMsg = stringResource(R.string.backup_restored)

        ScreenScaffold(nav, signInTitle) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Copying the delegated value into a local lets Kotlin smart-cast it to non-null
                // in the else branch, which a delegated property cannot be.
                val user = cloudUser
                if (user == null) {
                    // CredentialFields builds the sign-in, register or reset action and this
                    // callback runs it through the same shared state, so its own buttons are
                    // disabled while any other action on this page is running.
                    CredentialFields(isAction.value) { act ->
                        resetAndSubmit(scope, isAction, actionError, actionMessage, act)
                    }
                    OutlinedButton(
                        onClick = {
                            resetAndSubmit(scope, isAction, actionError, actionMessage) {
                                // A new account gets a different message than a returning one
                                if (container.readingManager.signInWithGoogle(appContext)) accountCreatedMsg else signedInMsg
                            }
                        },
                        enabled = !isAction.value,
                    ) {
                        Text("Continue with Google")
                    }
                } else {
                    Text(user.email)
                    Button(
                        onClick = {
                            resetAndSubmit(scope, isAction, actionError, actionMessage) {
                                // The sign-out message is returned only if clearSession finishes
                                // without throwing; a thrown exception goes to actionError
                                // instead.
                                container.readingManager.clearSession()
                                signedOutMsg
                            }
                        },
                        enabled = !isAction.value,
                    ) {
                        Text("Sign out")
                    }
                    // The library goes to the account's cloud copy, and comes back from it on another start.
                    OutlinedButton(
                        onClick = {
                            resetAndSubmit(scope, isAction, actionError, actionMessage) {
                                // upload returns counts that fill uploadedMsg through
                                // String.format in order, so a result of 12 books and 30 bookmarks
                                // puts 12 in the first placeholder and 30 in the second.
                                CloudUploadJob(container.readingManager).upload().let { uploadedMsg.format(it.books, it.bookmarks) }
                            }
                        },
                        enabled = !isAction.value,
                    ) {
                        Text("Upload backup")
                    }
                    OutlinedButton(
                        onClick = {
                            resetAndSubmit(scope, isAction, actionError, actionMessage) {
                                // Restore reports its counts the same way as upload, in
                                // books-then-bookmarks order, through restoredMsg.
                                container.readingManager.restoreBackup().let { restoredMsg.format(it.books, it.bookmarks) }
                            }
                        },
                        enabled = !isAction.value,
                    ) {
                        Text("Restore backup")
                    }
                    // This only opens the confirmation dialog; the delete call itself runs from
                    // that dialog's confirm button.
                    TextButton(onClick = { showDeleteDialog = true }, enabled = !isAction.value) {
                        Text("Delete account")
                    }
                }
                // Error and message do not both come from one run, because resetAndSubmit clears
                // both before starting and then sets at most one of them.
                actionError.value?.let { error ->
                    Text(errorMessageFor(error), color = MaterialTheme.colorScheme.error)
                }
                actionMessage.value?.let { message ->
                    Text(message)
                }
            }
        }

        // Declared after the scaffold, this dialog is shown over the page for as long as
        // showDeleteDialog is true.
        if (showDeleteDialog) {
            AlertDialog(
                onDismissRequest = { showDeleteDialog = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            showDeleteDialog = false
                            resetAndSubmit(scope, isAction, actionError, actionMessage) {
                                // Deletion may need a fresh sign-in first
                                if (container.readingManager.deleteAccount()) {
                                    accountDeletedMsg
                                } else {
                                    // When deleteAccount reports false, the action opens the
                                    // password dialog and returns null, so no message appears and
                                    // resetAndSubmit still clears the busy flag in its finally
                                    // block.
                                    showReauthDialog = true
                                    null
                                }
                            }
                        },
                    ) {
                        Text("Delete")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showDeleteDialog = false }) {
                        Text("Cancel")
                    }
                },
                title = { Text("Delete account?") },
                text = { Text("Your account and its data will be removed.") },
            )
        }

        // A second local copy for the smart-cast; the password dialog is shown only while a user
        // is present, because it needs that user's email and passes the user to the delete call.
        val user = cloudUser
        if (showReauthDialog && user != null) {
            AlertDialog(
                onDismissRequest = {
                    showReauthDialog = false
                    reauthPassword = ""
                },
                confirmButton = {
                    TextButton(
                        onClick = {
                            val password = reauthPassword
                            showReauthDialog = false
                            reauthPassword = ""
                            resetAndSubmit(scope, isAction, actionError, actionMessage) {
                                // This overload's return value is not used: success is assumed
                                // whenever it returns without throwing, and any exception is shown
                                // through errorMessageFor.
                                container.readingManager.deleteAccount(appContext, user, password)
                                accountDeletedMsg
                            }
                        },
                        enabled = reauthPassword.isNotEmpty(),
                    ) {
                        Text("Delete")
                    }
                },
                dismissButton = {
                    TextButton(
                        onClick = {
                            showReauthDialog = false
                            reauthPassword = ""
                        },
                    ) {
                        Text("Cancel")
                    }
                },
                title = { Text("Confirm password") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(user.email)
                        OutlinedTextField(
                            value = reauthPassword,
                            onValueChange = { reauthPassword = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Password") },
                            visualTransformation = PasswordVisualTransformation(),
                            singleLine = true,
                        )
                    }
                },
            )
        }
    }

    /**
     * Sets the busy flag and clears the old error and message at once, before launching, so
     * buttons disable right away and a quick second tap cannot start a second run. For Sign out
     * the flag goes true, the coroutine awaits clearSession, the returned text becomes
     * actionMessage, and finally sets the flag back to false. A null result leaves no message, and
     * any Exception lands in actionError.
     */
    fun resetAndSubmit(
        scope: CoroutineScope,
        isAction: MutableState<Boolean>,
        actionError: MutableState<Throwable?>,
        actionMessage: MutableState<String?>,
        act: suspend () -> String?,
    ) {
        isAction.value = true
        actionError.value = null
        actionMessage.value = null
        scope.launch {
            try {
                actionMessage.value = act()
            } catch (e: Exception) {
                actionError.value = e
            } finally {
                isAction.value = false
            }
        }
    }

    @Composable
    fun CredentialFields(messageSmall: Boolean, act: (suspend () -> String?) -> Unit) {
        val container = appContainer()
        // The email uses rememberSaveable and survives configuration changes and process
        // recreation, while the password uses plain remember and is lost then.
        var email by rememberSaveable { mutableStateOf("") }
        var password by remember { mutableStateOf("") }
        val accountCreatedMsg = stringResource(2131755067)
        val resetEmailSentMsg = stringResource(2131755058)
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Email") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                singleLine = true,
            )
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Password") },
                trailingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onDone = {
                        if (email.contains('@') && password.length >= 6 && !messageSmall) {
                            // The keyboard Done action repeats the submit check inline, since it
                            // ignores the buttons' enabled state; for example "a@b" with the
                            // five-character password "12345" does nothing here.
                            act {
                                container.readingManager.signIn(email, password)
                                // Sign-in returns null, so success shows no message; only a
                                // failure produces visible text, through actionError.
                                null
                            }
                        }
                    },
                ),
                singleLine = true,
            )
            // Sign-in and registration need an address and a password of at least six characters
            val canSubmit = email.contains('@') && password.length >= 6 && !messageSmall
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Button(
                    onClick = {
                        act {
                            container.readingManager.signIn(email, password)
                            null
                        }
                    },
                    enabled = canSubmit,
                ) {
                    Text("Sign in")
                }
                OutlinedButton(
                    onClick = {
                        act {
                            container.readingManager.signUp(email, password)
                            // Registration returns the account-created text, which appears once
                            // signUp completes without throwing.
                            accountCreatedMsg
                        }
                    },
                    enabled = canSubmit,
                ) {
                    Text("Register")
                }
            }
            TextButton(
                onClick = {
                    act {
                        container.readingManager.sendPasswordReset(email)
                        resetEmailSentMsg
                    }
                },
                enabled = email.contains('@') && !messageSmall,
            ) {
                Text("Forgot password?")
            }
        }
    }

    /**
     * First-run screen that offers the same credential fields and Google sign-in as the route; it
     * calls onDone either when the skip button is pressed or when a signed-in user is seen with no
     * action running.
     */
    @Composable
    fun WelcomeScreen(onDone: () -> Unit) {
        val container = appContainer()
        val appContext = LocalContext.current
        val scope = rememberCoroutineScope()

        val cloudUser by container.readingManager.userFlow.collectAsState()

        val isAction = remember { mutableStateOf(false) }
        val actionError = remember { mutableStateOf<Throwable?>(null) }
        val actionMessage = remember { mutableStateOf<String?>(null) }
        // rememberUpdatedState lets the effect below call the newest onDone without restarting
        // when the caller passes a different lambda, since the effect is keyed only on the user
        // and the busy flag.
        val currentOnDone by rememberUpdatedState(onDone)

        // Leave the welcome screen once a user is signed in and nothing is pending
        LaunchedEffect(cloudUser, isAction.value) {
            // Because the busy flag is a key, a user who becomes non-null during a running action
            // leaves only after resetAndSubmit's finally clears the flag; a user already signed in
            // on first composition leaves at once.
            if (cloudUser != null && !isAction.value) {
                currentOnDone()
            }
        }

        val isDarkTheme = isDarkTheme()
        val background = MaterialTheme.colorScheme.background
        val transition = rememberInfiniteTransition(label = "welcome")
        // Scale swings from 0.96 to 1.04 over 3200 ms and then back in reverse, so one full breath
        // lasts 6400 ms and never stops while the screen is shown.
        val breathe = transition.animateFloat(
            initialValue = 0.96f,
            targetValue = 1.04f,
            animationSpec = infiniteRepeatable(tween(3200), RepeatMode.Reverse),
            label = "breathe",
        )
        Surface(modifier = Modifier.fillMaxSize(), color = background) {
            // A faint white tint in the dark theme or a faint black one in the light theme, which
            // the gradient below fades into the plain background from top to bottom.
            val glow = if (isDarkTheme) Color.White.copy(alpha = 0.08f) else Color.Black.copy(alpha = 0.04f)
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(Brush.verticalGradient(listOf(glow, background)))
                        .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "Welcome",
                    style = MaterialTheme.typography.headlineMedium,
                    modifier = Modifier.graphicsLayer {
                        // Reading the animated value inside the graphicsLayer block means each
                        // frame updates only the layer's scale instead of recomposing the Text.
                        scaleX = breathe.value
                        scaleY = breathe.value
                    },
                )
                CredentialFields(isAction.value) { act ->
                    resetAndSubmit(scope, isAction, actionError, actionMessage, act)
                }
                OutlinedButton(
                    onClick = {
                        resetAndSubmit(scope, isAction, actionError, actionMessage) {
                            // The Boolean from signInWithGoogle is discarded here and no message
                            // is shown; leaving the screen is left to the effect above once the
                            // user is set.
                            container.readingManager.signInWithGoogle(appContext)
                            null
                        }
                    },
                    enabled = !isAction.value,
                ) {
                    Text("Continue with Google")
                }
                actionError.value?.let { error ->
                    Text(errorMessageFor(error), color = MaterialTheme.colorScheme.error)
                }
                actionMessage.value?.let { message ->
                    Text(message)
                }
                // Calls onDone directly, skipping the user check in the effect, so the app can go
                // on with no account.
                TextButton(onClick = onDone) {
                    Text("Continue without account")
                }
            }
        }
    }

    @Composable
    fun errorMessageFor(throwable: Throwable): String {
        // The safe cast gives null for any exception that is not a CloudException, so both those
        // and codes not listed here fall to the generic else string; the function is composable
        // only because stringResource is.
        val id = when ((throwable as? CloudException)?.code) {
            AuthError.INVALID_EMAIL -> R.string.auth_error_invalid_email
            AuthError.WEAK_PASSWORD -> R.string.auth_error_weak_password
            AuthError.WRONG_CREDENTIALS -> R.string.auth_error_wrong_credentials
            AuthError.NEEDS_RECENT_LOGIN -> R.string.auth_error_needs_recent_login
            AuthError.TOO_MANY_ATTEMPTS -> R.string.auth_error_too_many_attempts
            AuthError.NETWORK -> R.string.auth_error_network
            AuthError.NO_BACKUP -> R.string.auth_error_no_backup
            AuthError.NO_CREDENTIAL -> R.string.auth_error_no_credential
            AuthError.EMAIL_EXISTS -> R.string.auth_error_email_exists
            AuthError.USE_PASSWORD -> R.string.auth_error_use_password
            else -> 2131755282
        }
        return stringResource(id)
    }
}
