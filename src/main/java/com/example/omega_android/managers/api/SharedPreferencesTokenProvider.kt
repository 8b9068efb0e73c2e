/*
 * Returns the third element of the stored credentials as the token, or null when getCredentials
 * returns null.
 */
package com.example.omega_android.managers.api

import com.example.omega_android.managers.KeyStoreManager

class SharedPreferencesTokenProvider(private val keystoreManager: KeyStoreManager) : TokenProvider {
    override fun getToken(): String? {
        return keystoreManager.getCredentials()?.third
    }
}
