/*
 * Robolectric unit tests of the field validation views, the form checks built on them,
 * BaseViewModel.safeApiCall and RequestCacheManager. Each is exercised directly on views built
 * with the app theme, not through a signed-in screen. Field rules are checked as tables of inputs
 * mapped to validate results. The form tests set fields, then read validateFields, the field
 * errors and each validation panel's visibility. The API test drives a small BaseViewModel
 * subclass and reads its LiveData after idling the main looper. The cache test calls perform
 * inside runBlocking, counts how often the work runs, and the shared cache is cleared after each
 * test.
 */
package com.example.omega_android

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.screens.profile.ChangePasswordView
import com.example.omega_android.screens.profile.ProfileFragmentView
import com.example.omega_android.screens.register.RegisterActivityView
import com.example.omega_android.screens.resetPassword.ResetPasswordView
import com.example.omega_android.screens.subsequentProfileUpdate.SubsequentProfileUpdateView
import com.example.omega_android.services.BaseViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.views.CustomEditText
import com.example.omega_android.shared.views.validations.EmailValidationView
import com.example.omega_android.shared.views.validations.MobileNumberValidationView
import com.example.omega_android.shared.views.validations.PasswordValidationView
import com.example.omega_android.shared.views.validations.UserNameValidationView
import com.example.omega_android.utils.ValidationUtils
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response
import java.io.IOException

