/*
 * Drives MainActivity's settings and account screens against the StandIns services. A settings
 * test picks a row by its clickable index (settingsRow), fills the first two text fields with an
 * email and a password (fill), taps by visible text (tap), and waits for a button to be enabled
 * again (enabledAgain). Sign-in state is read from readingManager's userFlow, which is null while
 * nobody is signed in. The library is read and changed through the library database's book DAO.
 * The last test feeds error bodies to AuthErrors.codeFor, with no UI.
 */
package com.zalmebex.app

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import app.auth.account.AuthError
import app.auth.account.AuthErrors
import app.books.db.BookEntity
import app.catalog.AppTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import local.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each read follows the activity the rule is running.
     */
    private val container get() = (compose.activity.application as LibraApp).container
    /**
     * The user value of userFlow is null when nobody is signed in, and set after a successful
     * register or sign-in.
     */
    private val cloud get() = container.readingManager

    private fun tap(text: String) {
        // performScrollTo throws when the node has no scrollable parent; runCatching drops that
        // failure, so tap also works on nodes that need no scrolling.
        compose.onAllNodesWithText(text).onFirst().apply { runCatching { performScrollTo() } }.performClick()
        compose.waitForIdle()
    }

    /** Opens the settings tab, then its clickable row [index] (2 is the app language, 10 the account). */
    private fun settingsRow(index: Int) {
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[4].performClick()
        compose.waitForIdle()
        // The index counts every clickable node in tree order, tabs included, so a row added above
        // shifts every index after it.
        compose.onAllNodes(hasClickAction())[index].performScrollTo().performClick()
        compose.waitForIdle()
    }

    private fun fill(email: String, password: String) {
        val fields = compose.onAllNodes(hasSetTextAction())
        // performTextReplacement overwrites the field, so each fill replaces the previous email
        // and password.
        fields[0].performTextReplacement(email)
        fields[1].performTextReplacement(password)
    }

    /** Waits until the action started by a tap has ended, which frees the buttons again. */
    private fun enabledAgain(text: String) = compose.waitUntil(10_000) {
        // single() requires exactly one node with this text; several matches or none fail the
        // wait.
        compose.onAllNodesWithText(text).fetchSemanticsNodes().single().config.contains(SemanticsProperties.Disabled).not()
    }

    @Test
    fun theSettingsSaveTheThemeAndSetTheAppLanguage() {
        settingsRow(2)
        tap("Français")
        // The language tap sets the app-wide locale list, which reads back as the single tag "fr".
        assertEquals("fr", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        tap("LIGHT")
        // Each poll reads the current value of the stored settings flow until the theme there is
        // LIGHT.
        compose.waitUntil(10_000) { runBlocking { container.localStore.searchFlow.first().theme } == AppTheme.LIGHT }
    }

    @Test
    fun registersSignsOutSignsInAndDeletesTheAccount() {
        settingsRow(10)
        // The device has no Google credential: the sign-in ends with nobody signed in and the buttons free.
        tap("Continue with Google")
        // With no Google credential, the attempt ends with the button enabled and nobody signed
        // in.
        enabledAgain("Continue with Google")
        assertNull(cloud.userFlow.value)
        fill("reader@example.org", "secret1")
        tap("Register")
        // Registering also signs the reader in.
        compose.waitUntil(10_000) { cloud.userFlow.value != null }
        assertEquals("reader@example.org", cloud.userFlow.value!!.email)
        // Sign out is clicked only once the register action has ended and freed the buttons.
        enabledAgain("Sign out")
        tap("Sign out")
        assertNull(cloud.userFlow.value)
        fill("reader@example.org", "wrong-pw")
        tap("Sign in")
        enabledAgain("Sign in")
        // A wrong password leaves nobody signed in.
        assertNull(cloud.userFlow.value)
        fill("reader@example.org", "secret1")
        tap("Sign in")
        compose.waitUntil(10_000) { cloud.userFlow.value != null }
        tap("Delete account")
        // "Delete account" asks for confirmation, and "Delete" gives it.
        tap("Delete")
        compose.waitUntil(10_000) { cloud.userFlow.value == null }
        // The account is gone: its password no longer signs in.
        fill("reader@example.org", "secret1")
        tap("Sign in")
        enabledAgain("Sign in")
        // After deletion, the old password no longer signs in.
        assertNull(cloud.userFlow.value)
    }

    @Test
    fun uploadsTheLibraryToTheAccountAndRestoresIt() {
        val books = container.libraryStore.database.bookDao()
        // A favorite book saved straight into the database, so the backup has exactly one book to
        // carry.
        runBlocking { books.upsert(BookEntity("gutenberg:11", "Alice", "Lewis Carroll", "en", null, "GUTENBERG", "epub", null, 1L, favorite = true)) }
        settingsRow(10)
        fill("backup@example.org", "secret1")
        tap("Register")
        compose.waitUntil(10_000) { cloud.userFlow.value != null }
        // Waits until the register action has ended before the backup buttons are used.
        enabledAgain("Upload backup")
        // Nothing uploaded yet: the account has no cloud copy.
        tap("Restore backup")
        enabledAgain("Restore backup")
        // A restore with no upload yet shows no "Restored" message.
        compose.onNodeWithText("Restored", substring = true).assertDoesNotExist()
        tap("Upload backup")
        // The upload reports 1 book and 0 bookmarks, matching the single book saved above.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Exported: 1 books, 0 bookmarks").fetchSemanticsNodes().isNotEmpty() }
        // A fresh start: the library is gone, the cloud copy brings the book back.
        runBlocking { books.deleteById("gutenberg:11") }
        tap("Restore backup")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Restored: 1 books, 0 bookmarks").fetchSemanticsNodes().isNotEmpty() }
        // findById returns the book again, so the restore wrote it back into the database.
        assertNotNull(runBlocking { books.findById("gutenberg:11") })
    }

    @Test
    fun thePrivacyPageLinksToTheAccountDeletionPage() {
        settingsRow(18)
        compose.onNodeWithText("LIBR\u039b").assertExists()
        // The page's buttons: the delete-account section's link and the policy button open the app's site (then back).
        val opened = (0..1).map {
            // Each click starts an outside activity; nextStartedActivity takes that intent off the
            // queue, so the second read sees the second click's intent.
            compose.onAllNodes(hasClickAction())[it].performScrollTo().performClick()
            Shadows.shadowOf(compose.activity.application).nextStartedActivity.data.toString()
        }
        assertEquals(listOf("https://app-site.example/delete-account", "https://app-home.example/privacy?lang=en"), opened)
    }

    @Test
    fun theServiceErrorsMapToTheirCodes() {
        // Builds a JSON error body with code 400 around the given message.
        fun body(message: String) = """{"error": {"code": 400, "message": "$message"}}"""
        assertEquals(AuthError.WRONG_CREDENTIALS, AuthErrors.codeFor(body("INVALID_LOGIN_CREDENTIALS")))
        assertEquals(AuthError.EMAIL_EXISTS, AuthErrors.codeFor(body("EMAIL_EXISTS")))
        // A message with extra text after its code still maps to WEAK_PASSWORD.
        assertEquals(AuthError.WEAK_PASSWORD, AuthErrors.codeFor(body("WEAK_PASSWORD : Password should be at least 6 characters")))
        // An expired token maps to NEEDS_RECENT_LOGIN.
        assertEquals(AuthError.NEEDS_RECENT_LOGIN, AuthErrors.codeFor(body("TOKEN_EXPIRED")))
        // A body that is not JSON maps to OTHER rather than throwing.
        assertEquals(AuthError.OTHER, AuthErrors.codeFor("not json"))
    }

    companion object {
        @ClassRule @JvmField
        val standIns = StandIns()
    }
}
