package com.example.omega_android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.sync.Mutex
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.managers.api.ApiClient
import com.example.omega_android.managers.imageLoader.DiskCache
import com.example.omega_android.screens.login.LoginActivityView
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import stubs.host.Host

/** Starts the app from its launcher intent, as Android does, and follows the activities that it starts. */
object App {
    fun launch(): Activity {
        Host.install()
        Backend.reset()
        freshProcess()
        val application = RuntimeEnvironment.getApplication()
        return follow(application.packageManager.getLaunchIntentForPackage(application.packageName)!!)
    }

    /**
     * What a new process would start with, for the app's singletons that outlive a test in this JVM: ApiClient's
     * Retrofit would read an earlier test's token, the DiskCache would serve its images from that test's folder, and
     * RequestCacheManager's lock may still be held by a request that an earlier test left running.
     */
    fun freshProcess() {
        RequestCacheManager.shared.clear()
        ApiClient.mRetrofit = null
        DiskCache::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RequestCacheManager::class.java.getDeclaredField("mutex").apply { isAccessible = true }
            .set(RequestCacheManager.shared, Mutex())
    }

    /** The screen that BottomNavigationActivity shows. */
    fun shown(activity: Activity): Fragment? =
        (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.content_frame)

    /** The last intent without a component that an activity started (a permission request, a web page). */
    var implicit: Intent? = null

    /** Opens the activity of [intent] and every one that it starts in turn; returns the last. */
    fun follow(intent: Intent): Activity {
        var next: Intent? = intent
        var activity: Activity? = null
        while (next != null) {
            if (next.component == null) {
                implicit = next
                break
            }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
            idle()
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        return activity!!
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The controller that [follow] opened [activity] with, to pause, stop and recreate it as Android does. */
    fun controller(activity: Activity): ActivityController<*> = ShadowActivity::class.java.getDeclaredField("controller")
        .apply { isAccessible = true }.get(Shadow.extract(activity)) as ActivityController<*>

    /** [activity] destroyed and created again with its saved state and retained view models, as on a rotation. */
    fun recreate(activity: Activity): Activity = (controller(activity).recreate().get() as Activity).also { idle() }

    /** The LiveData of [fragment]'s view models that something still observes. */
    fun observed(fragment: Fragment): List<String> = fragment.javaClass.declaredFields
        .filter { Lazy::class.java.isAssignableFrom(it.type) }
        .mapNotNull { (it.apply { isAccessible = true }.get(fragment) as Lazy<*>).takeIf { lazy -> lazy.isInitialized() }?.value as? ViewModel }
        .flatMap { model ->
            generateSequence<Class<*>>(model.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
                .filter { LiveData::class.java.isAssignableFrom(it.type) && (it.apply { isAccessible = true }.get(model) as LiveData<*>).hasObservers() }
                .map { it.name }.toList()
        }

    /** Lets the main looper and the network run until [done] holds (the backend answers on other threads). */
    fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** The next activity that [activity] started, opened (and those it starts in turn), or null. */
    fun next(): Activity? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        ?.let { if (it.component == null) null.also { _ -> implicit = it } else follow(it) }

    /** Waits until the app starts its next activity; returns it, opened. */
    fun awaitNext(): Activity {
        var opened: Activity? = null
        waitFor { next()?.also { opened = it } != null }
        return opened!!
    }

    /** Types [username] and [password] on the login screen and taps "Login"; returns the activity it opens, or null once
     * [toast] shows. */
    fun logIn(view: LoginActivityView, username: String, password: String, toast: String? = null): Activity? {
        view.usernameTextField.setText(username)
        view.passwordTextField.setText(password)
        view.loginButton.performClick()
        var opened: Activity? = null
        waitFor { (toast != null && lastToast() == toast) || next()?.also { opened = it } != null }
        return opened
    }

    /** Launches the app and logs in on its login screen; returns the activity that it opens. */
    fun signIn(username: String = "student", password: String = "Student123"): Activity =
        logIn(content(launch()), username, password)!!

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> content(activity: Activity): T = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as T

    /** [view] and every view under it. */
    fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    /** The first [T] under [view] (or [view] itself) that [match]es. */
    inline fun <reified T : View> find(view: View, crossinline match: (T) -> Boolean = { true }): T =
        all(view).filterIsInstance<T>().first { match(it) }

    /** The texts of the shown text views under [view], in order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
