// Stand-in for the device's Credential Manager service under Robolectric (see README, "Stand-ins"); described in its class comment.
package credentials

import android.content.Context
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The system Credential Manager of a device with no saved credential and no Google account: every
 * request for a credential answers "no credential". The sign-in service itself is not rebuilt.
 * Registered for every Robolectric run in src/test/resources/robolectric.properties.
 */
@Implements(value = CredentialManager::class, minSdk = 34)
class NoCredentialManager {
    @Implementation
    fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        executor.execute { callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL)) }
    }
}
