/*
 * Stores login results and tears them down again on logout. saveCredentials puts the username,
 * password and token into KeyStoreManager and the profile fields into SharedPreferencesManager.
 * deleteCacheAndNavigateToLogin clears those same two stores plus files on disk and the in-memory
 * request cache, then restarts at LoginActivity in a fresh task.
 */
package com.example.omega_android.utils

import android.content.Context
import android.content.Intent

import com.example.omega_android.managers.KeyStoreManager
import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.managers.SharedPreferencesManager
import com.example.omega_android.screens.login.LoginActivity
import com.example.omega_android.shared.models.LoginResponse

import java.io.File

object AuthUtils {
    fun saveCredentials(
        context: Context,
        username: String,
        password: String,
        response: LoginResponse
    ) {
        val keyStoreManager = KeyStoreManager(context)
        keyStoreManager.storeCredentials(username, password, response.token)

        // Preferences are cleared before writing, so keys left by a previous user do not survive.
        // A null grade is stored as an empty string rather than being skipped.
        SharedPreferencesManager(context).apply {
            clearPreferences()
            saveString("username", username)
            saveString("fullname", response.fullName)
            saveString("gradeId", response.gradeId ?: "")
            saveString("gradeName", response.gradeName ?: "")
        }
    }

    /**
     * Deletes only plain files directly inside filesDir. Subdirectories and anything inside them
     * are left in place. Each delete is wrapped in its own try, so one failing file does not stop
     * the rest.
     */
    private fun clearCache(context: Context) {
        val storageDir: File = context.filesDir

        if(storageDir.exists() && storageDir.isDirectory) {
            val files = storageDir.listFiles()
            files?.forEach {
                try {
                    if(it.isFile) {
                        it.delete()
                    }
                } catch (e: Exception) {

                }

            }
        }
    }

    /**
     * Does the same as clearCache, but for cacheDir.
     */
    private fun clearDiskCache(context: Context) {
        val cacheDir: File = context.cacheDir

        if(cacheDir.exists() && cacheDir.isDirectory) {
            val files = cacheDir.listFiles()
            files?.forEach {
                try {
                    if(it.isFile) {
                        it.delete()
                    }
                } catch (e: Exception) {

                }
            }
        }
    }

    private fun clearAllCaches(context: Context) {
        clearCache(context)
        clearDiskCache(context)
    }

    /**
     * Stored data is wiped before the intent starts, so LoginActivity starts with no saved
     * credentials or cached requests.
     */
    fun deleteCacheAndNavigateToLogin(context: Context) {
        SharedPreferencesManager(context).clearPreferences()

        KeyStoreManager(context).clearCredentials()

        clearAllCaches(context)

        RequestCacheManager.shared.clear()

        val intent = Intent(context, LoginActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK removes every existing activity, leaving login as
            // the only screen. NEW_TASK also allows the call from a Context that is not an
            // Activity.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }

        context.startActivity(intent)
    }
}
