/*
 * Callback for when the session is reported as expired.
 */
package com.example.omega_android.managers.api

interface SessionManager {
    fun onSessionExpired()
}
