package app.ads

import android.app.Activity
import android.os.CancellationSignal
import androidx.credentials.playservices.controllers.GetRestoreCredential.CredentialProviderGetRestoreCredentialController
import com.google.android.gms.internal.ads.Cc
import com.google.android.gms.internal.consent_sdk.E_2
import com.google.android.gms.internal.consent_sdk.Z0_2
import com.google.android.gms.internal.consent_sdk.b3_2
import com.google.android.gms.internal.consent_sdk.n0_2
import com.google.android.gms.internal.consent_sdk.y2
import java.util.Queue
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref

/**
 * One class serves three interfaces. Each override casts owner, extra and payload to its own
 * types, so the constructor arguments must match the method that will run.
 * Here: the library callbacks that R8 merged into it (UMP's consent form loader, a credentials
 * failure listener); its reward listener is built, in ConsentFormFlow.kt.
 */
class ConsentFormFlow(val owner: Any, val extra: Any, val payload: Any) : P3.p_2, j5.b_2, b5.d_2 {
    // Builds the consent form and shows it, reporting back through ConsentCallback.
    override fun b() {
        val activity = owner as Activity
        val manager = extra as AdManager
        val info = payload as Z0_2
        val callback = ConsentCallback(manager, info, 1)
        val component = com.google.android.gms.internal.consent_sdk.b_2.m(activity)
        // If the stored consent info reports a() true, no form is built and the callback runs with
        // no error. Otherwise a timestamp is queued first.
        if (((component.h as b3_2).d() as Z0_2).a()) {
            callback.onConsentResult(null)
            return
        }
        (((component.g as b3_2).d() as com.google.android.gms.internal.consent_sdk.z_2).i.get() as Queue<Long>)
            .add(System.currentTimeMillis())
        val formProvider = (component.e as b3_2).d() as com.google.android.gms.internal.consent_sdk.p_2
        E_2.a()
        val onFormLoaded = com.google.android.gms.internal.consent_sdk.o_2(activity, callback)
        val onFormFailed = y2(3, callback)
        E_2.a()
        // c may hold no form; then the failure callback gets error code 3 and nothing is shown.
        val form = formProvider.c.get() as com.google.android.gms.internal.consent_sdk.q_2?
        if (form == null) {
            onFormFailed.b(n0_2("No available form can be built.", 3).a())
            return
        }
        val factory = formProvider.a.d() as com.google.android.gms.internal.consent_sdk.c_2
        val graph = factory.a
        val cacheSource = graph.b as y2
        val cachedProvider = b3_2.a(y2(5, cacheSource))
        val formRef = y2(9, form)
        val pendingLoader = y2(8)
        val source = graph.b as y2
        val settingsProvider = graph.f as b3_2
        val config = graph.i as com.google.android.gms.internal.consent_sdk.f_2
        val stateProvider = graph.c as b3_2
        val presenter = W3.n_2(source, cachedProvider, settingsProvider, config, pendingLoader, stateProvider)
        val presenterProvider = com.google.android.gms.internal.consent_sdk.o_2(cachedProvider, presenter)
        val infoProvider = graph.d as b3_2
        val queueProvider = graph.g as b3_2
        val loaderProvider = b3_2.a(
            E3.k_2(source, infoProvider, cachedProvider, stateProvider, formRef, presenterProvider, queueProvider)
        )
        // pendingLoader may be bound only once; a second binding throws IllegalStateException.
        if (pendingLoader.n != null) {
            throw IllegalStateException()
        }
        // Bound before d() so the loader resolves through loaderProvider.
        pendingLoader.n = loaderProvider
        val loader = pendingLoader.d() as com.google.android.gms.internal.consent_sdk.l_2
        loader.n = true
        // Both outcomes hold the same ConsentCallback, kind 1, so consent is applied whether the
        // form loads or fails.
        loader.b(onFormLoaded, onFormFailed)
    }

    /**
     * Forwards the failure with the signal, executor and callback given at construction.
     */
    override fun x(e: Exception) {
        CredentialProviderGetRestoreCredentialController.`$r8$lambda$Jh_AAZy1dMYZ2AM86jeMkBv3itw`(
            owner as CancellationSignal,
            extra as Executor,
            payload as C1.m_2,
            e
        )
    }

}
