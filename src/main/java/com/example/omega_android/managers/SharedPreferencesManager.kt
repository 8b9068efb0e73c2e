package com.example.omega_android.managers

import android.content.Context

/**
 * App preferences (username, fullname, gradeId, gradeName). A missing key reads as "".
 */
class SharedPreferencesManager(context: Context) {
    private val prefs = context.getSharedPreferences("omega_preferences", Context.MODE_PRIVATE)

    fun saveString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun getString(key: String): String {
        return prefs.getString(key, "") ?: ""
    }

    fun clearPreferences() {
        prefs.edit().clear().apply()
    }
}