/** The rules the account and profile jobs rest on: field checks, API call outcomes, the request cache. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * The views are built in a ContextThemeWrapper over the application, using the app theme, so
     * that the theme's attributes resolve when they are created.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_OmegaAndroid)

    /**
     * RequestCacheManager.shared outlives each test, so its entries are removed before the next
     * one runs.
     */
    @After
    fun clearCache() = RequestCacheManager.shared.clear()

    @Test
    fun `username, mobile and email rules`() {
        val username = UserNameValidationView(context)
        // The accepted username length runs from 5 ("ab_c5") to 25 characters: 4 and 26 both fail.
        // Digits and underscores are allowed, while an uppercase letter, a space or the empty
        // string fail.
        assertEquals(listOf(false, true, true, false, false, false, false),
            listOf("abcd", "ab_c5", "a".repeat(25), "a".repeat(26), "Abcde", "ab cde", "").map { username.validate(it) })

        val mobile = MobileNumberValidationView(context)
        // A mobile number must be exactly 8 digits. Seven or nine digits, a plus sign or a letter
        // all fail.
        assertEquals(listOf(true, false, false, false, false),
            listOf("71234567", "7123456", "712345678", "+7123456", "7123456a").map { mobile.validate(it) })

        val email = EmailValidationView(context)
        // An email needs a local part, an @, and a domain with a dot followed by at least two
        // letters. Dots and plus in the local part are accepted, as are subdomains, but a space
        // fails.
        assertEquals(listOf(true, true, false, false, false, false),
            listOf("a@b.co", "first.last+x@sub.school.example", "a@b", "a@b.c", "a b@c.de", "@b.co").map { email.validate(it) })
    }

    @Test
    fun `password rules, each part alone and together`() {
        val password = PasswordValidationView(context)
        // The default check wants at least 8 characters with an uppercase letter, a lowercase
        // letter and a digit. Each failing value misses exactly one of these.
        assertEquals(listOf(false, true, false, false, false),
            listOf("Abcde12", "Abcdef12", "abcdef12", "ABCDEF12", "Abcdefgh").map { password.validate(it) })
        // The flags switch off parts of the check. With checkSpecialCharacters off, a
        // lowercase-only value of length 8 passes. With checkLength off, a 3-character value with
        // all three character kinds passes.
        assertEquals(true, password.validate("abcdefgh", checkSpecialCharacters = false))
        assertEquals(true, password.validate("Ab1", checkLength = false))

        // Reset and change password name the first rule that fails; change password also wants both entries alike.
        val reset = ResetPasswordView(context)
        val change = ChangePasswordView(context)
        // Each value is set on both views. A null expected message means the field passes and
        // carries no error. A too-short value reports the length rule, not the character rule.
        for ((value, message) in listOf("Abc12" to "Password must be at least 8 characters",
            "abcdef12" to "Password must contain number , uppercase and lower case letter", "Abcdef12" to null)) {
            reset.newPasswordEditText.setText(value)
            change.newPasswordEditText.setText(value)
            assertEquals(message == null, reset.validateFields())
            assertEquals(message, reset.newPasswordEditText.error?.toString())
            assertEquals(message == null, change.validateFields())
            assertEquals(message, change.newPasswordEditText.error?.toString())
        }
        // The new password keeps the valid last value, so only its mismatch with the confirm entry
        // fails.
        change.confirmPasswordEditText.setText("abcdef12")
        assertEquals(false, change.validateDifferentPasswords())
        assertEquals("Passwords do not match", change.confirmPasswordEditText.error?.toString())
    }

    @Test
    fun `name rules of the register, profile and first-run forms`() {
        // Each case gives first, middle and last name with the expected result. A one-letter first
        // or middle name fails, an empty middle name passes, and a space in the last name fails.
        val cases = listOf(Triple("Al", "", "Haddad") to true, Triple("Sami", "Kamal", "Haddad") to true,
            Triple("A", "", "Haddad") to false, Triple("Sami", "K", "Haddad") to false, Triple("Sami", "", "Al Haddad") to false)
        // Every other field of each form gets a valid value, so the name check alone decides
        // validateFields.
        val register = RegisterActivityView(context).apply {
            usernameEditText.setText("sami_h"); passwordEditText.setText("Sami2026")
            phoneNumberEditText.setText("71234567"); emailEditText.setText("sami@example.com")
        }
        val profile = ProfileFragmentView(context).apply { phoneEditText.setText("71234567"); emailEditText.setText("sami@example.com") }
        val firstRun = SubsequentProfileUpdateView(context).apply { phoneEditText.setText("71234567"); emailEditText.setText("sami@example.com") }
        val forms = listOf(
            Form(register.firstNameEditText, register.middleNameEditText, register.lastNameEditText, register.nameValidationView) { register.validateFields() },
            Form(profile.firstNameEditText, profile.middleNameEditText, profile.lastNameEditText, profile.nameValidationView) { profile.validateFields() },
            Form(firstRun.firstNameEditText, firstRun.middleNameEditText, firstRun.lastNameEditText, firstRun.nameValidationView) { firstRun.validateFields() })
        // All three forms must agree on every case. The message carries the names, so a failure
        // shows which triple broke.
        for (form in forms) for ((names, valid) in cases) {
            form.first.setText(names.first); form.middle.setText(names.second); form.last.setText(names.third)
            assertEquals("$names", valid, form.validate())
            // The name panel must be GONE when the names are valid, so validateFields also hides
            // it on success.
            assertEquals("$names", if (valid) View.GONE else View.VISIBLE, form.panel.visibility)
        }
    }

    /**
     * Bundles one form's name fields, its name panel and its check, so the loop treats the three
     * forms alike.
     */
    private class Form(val first: CustomEditText, val middle: CustomEditText, val last: CustomEditText, val panel: View, val validate: () -> Boolean)

    @Test
    fun `the form checks stop at the first failing one and mark every empty field`() {
        /**
         * Every field is wrong at once. Only the first failing check, the name check, shows its
         * panel.
         */
        val profile = ProfileFragmentView(context).apply {
            firstNameEditText.setText("A"); lastNameEditText.setText("Haddad"); phoneEditText.setText("123"); emailEditText.setText("bad")
        }
        assertEquals(false, profile.validateFields())
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE),
            listOf(profile.nameValidationView, profile.mobileNumberValidationView, profile.emailValidationView).map { it.visibility })
        /**
         * Once the name is fixed, the report moves to the mobile number, and the email panel stays
         * hidden although the email is still invalid.
         */
        profile.firstNameEditText.setText("Sami")
        assertEquals(false, profile.validateFields())
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE),
            listOf(profile.nameValidationView, profile.mobileNumberValidationView, profile.emailValidationView).map { it.visibility })

        /**
         * Text made only of spaces counts as empty: both the empty and the two-space fields get
         * the given message, while "x" gets no error.
         */
        val fields = listOf("", "  ", "x").map { CustomEditText(context, drawableStart = null).apply { setText(it) } }
        assertEquals(false, ValidationUtils.validateIfNoEmptyFields(fields.map { it to "required" }))
        assertEquals(listOf("required", "required", null), fields.map { it.error?.toString() })
    }

    /**
     * Feeds safeApiCall the result LiveData and a callback that adds 1 to afterSuccess, so the
     * test can see both the outcome and whether the success step ran.
     */
    class Probe(application: Application) : BaseViewModel(application) {
        val result = MutableLiveData<BaseResponse<String>>()
        var afterSuccess = 0
        fun call(apiCall: suspend () -> Response<String>?) = safeApiCall(result, apiCall) { afterSuccess++ }
    }

    @Test
    fun `an API call ends in Success, the server's displayMessage or a general error`() {
        val probe = Probe(RuntimeEnvironment.getApplication())
        // Starts the call, idles the main looper so the work finishes, and returns the LiveData's
        // latest value.
        fun outcome(apiCall: suspend () -> Response<String>?): BaseResponse<String>? {
            probe.call(apiCall)
            App.idle()
            return probe.result.value
        }
        // An error body in the server's shape. Only its displayMessage is expected to reach the
        // Error.
        val body = """{"message":"BAD_REQUEST","displayMessage":"Invalid username or password","code":400,"datetime":"2026-12-18T10:00:00.000Z"}"""

        assertEquals(BaseResponse.Success("ok"), outcome { Response.success("ok") })
        assertEquals(1, probe.afterSuccess)
        assertEquals(BaseResponse.Error("Invalid username or password"),
            outcome { Response.error(400, body.toResponseBody("application/json".toMediaType())) })
        // A thrown IOException and a non-JSON 502 body both fall back to the general message.
        // Neither runs the success callback, which stays at 1.
        assertEquals(BaseResponse.Error("An unexpected error occurred. Please try again."), outcome { throw IOException("down") })
        assertEquals(BaseResponse.Error("An unexpected error occurred. Please try again."),
            outcome { Response.error(502, "<html>Bad gateway</html>".toResponseBody("text/html".toMediaType())) })
        assertEquals(1, probe.afterSuccess)

        // While a call is loading, another is not sent.
        probe.result.value = BaseResponse.Loading()
        // With Loading already set, the apiCall lambda is not invoked and the value stays Loading.
        var sent = false
        assertEquals(BaseResponse.Loading(), outcome { sent = true; Response.success("again") })
        assertEquals(false, sent)
    }

    @Test
    fun `the request cache keeps successes until they expire, never failures, and the 50 last used`() = runBlocking {
        App.freshProcess() // no lock left held by an earlier test's request
        val cache = RequestCacheManager.shared
        var calls = 0
        // Wraps perform with a default expiry one minute ahead and counts each run of the work, so
        // calls equals the number of cache misses.
        suspend fun get(key: String, expiry: Long? = System.currentTimeMillis() + 60_000, answer: Any = "a") =
            cache.perform(key, expiry) { calls++; answer }

        get("k"); get("k")
        // The second get of "k" falls within the expiry and is served from the cache.
        assertEquals(1, calls)
        get("old", System.currentTimeMillis() - 1); get("old", System.currentTimeMillis() - 1)
        // An expiry already in the past is not served, so both "old" calls run: 1 + 2 = 3.
        assertEquals(3, calls)
        val failed = Response.error<String>(500, "{}".toResponseBody("application/json".toMediaType()))
        get("failed", answer = failed); get("failed", answer = failed)
        // A failed Response is returned but not kept, so both tries run: 5.
        assertEquals(5, calls)
        // A BaseResponse.Error answer makes perform throw with its message. It is not cached
        // either, which gives 7.
        repeat(2) { assertEquals("down", runCatching { get("error", answer = BaseResponse.Error("down")) }.exceptionOrNull()?.message) }
        assertEquals(7, calls)

        // The cache is cleared and the counter reset, so the 50-entry limit is tested on its own.
        cache.clear()
        calls = 0
        (1..50).forEach { get("lru$it") }
        get("lru1") // used again, so "lru2" is now the least recently used
        get("lru51")
        get("lru1")
        // The 50 fills make 50 runs. "lru1" is then a hit, "lru51" makes 51 and evicts "lru2" as
        // least recently used, and "lru1" is still a hit.
        assertEquals(51, calls)
        get("lru2")
        // "lru2" was evicted, so its work runs again: 52.
        assertEquals(52, calls)
    }
}
