@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.actions

import app.assistant.ChatState
import app.assistant.IdleState
import app.assistant.ListeningStatus
import app.ai.ReadyState
import app.assistant.SpeakerState
import app.ai.VoiceChatController
import app.browse.BrowseEntry
import app.catalog.SourceItem
import app.catalog2.TopEntry
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.internal.JsonException
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.progress.openUrl

/**
 * The kinds of [ActionRunner] that cannot come into the build yet (left out, see README): the voice
 * chat's toggles (10, 11) on VoiceChatController, the kotlinx.serialization lambdas R8 merged in
 * (16, 17), and three forwarders whose types stand in no file (21, 23, 26).
 */
internal fun ActionRunner.invokeLeftOut(): Any? {
        when (kind) {
            10 -> {
                val controller = first as VoiceChatController
                val active = (second as State<Boolean>).value
                val span1 = !active
                val state = controller.state
                // Toggling is ignored while the controller is ready or listening.
                if (state.value !is ReadyState && state.value != ListeningStatus) {
                    controller._isSpeaking.value = span1
                    // Turning off cancels recognition and the running job, and only a speaking
                    // state falls back to idle. Turning on starts listening only from idle, with
                    // the error count reset.
                    if (!active) {
                        controller.recognizer?.cancel()
                        controller.activeJob?.cancel()
                        controller.activeJob = null
                        if (state.value == SpeakerState) {
                            state.value = IdleState
                        }
                    } else if (state.value == IdleState) {
                        controller.errorCount = 0
                        controller.startListening()
                    }
                }
            }
            11 -> { (second as MutableState<Boolean>).value = true; (first as VoiceChatController).shutdownWithError(null) }
            16 -> {
                val serializer = first as EnumSerializer<*>
                val serialName = second as String
                val values = serializer.values
                // One element per enum constant, in declaration order, none optional.
                val descriptor = EnumDescriptor(serialName, values.size)
                for (e in values) {
                    descriptor.addElement(e.name, false)
                }
                return descriptor
            }
            17 -> {
                val descriptor = first as SerialDescriptor
                val json = second as Json
                val map = LinkedHashMap<String, Int>()
                M6.m_2.j(json, descriptor)
                val elementsCount = descriptor.elementsCount
                for (i in 0 until elementsCount) {
                    // Only a lone JsonNames annotation counts; with none or several, singleOrNull
                    // yields null and the element is skipped.
                    val names = descriptor.getElementAnnotations(i).filterIsInstance<JsonNames>().singleOrNull()?.names
                    if (names != null) {
                        for (key in names) {
                            val entity = if (descriptor.kind == SerialKind.ENUM) "enum value" else "property"
                            // Any name already taken throws, even one repeated on the same
                            // element.
                            if (map.containsKey(key)) {
                                throw JsonException("The suggested name '" + key + "' for " + entity + " " + descriptor.getElementName(i) + " is already one of the names for " + entity + " " + descriptor.getElementName(map.getValue(key)) + " in " + descriptor)
                            }
                            map[key] = i
                        }
                    }
                }
                // A descriptor without alternative names yields the shared empty map.
                return if (map.isEmpty()) emptyMap<String, Int>() else map
            }
            21 -> { (first as (String) -> Unit).invoke((second as TopEntry).series) }
            23 -> { openUrl(first as Context, (second as SourceItem).entry.url) }
            26 -> { (first as (String) -> Unit).invoke((second as BrowseEntry).id) }
        }
        return Unit
}
