/*
 * Works as a launch router: it forces an English locale, initialises ApiClient with this activity,
 * then sends the user straight on and finishes itself. If KeyStoreManager holds stored
 * credentials, it starts BottomNavigationActivity, forwarding any notification extras. Otherwise
 * it starts LoginActivity. As a SessionManager, it clears the stored credentials on session expiry
 * and returns to login.
 */
package com.example.omega_android.screens.main

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.LocaleList
import androidx.appcompat.app.AppCompatActivity
import com.example.omega_android.managers.KeyStoreManager
import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.managers.api.SessionManager
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.login.LoginActivity
import java.util.Locale

class MainActivity : AppCompatActivity(), SessionManager {

    companion object {
        private const val TAG = "MainActivity"
    }
    private lateinit var keystoreManager: KeyStoreManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setLocale(Locale.ENGLISH)

        ApiClient.init(this)

        // Must run before handleNotificationIntent, which reads the lateinit keystoreManager.
        keystoreManager = KeyStoreManager(this)

        handleNotificationIntent(intent)
    }

    private fun handleNotificationIntent(intent: Intent?) {
        // A null intent leaves all three values null, so routing then depends only on the stored
        // credentials.
        val type = intent?.getStringExtra("type")
        val id = intent?.getStringExtra("id")
        val filters = intent?.getStringExtra("filters")

        val credentials = keystoreManager.getCredentials()

        if (credentials != null) {
            val bottomNavigationIntent = Intent(this, BottomNavigationActivity::class.java).apply {

                // The extras are forwarded only when type is present, while id and filters may
                // still be null.
                if (type != null) {
                    putExtra("type", type)
                    putExtra("id", id)
                    putExtra("filters", filters)
                }
            }
            startActivity(bottomNavigationIntent)
        } else {
            val loginIntent = Intent(this, LoginActivity::class.java)
            startActivity(loginIntent)
        }
        // Finishes in both branches, so this activity never stays on the back stack.
        finish()
    }
    private fun setLocale(locale: Locale) {
        val configuration = resources.configuration
        val localeList = LocaleList(locale)

        // Changes the process-wide default Locale as well as this activity's resource
        // configuration.
        Locale.setDefault(locale)

        configuration.setLocales(localeList)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /**
     * Credentials are cleared before launching login, so the next routing finds none.
     */
    override fun onSessionExpired() {
        keystoreManager.clearCredentials()

        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }
}
