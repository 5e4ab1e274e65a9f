package app.di

import android.content.Context
import android.media.AudioManager

/** Whether the app may play its short sounds now. */
object SoundPolicy {
    /** Only with the ringer on: a silenced or vibrating phone stays quiet. */
    fun allowsIntroSound(context: Context): Boolean =
        context.getSystemService(AudioManager::class.java)?.ringerMode == AudioManager.RINGER_MODE_NORMAL
}
