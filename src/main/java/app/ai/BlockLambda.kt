package app.ai

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import app.effects.EffectResult
import app.events.ListenerHost
import app.listeners.HostListener
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

/**
 * kind picks the branch in invoke and fixes what first, second and p0 must be; a mismatched type
 * throws ClassCastException.
 */
class BlockLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val flag: Boolean,
) : (Any?) -> Any? {

    /** Kind 1: graphics layer driven by two animated values. */
    constructor(sweep: State<Float>, breathe: State<Float>, front: Boolean) : this(1, sweep, breathe, front)

    override fun invoke(p0: Any?): Any? = when (kind) {
        // JSON parameters: token limit, temperature and, when flag is set, thinkingConfig.
        0 -> {
            val f = first as VoiceInfo
            val s = second as String
            val a = p0 as JsonObjectBuilder
            a.put("maxOutputTokens", f.maxOutputTokens)
            a.put("temperature", f.temperature)
            if (flag) {
                // thinkingConfig is left out entirely when no config is derived from s.
                AiUtils.thinkingConfig(s)?.let { cfg ->
                    a.put("thinkingConfig", cfg)
                }
            }
            Unit
        }

        // Graphics layer: scale, translation and alpha from the two animated values.
        1 -> {
            val f = first as State<Float>
            val s = second as State<Float>
            val a = p0 as GraphicsLayerScope
            // Scale runs from 1.04 (f = 1, s = 0) up to 1.13 (f = 0, s = 1).
            val e = 1.04f + (1f - f.value) * 0.06f + s.value * 0.03f
            a.scaleX = e
            a.scaleY = e
            // Horizontal drift is centred on s = 0.5; with flag set and s = 0 it is -13 dp.
            a.translationX = a.density * (if (flag) 26 else 14) * (s.value - 0.5f)
            a.translationY = a.density * 18 * (1f - f.value)
            // Alpha runs from 0.55 at f = 0 to fully opaque at f = 1.
            a.alpha = 0.55f + f.value * 0.45f
            Unit
        }

        // Registers a listener on the host and returns the effect that owns it.
        else -> {
            val f = first as ListenerHost
            val s = second as List<*>
            val a = HostListener(flag, s, f)
            // The listener is added before the effect is built, so it is already live when the
            // result is returned.
            f.dispatcher.listeners.add(a)
            EffectResult(9, f, a)
        }
    }
}
