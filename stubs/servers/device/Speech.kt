// Stand-in for the device's speech services under Robolectric (see README, "Stand-ins"); described in its object comment.
package device

import android.content.ComponentName
import android.content.IntentFilter
import android.speech.RecognitionService
import java.util.Locale
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/**
 * A speech recognition service that the device lists (Robolectric lists none, so the app finds no
 * recognizer) and English and French voices for its speech engine.
 */
object Speech {
    fun set() {
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val recognizer = ComponentName("device.speech", "device.speech.Recognizer")
        packages.addServiceIfNotPresent(recognizer)
        packages.addIntentFilterForService(recognizer, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH)
    }
}
