package com.zalmebex.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import app.actions.ApplyFlagCoroutine
import app.actions.CloudSyncCoroutine
import app.actions.ScreenContent
import app.actions.UriLoader
import app.home.DelayedLaunchTask
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The launcher activity. */
class MainActivity : ComponentActivity() {
    /** Route for the navigation root to open next; it clears the value once opened. */
    val pendingOpen = MutableStateFlow<String?>(null)

    /** Opens a book in the reader by its id, as UriLoader does after an import. */
    val bookOpener = BookOpener()

    inner class BookOpener {
        fun open(id: String) {
            pendingOpen.value = "reader/" + Uri.encode(id)
        }
    }

    private val container get() = (application as LibraApp).container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ScreenContent(container, savedInstanceState == null, this) }
        // ActionRunner kind 0: the startup flag is set on this activity's scope.
        lifecycleScope.launch { ApplyFlagCoroutine(container)() }
        // Consent first (AdManager.showAd: the consent update, its form if required, then the ad SDK once).
        container.adProvider.showAd(this)
        // The rating prompt, when its day and session rules allow.
        lifecycleScope.launch { DelayedLaunchTask(this@MainActivity, container).run() }
        if (savedInstanceState == null) handle(intent)
    }

    // Each return to the app ticks the cloud: the periodic task and a crash report left pending.
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch { CloudSyncCoroutine(container)() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    // A book handed in by another app is imported, then opened in the reader.
    private fun handle(intent: Intent) {
        val uri = intent.data ?: return
        if (intent.action != Intent.ACTION_VIEW) return
        lifecycleScope.launch { UriLoader(container.repository, uri, this@MainActivity)() }
    }
}
