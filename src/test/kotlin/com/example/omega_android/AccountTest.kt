/*
 * Runs the account journeys of the app end to end under Robolectric: log in, sign up, forgotten
 * and reset password, launch with stored credentials, log out, sign-out on a 401 and account
 * deletion. Each test starts from App.launch or AccountSteps.signIn, taps real views, waits for
 * the activity the app starts next, and then checks what Backend received and what the app kept.
 * signInWithCaches leaves files, a cached image and a RequestCacheManager entry behind, and
 * assertSignedOut requires that none of them survive. The @After hook calls AccountSteps.settle
 * after each test.
 */
package com.example.omega_android

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import com.example.omega_android.managers.KeyStoreManager
import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.forgetPassword.ForgetPasswordActivity
import com.example.omega_android.screens.forgetPassword.ForgetPasswordView
import com.example.omega_android.screens.home.HomeFragment
import com.example.omega_android.screens.login.LoginActivity
import com.example.omega_android.screens.login.LoginActivityView
import com.example.omega_android.screens.register.RegisterActivity
import com.example.omega_android.screens.register.RegisterActivityView
import com.example.omega_android.screens.resetPassword.ResetPasswordActivity
import com.example.omega_android.screens.resetPassword.ResetPasswordView
import com.example.omega_android.screens.subsequentProfileUpdate.SubsequentProfileUpdateFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend
import java.io.File
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import android.view.View

