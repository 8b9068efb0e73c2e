/*
 * Answers OkHttp 401 challenges but never builds a retry request, so OkHttp hands the 401 back to
 * the caller. While a token is stored, it counts these challenges and reports an expired session
 * once the limit is reached.
 */
package com.example.omega_android.managers.api

import com.example.omega_android.managers.KeyStoreManager
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(
    private val keyStoreManager: KeyStoreManager,
    private val sessionManager: SessionManager?
) : Authenticator {

    /**
     * Shared by all requests on the client: three challenges with a token raise it from 0 to 3,
     * and the fourth calls onSessionExpired and resets it to 0.
     */
    private var retryCount = 0
    private val maxRetries = 3

    override fun authenticate(route: Route?, response: Response): Request? {
        val credentials = keyStoreManager.getCredentials()

        val refreshToken = credentials?.third

        if (refreshToken != null) {
            // If the max retry limit is reached, trigger the session expired callback
            if (retryCount >= maxRetries) {
                sessionManager?.onSessionExpired()
                retryCount = 0
                return null
            }
            // Increment the retry count for each attempt
            runBlocking {
                retryCount++
            }
            return null
        } else {
            return null
        }
    }
}
