/*
 * Acts as a one-argument function object with three behaviours picked by switchField. Case 0 adds
 * a base64 PCM audio chunk to a JSON builder, case 1 launches a speech job for a sentence on the
 * controller's scope, and other values move a graphics layer vertically along a sine wave. The int
 * duration serves as a byte count, a value for the speech job, or a phase offset, depending on the
 * case. Every case returns Unit.
 */
package app.ai

import L6.JsonObjectBuilder
import X.StateHolder
import app.di.JsonBuilderExt
import q0.GraphicsLayerScope
import java.util.Base64
import y6.CoroutineBuilders

class DispatchLambda : (Any?) -> Any? {
    private val dispatcher: Any?
    private val duration: Int
    private val switchField: Int

    constructor(duration: Int, switchField: Int, dispatcher: Any?) {
        this.switchField = switchField
        this.duration = duration
        this.dispatcher = dispatcher
    }

    constructor(voiceChatController: VoiceChatController, duration: Int) {
        this.switchField = 1
        this.dispatcher = voiceChatController
        this.duration = duration
    }

    override fun invoke(obj: Any?): Any? {
        when (switchField) {
            0 -> {
                var bytes = dispatcher as ByteArray
                val objectBuilder = obj as JsonObjectBuilder
                val audioBuilder = JsonObjectBuilder()
                val encoder = Base64.getEncoder()
                val length = bytes.size
                val size = duration
                // Only the first duration bytes are sent: a 4096-byte buffer with duration 1000
                // sends 1000 bytes, and a larger duration pads with zeros.
                if (size != length) {
                    bytes = bytes.copyOf(size)
                }
                JsonBuilderExt.put(audioBuilder, "data", encoder.encodeToString(bytes))
                JsonBuilderExt.put(audioBuilder, "mimeType", "audio/pcm;rate=16000")
                objectBuilder.put("audio", audioBuilder.build())
            }
            1 -> {
                val voiceChatController = dispatcher as VoiceChatController
                val sentence = obj as String
                // The job runs on its own; invoke returns without waiting for the sentence to be
                // spoken.
                CoroutineBuilders.launch(
                    voiceChatController.scope,
                    null,
                    SentenceSpeechJob(voiceChatController, sentence, duration, null),
                    3
                )
            }
            else -> {
                val animationProgress = dispatcher as StateHolder<*>
                val graphicsLayer = obj as GraphicsLayerScope
                val progress = (animationProgress.value as Number).toFloat()
                // Scaling duration by 0.9 shifts the phase, so layers with duration 0 and 1 are
                // 0.9 radians out of step.
                val wave = Math.sin((duration * 0.9f + progress).toDouble()).toFloat()
                // The offset stays within plus or minus 2.5 density-scaled units.
                graphicsLayer.setTranslationY(graphicsLayer.graphicsDensity.density * 2.5f * wave)
            }
        }
        return Unit
    }
}