/**
 * All tests share this JVM, so App.launch calls App.freshProcess to reset the app singletons that
 * would otherwise keep an earlier test's token, image folder or lock.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit runs this after every test, including one that failed.
     */
    @After
    fun settle() = AccountSteps.settle()

    /**
     * The cast holds only when the chain of activities that App.follow opens ends on the login
     * screen, which is what these tests expect after App.launch resets Backend.
     */
    private fun launch(): LoginActivityView = App.content(App.launch())

    /** Signs in and leaves a cached PDF, a cached image and a cached request, as the app would. */
    private fun signInWithCaches(): BottomNavigationActivity {
        val home = AccountSteps.signIn()
        // One file goes into filesDir and one into cacheDir, the two folders that assertSignedOut
        // requires to hold no plain files afterwards.
        File(home.filesDir, "guide.pdf").writeText("%PDF")
        File(home.cacheDir, "image").writeText("png")
        // Stores "old" under the key, so a later cached("new") that answers "new" shows that the
        // entry is gone.
        cached("old")
        return home
    }

    /** What RequestCacheManager answers for the key "cached" with [fresh] as the request, run on the main thread as the
     * app's view models run it (the cache's lock may be held by a request of the app that resumes there). */
    private fun cached(fresh: String): Any {
        // answer starts as null and waitFor polls for non-null, so a perform that resolved to null
        // would end in waitFor's "timed out" after its default 10 seconds.
        var answer: Any? = null
        // MainScope dispatches on the main looper, which moves here only when App.idle runs;
        // waitFor calls idle on every pass, so the coroutine can finish.
        MainScope().launch { answer = RequestCacheManager.shared.perform("cached") { fresh } }
        App.waitFor { answer != null }
        // The !! cannot fail here, because waitFor throws instead of returning when the answer
        // never arrives.
        return answer!!
    }

    /** The login screen shows and nothing of the session is left. */
    private fun assertSignedOut(activity: Activity) {
        assertTrue(activity is LoginActivity)
        assertNull(KeyStoreManager(activity).getCredentials())
        assertEquals("", AccountSteps.prefs(activity).getString("username"))
        // isFile leaves out subfolders, so only plain files left in filesDir count; listFiles()!!
        // throws if the folder does not exist.
        assertEquals(emptyList<String>(), activity.filesDir.listFiles()!!.filter { it.isFile }.map { it.name })
        assertEquals(emptyList<String>(), activity.cacheDir.listFiles()!!.filter { it.isFile }.map { it.name })
        // Proves that the "old" entry left by signInWithCaches was cleared along with the session.
        assertEquals("new", cached("new"))
    }

    @Test
    fun `J1 log in checks the fields, shows the server's refusal and opens home`() {
        val view = launch()
        // what the HTTP clients write to the log (OkHttp logs through java.util.logging here)
        val logged = mutableListOf<String>()
        // Records can be published on the HTTP clients' own threads while the test thread reads
        // the list, so every access to logged is synchronized on it.
        val log = object : Handler() {
            override fun publish(record: LogRecord) { synchronized(logged) { logged += record.message } }
            override fun flush() {}
            override fun close() {}
        }
        // A handler on the root logger receives records from every logger that passes them up to
        // the root.
        Logger.getLogger("").addHandler(log)

        // With both fields blank, logIn returns null as soon as this toast is the latest one, and
        // no activity opens.
        assertNull(App.logIn(view, "", "", "Username and password are required"))
        assertEquals("Username is required", view.usernameTextField.error)
        // No login request has reached Backend, so the empty fields are refused before any network
        // call.
        assertNull(Backend.lastHeaders("POST /api/mobile/v1/public/login"))
        // A lowercase first letter in the password makes the server refuse it, which shows as this
        // toast.
        assertNull(App.logIn(view, "student", "student123", "Invalid username or password"))

        // This time logIn's waitFor ends when next() opens an activity, and the cast requires it
        // to be the bottom-navigation screen.
        val home = App.logIn(view, "student", "Student123") as BottomNavigationActivity
        // The home fragment is put in place asynchronously after the activity opens, so the test
        // waits for it.
        App.waitFor { App.shown(home) is HomeFragment }
        assertEquals("student", KeyStoreManager(home).getCredentials()!!.first)
        assertEquals("Grade 12", AccountSteps.prefs(home).getString("gradeName"))
        // The handler is taken off the process-wide root logger before checking, so it collects
        // nothing in later tests.
        Logger.getLogger("").removeHandler(log)
        // neither the password nor the token that the login answer carries is written to the log
        val token = KeyStoreManager(home).getCredentials()!!.third
        // Comparing with an empty list makes a failure print every offending message.
        assertEquals(emptyList<String>(), synchronized(logged) { logged.filter { it.contains("Student123") || it.contains(token) } })
    }

    @Test
    fun `J34 the login footer opens the studio site`() {
        val site = AccountSteps.footerIntent(launch().footerContainer)
        assertEquals(Intent.ACTION_VIEW to "https://studio.example", site.action to site.dataString)
    }

    @Test
    fun `J2 sign up checks the fields in order, registers and signs the new user in`() {
        val login = launch()
        // single() fails if the sign-up text carries no ClickableSpan or more than one; the span's
        // onClick is called directly instead of a touch on the text.
        val span = (login.signUpText.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        span.onClick(login.signUpText)
        // App.next returns null when the tap started nothing, and the cast then fails.
        val register = App.next() as RegisterActivity
        val view = App.content<RegisterActivityView>(register)

        view.registerButton.performClick()
        assertEquals("Please fill required fields", App.lastToast())
        view.usernameEditText.setText("Rami K")
        view.passwordEditText.setText("rami")
        view.firstNameEditText.setText("Rami")
        view.lastNameEditText.setText("Khalil")
        view.phoneNumberEditText.setText("70123456")
        view.emailEditText.setText("rami@example.com")
        view.registerButton.performClick()
        // With both the first username and the short lowercase password typed, only the username
        // message shows: the fields are checked in order.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(view.userNameValidationView.visibility, view.passwordValidationView.visibility))
        view.usernameEditText.setText("rami_k")
        view.registerButton.performClick()
        // Once the username passes, the password message shows and the username message hides.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(view.userNameValidationView.visibility, view.passwordValidationView.visibility))
        // No register request has gone out yet, since the form is still refused.
        assertNull(Backend.lastHeaders("POST /api/mobile/v1/public/register"))

        view.passwordEditText.setText("Rami2026")
        view.registerButton.performClick()
        val home = App.awaitNext()
        // A newly registered user lands on SubsequentProfileUpdateFragment instead of
        // HomeFragment.
        assertTrue(App.shown(home as BottomNavigationActivity) is SubsequentProfileUpdateFragment)
        assertEquals("rami_k" to "Rami2026", KeyStoreManager(home).getCredentials()!!.let { it.first to it.second })
        // middleName goes out as an empty string although no such field was filled, and
        // mobileCountryCode "961" is added by the app, not typed by the test.
        assertEquals(mapOf("username" to "rami_k", "password" to "Rami2026", "firstName" to "Rami", "middleName" to "", "lastName" to "Khalil",
            "mobileNumber" to "70123456", "mobileCountryCode" to "961", "email" to "rami@example.com"),
            Backend.lastForm("POST /api/mobile/v1/public/register"))
        assertEquals("rami@example.com", Backend.userState("rami_k")!!["email"].asString)
    }

    @Test
    fun `J3 forgot password sends a temporary password and shows where it went`() {
        val login = launch()
        login.forgetPassword.performClick()
        val forgot = App.next() as ForgetPasswordActivity
        val view = App.content<ForgetPasswordView>(forgot)

        view.sendButton.performClick()
        assertEquals("Please fill all fields", App.lastToast())
        view.usernameEditText.setText("student")
        view.sendButton.performClick()
        // awaitNext polls until the send answer makes the app start its next activity.
        val reset = App.awaitNext()

        assertTrue(reset is ResetPasswordActivity)
        assertEquals("An email with a temporary password has been sent to your email address student@example.com.",
            App.content<ResetPasswordView>(reset).instructionNote.text.toString())
        // Exactly one mail has been sent, and it was for this username.
        assertEquals(listOf("student"), Backend.mailbox().map { it.username() })
    }

    @Test
    fun `J4 reset password with the temporary one, then only the new password logs in`() {
        val login = launch()
        login.forgetPassword.performClick()
        // The !! throws if tapping the link did not start an activity right away.
        val forgot = App.content<ForgetPasswordView>(App.next()!!)
        forgot.usernameEditText.setText("student")
        forgot.sendButton.performClick()
        val reset = App.awaitNext()
        val view = App.content<ResetPasswordView>(reset)

        view.usernameEditText.setText("student")
        // single() fails unless exactly one mail is in the mailbox.
        view.tempPasswordEditText.setText(Backend.mailbox().single().tempPassword())
        view.newPasswordEditText.setText("Fresh2026")
        view.resetPasswordButton.performClick()
        val again = App.awaitNext()

        assertTrue(again is LoginActivity)
        val loginAgain = App.content<LoginActivityView>(again)
        // After the reset, the old password is refused.
        assertNull(App.logIn(loginAgain, "student", "Student123", "Invalid username or password"))
        assertTrue(App.logIn(loginAgain, "student", "Fresh2026") is BottomNavigationActivity)
    }

    @Test
    fun `J5 with stored credentials the launcher opens home and calls carry the token`() {
        val token = KeyStoreManager(AccountSteps.signIn()).getCredentials()!!.third

        // The launcher intent is followed directly, not through App.launch, so Backend and the
        // app's singletons are not reset and the stored session remains.
        val app = RuntimeEnvironment.getApplication()
        val home = App.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!) as BottomNavigationActivity
        App.waitFor { App.shown(home) is HomeFragment }
        AccountSteps.openProfile(home)
        // The profile request has to carry the token from the first sign-in, after the Bearer
        // prefix.
        assertEquals("Bearer $token", Backend.lastHeaders("GET /api/mobile/v1/profile/info")!!["Authorization"])
    }

    @Test
    fun `J6 log out ends the session and clears what it left`() {
        val home = signInWithCaches()
        AccountSteps.openProfile(home).profileFragmentView.logoutTextView.performClick()
        val login = App.awaitNext()

        assertSignedOut(login)
    }

    @Test
    fun `J7 a 401 on an authenticated call signs the user out`() {
        val home = signInWithCaches()
        Backend.reset() // every session ends on the backend
        // Triggers the toolbar menu item with id 2 on HomeFragment; its authenticated request gets
        // a 401 because Backend no longer knows the session.
        App.shown(home).let { (it as HomeFragment).homeFragmentView.toolbar.menu.performIdentifierAction(2, 0) }
        val login = App.awaitNext()

        assertSignedOut(login)
    }

    @Test
    fun `J8 delete account removes it on the backend and signs out`() {
        val home = signInWithCaches()
        AccountSteps.openProfile(home).profileFragmentView.deleteAccountTextView.performClick()
        val login = App.awaitNext()

        assertSignedOut(login)
        // Backend keeps no state for the user after deletion.
        assertNull(Backend.userState("student"))
        // App.content infers LoginActivityView from logIn's parameter; the deleted account's old
        // password is refused.
        assertNull(App.logIn(App.content(login), "student", "Student123", "Invalid username or password"))
    }
}
