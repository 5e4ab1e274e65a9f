/*
 * Runs one of four suspendable jobs chosen by switchField, with its inputs held in four untyped
 * fields that each constructor fills in a set order. Case 0 sends a prompt and bytes as an
 * AiRequest on the IO dispatcher through ErrorState. Case 1 loads a DataStore's data and version
 * into shared Ref holders. Case 2 applies a transform to DataStore state and writes back any
 * change. Other values sign in with a password and return a preset string. Arguments must match
 * the casts of the chosen case, or invoke throws ClassCastException.
 */
package app.ai

import L1.Data
import L1.DataStore
import L1.DataStoreException
import L1.MutateLambda
import app.actions.AppContainer
import app.auth.account.CloudClient
import app.auth.account.CloudUser
import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import y6.CoroutineBuilders
import y6.DispatcherProvider

class CoroutineTask : suspend () -> Any? {
    private val arg0: Any?
    private val arg1: Any?
    private val arg2: Any?
    private val arg3: Any?
    private val switchField: Int

    /**
     * Sets case 3, the only case that fills arg0.
     */
    constructor(container: AppContainer, user: CloudUser, password: String, result: String) {
        this.switchField = 3
        this.arg0 = container
        this.arg1 = user
        this.arg2 = password
        this.arg3 = result
    }

    /**
     * For case 2: the store, the context the transform runs in, and the transform itself.
     */
    constructor(dataStore: DataStore, context: CoroutineContext, transform: suspend (Any?) -> Any?) {
        this.switchField = 2
        this.arg0 = null
        this.arg1 = dataStore
        this.arg2 = context
        this.arg3 = transform
    }

    /**
     * Used for case 0 (client, prompt, bytes) and case 1 (object ref, store, int ref); arg0 stays
     * null.
     */
    constructor(first: Any?, second: Any?, third: Serializable?, switchField: Int) {
        this.switchField = switchField
        this.arg0 = null
        this.arg1 = first
        this.arg2 = second
        this.arg3 = third
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): Any? {
        when (switchField) {
            0 -> {
                val client = arg1 as AiClient
                val pageStore = client.pageStore
                val resolvedProvider = client.resolveProvider(null)
                // The prompt in arg2 becomes the single user message and arg3 supplies the request
                // bytes.
                val aiRequest = AiRequest(
                    "You are LIBR\u039b's reading companion (your name is Libra). Be accurate and concise; start with the answer, no preamble. If you are unsure, say so. Use plain text, no markdown headings.",
                    listOf(ChatMessage(Role.USER, arg2 as String, emptyList())),
                    2048,
                    arg3 as ByteArray,
                    0.3,
                    32
                )
                return CoroutineBuilders.withContext(
                    DispatcherProvider.IO,
                    ErrorState(resolvedProvider, pageStore, aiRequest, null, null)
                )
            }
            1 -> {
                val intRef = arg3 as Ref.IntRef
                val objectRef = arg1 as Ref.ObjectRef<Any?>
                val dataStore = arg2 as DataStore
                try {
                    objectRef.element = dataStore.readData()
                    // The version is read only after the data read succeeds, so both holders
                    // describe the same state.
                    intRef.element = dataStore.versionCounter().getVersion()
                } catch (e: DataStoreException) {
                    // On a read failure, whatever the ref already holds, possibly null, is
                    // written, and the version that write returns is recorded instead.
                    intRef.element = dataStore.writeData(objectRef.element, true)
                }
                return Unit
            }
            2 -> {
                val dataStore = arg1 as DataStore
                val data = DataStore.readState(dataStore, true) as Data
                val newValue = CoroutineBuilders.withContext(
                    arg2 as CoroutineContext,
                    MutateLambda(arg3 as suspend (Any?) -> Any?, data, null)
                )
                val current = data.value
                // Detects in-place mutation: valueHash was taken earlier and is compared with the
                // value's current hash, null counting as 0.
                if ((current?.hashCode() ?: 0) != data.valueHash) {
                    throw IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
                }
                // A transform that returns an equal value causes no write.
                if (data.value != newValue) {
                    dataStore.writeData(newValue, true)
                }
                return newValue
            }
            else -> {
                val cloudClient: CloudClient = (arg0 as AppContainer).readingManager
                cloudClient.postAuthRequest("accounts:signInWithPassword", (arg1 as CloudUser).email, arg2 as String)
                // The preset arg3 is returned once the sign-in request and prepare have completed
                // without throwing.
                cloudClient.prepare()
                return arg3 as String
            }
        }
    }
}
