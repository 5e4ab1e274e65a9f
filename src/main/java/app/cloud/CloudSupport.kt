package app.cloud

import app.auth.account.AuthErrors

/** Whether this build can reach the cloud account service. */
object CloudSupport {
    fun isAvailable(): Boolean = AuthErrors.isConfigured()
}
