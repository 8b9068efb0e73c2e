package com.example.omega_android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.Host

/** Starts the app from its launcher intent, as Android does, and follows the activities that it starts. */
object App {
    fun launch(): Activity {
        Host.install()
        val application = RuntimeEnvironment.getApplication()
        return follow(application.packageManager.getLaunchIntentForPackage(application.packageName)!!)
    }

    /** Opens the activity of [intent] and every one that it starts in turn; returns the last. */
    fun follow(intent: Intent): Activity {
        var next: Intent? = intent
        var activity: Activity? = null
        while (next != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
            idle()
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        return activity!!
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> content(activity: Activity): T = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as T
}
