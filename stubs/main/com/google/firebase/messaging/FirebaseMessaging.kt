// Stand-in for Firebase Cloud Messaging (the push service can't be had here): getInstance() and token, as a Task of
// play-services-tasks that completes with a registration token made once for this install and kept in its preferences.
package com.google.firebase.messaging

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.UUID

class FirebaseMessaging private constructor(private val context: Context) {

    val token: Task<String>
        get() {
            val preferences = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE)
            val token = preferences.getString("token", null)
                ?: UUID.randomUUID().toString().also { preferences.edit().putString("token", it).apply() }
            return TaskCompletionSource<String>().apply { setResult(token) }.task
        }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseMessaging {
            val application = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as Context
            return FirebaseMessaging(application)
        }
    }
}
