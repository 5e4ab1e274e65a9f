/*
 * Packs many unrelated one-argument callbacks into one class: the integer kind picks the branch,
 * which casts the captured value and the argument to the types that branch expects. Pairing a kind
 * with a captured value or argument of another type fails with ClassCastException only when invoke
 * runs. Some branches return a new DisposeLambda or SessionCounter wrapping the captured value,
 * some change the captured object, and others build strings. Any kind outside 0 to 25 falls to the
 * final branch.
 */
package app.catalog

import android.os.Bundle
import android.webkit.WebView
import app.actions.AppContainer
import app.ai.LiveSession
import app.ai.VoiceChatController
import app.di.SerialDescriptors
import app.effects.DisposeLambda
import app.reader2.PdfDocument
import app.reader2.SessionCounter
import com.zalmebex.app.data.ai.AssistantHistoryStore
import java.util.Locale
import java.util.zip.ZipFile
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * One-argument lambda whose body is picked by [kind]; [captured] holds the value the lambda closed over.
 */
class LambdaDispatcher(@JvmField val kind: Int, @JvmField val captured: Any?) : (Any?) -> Any? {

    /**
     * The extra argument is accepted and dropped, so this builds the same object as the primary
     * constructor.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(kind: Int, captured: Any?, extra: Any?) : this(kind, captured)

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val n = captured as S6.i_2
                // The call runs only when a non-null Throwable is passed; a null argument still
                // returns Unit.
                if ((arg as Throwable?) != null) {
                    n.d()
                }
                Unit
            }
            1 -> {
                val n = captured as Map<*, *>
                val r = n[arg as String] as String?
                if (r == null || r.isBlank()) null else r
            }
            2 -> {
                val n = captured as MatchResult
                val g = arg as MatchResult
                val parts = n.groupValues
                // Group 1 of the argument picks a group of the captured match: a "2" returns its
                // third group, and an index outside groupValues gives "". A non-numeric group
                // throws NumberFormatException.
                val index = g.groupValues[1].toInt()
                if (index >= 0 && index < parts.size) parts[index] else ""
            }
            3 -> {
                val n = captured as Mutex
                // The captured mutex must be locked at this point, since unlocking an unlocked
                // Mutex throws IllegalStateException.
                n.unlock(null)
                Unit
            }
            4 -> {
                val n = captured as LiveSession
                DisposeLambda(6, n)
            }
            5 -> {
                val n = captured as VoiceChatController
                DisposeLambda(7, n)
            }
            6 -> {
                val n = captured as AssistantHistoryStore
                val b = arg as Boolean
                // Sets the in-memory value first, then persists it; apply writes the preference
                // asynchronously.
                n.saveVoice.value = b
                n.prefs.edit().putBoolean("save_voice", b).apply()
                Unit
            }
            7 -> {
                val n = captured as SerialDescriptor
                val index = arg as Int
                // Formats one element as its name and its descriptor's serial name, for example
                // "id: kotlin.String".
                n.getElementName(index) + ": " + n.getElementDescriptor(index).serialName
            }
            8 -> {
                val n = captured as K6.s0_2
                val builder = arg as ClassSerialDescriptorBuilder
                // Registers three elements named first, second and third in that order, and
                // element indexes follow this order.
                builder.element("first", n.a.descriptor)
                builder.element("second", n.b.descriptor)
                builder.element("third", n.c.descriptor)
                Unit
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                val n = captured as MutableSet<String>
                val s = arg as String
                // Toggles membership: remove returns false only when the string was absent, and
                // only then is it added.
                if (!n.remove(s)) n.add(s)
                Unit
            }
            10 -> {
                val n = captured as ZipFile
                DisposeLambda(arg, n, 12)
            }
            11 -> {
                captured as WebView
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val n = captured as (String) -> Any?
                n.invoke(arg as String)
                Unit
            }
            13 -> {
                val n = captured
                DisposeLambda(13, n)
            }
            14 -> {
                val n = captured as AppContainer
                SessionCounter(System.currentTimeMillis(), n)
            }
            15 -> {
                val n = captured as PdfDocument
                DisposeLambda(14, n)
            }
            16 -> {
                val n = captured as Locale
                val name = Locale.forLanguageTag(arg as String).getDisplayLanguage(n)
                // Titlecases just the first character in the captured locale, so "fr" shown in
                // English gives "French"; an empty display name is returned unchanged.
                if (name.isNotEmpty()) (name[0].titlecase(n) + name.substring(1)) else name
            }
            17 -> {
                val n = captured as Collection<*>
                // Prints a marker instead of the collection itself, so a collection that contains
                // itself does not recurse without end.
                if (arg === n) "(this Collection)" else arg.toString()
            }
            18 -> {
                val n = captured as Map<*, *>
                val e = arg as Map.Entry<*, *>
                StringBuilder().append(if (e.key === n) "(this Map)" else e.key.toString()).append('=')
                    .append(if (e.value === n) "(this Map)" else e.value.toString()).toString()
            }
            19 -> {
                val n = captured as Ref.ObjectRef<*>
                val key = arg as String
                val element = n.element
                // True when no Bundle is held or the Bundle lacks the key.
                element == null || !(element as Bundle).containsKey(key)
            }
            20 -> {
                val n = captured as e2.K_2
                val entry = arg as e2.j
                val impl = entry.t
                val destination = entry.n as? e2.u_2
                if (destination != null) {
                    impl.a()
                    val navigated = n.c(destination)
                    if (navigated != null) {
                        if (navigated == destination) {
                            // This return leaves invoke directly with the unchanged entry when the
                            // lookup yields the same destination; a missing destination or lookup
                            // result gives null.
                            return entry
                        }
                        return n.b().b(navigated, navigated.c(impl.a()))
                    }
                }
                null
            }
            21 -> {
                val n = captured as PolymorphicSerializer<*>
                val builder = arg as ClassSerialDescriptorBuilder
                builder.element("type", String.serializer().descriptor)
                // The value element's serial name embeds the base class's simple name, so each
                // base class gets its own descriptor name.
                builder.element("value", SerialDescriptors.createSerialDescriptor("kotlinx.serialization.Polymorphic<" + n.baseClass.simpleName + ">", I6.j.b, arrayOf<SerialDescriptor>()))
                Unit
            }
            22 -> {
                val n = captured as l3.e_2
                n.x = true
                Unit
            }
            23 -> {
                val n = captured as a4.l_2
                n.g = arg as B2.b_2
                Unit
            }
            24 -> {
                val n = captured as p2.v_2
                n.g(arg as p2.a_2)
            }
            25 -> {
                val n = captured as Ref.IntRef
                // Post-increment, so the first call returns the string prefixed "0:" and each
                // later call the next number.
                val i = n.element++
                "$i:libra-generated-check-v1"
            }
            else -> {
                val n = captured as c0.k_2
                n.e(arg as Int)
            }
        }
    }
}
