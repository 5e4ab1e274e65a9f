package com.zalmebex.app.listen

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import app.speech.ListenServiceRunner
import app.speech.PlayerState
import com.zalmebex.app.LibraApp
import com.zalmebex.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Keeps a book being read aloud playing when the reader leaves its screen: a foreground service
 * whose notification shows the book, the sentence read and its place, until the player is idle.
 */
class ListenService : Service() {
    val playerController get() = (application as LibraApp).container.contentManager
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate() {
        super.onCreate()
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.listen_title)).build()
        )
        scope.launch { ListenServiceRunner(this@ListenService).run() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        show(playerController.state.value)
        return START_NOT_STICKY
    }

    /** Shows [state]'s book, sentence and place in the service's notification. */
    fun show(state: PlayerState) {
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(state.title)
            .setContentText(state.sentence ?: state.place)
            .setSubText(state.place)
            .setOngoing(true)
            .setSilent(true)
            .build()
        ServiceCompat.startForeground(this, 1, notification, serviceFlags)
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /** The kind of foreground service it is: media playback, as Android 14 asks of one that plays. */
        val serviceFlags = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
        private const val CHANNEL = "listen"
    }
}
