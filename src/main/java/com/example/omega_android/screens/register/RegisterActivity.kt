/*
 * Runs a registration screen: it builds the form view, makes the tail of the login line a tappable
 * link, and sends a RegisterRequest to RegisterViewModel once the view's checks pass. Results come
 * back through the view model's registerResult LiveData, which toggles the loading view, shows
 * toasts for errors and, on success, stores credentials through AuthUtils and opens the home
 * screen in a fresh task. Form text is copied into the saved-state Bundle under fixed keys and
 * written back on restore, so the key strings in both methods must stay matched.
 */
package com.example.omega_android.screens.register

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.example.omega_android.R
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.login.LoginActivity
import com.example.omega_android.services.register.RegisterViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.LoginResponse
import com.example.omega_android.shared.models.RegisterRequest
import com.example.omega_android.utils.AuthUtils

class RegisterActivity : AppCompatActivity() {
    /**
     * Assigned first thing in onCreate; every other member, including the state callbacks and
     * listeners, reads it and so depends on onCreate having run.
     */
    private lateinit var registerActivityView: RegisterActivityView
    /**
     * Scoped to this activity by viewModels(), so it outlives rotation and a request still in
     * flight reports to the observer attached by the recreated activity.
     */
    private val viewModel: RegisterViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerActivityView = RegisterActivityView(this)
        // The loading view starts hidden and is shown only while registerResult holds Loading.
        registerActivityView.hideLoadingView()
        setContentView(registerActivityView)

        setSpannableText()
        setupView()
        // LiveData replays its latest value to a new observer, so after recreation the last result
        // kept by the view model is handled again.
        setupViewModel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("username", registerActivityView.usernameEditText.text.toString())
        outState.putString("password", registerActivityView.passwordEditText.text.toString())
        outState.putString("firstName", registerActivityView.firstNameEditText.text.toString())
        outState.putString("middleName", registerActivityView.middleNameEditText.text.toString())
        outState.putString("lastName", registerActivityView.lastNameEditText.text.toString())
        outState.putString("phoneNumber", registerActivityView.phoneNumberEditText.text.toString())
        outState.putString("email", registerActivityView.emailEditText.text.toString())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The empty-string default leaves a field blank when its key is absent.
        val username = savedInstanceState.getString("username", "")
        val password = savedInstanceState.getString("password", "")
        val firstName = savedInstanceState.getString("firstName", "")
        val middleName = savedInstanceState.getString("middleName", "")
        val lastName = savedInstanceState.getString("lastName", "")
        val phoneNumber = savedInstanceState.getString("phoneNumber", "")
        val email = savedInstanceState.getString("email", "")

        // onRestoreInstanceState runs after onCreate, so the edit texts already exist here.
        registerActivityView.usernameEditText.setText(username)
        registerActivityView.passwordEditText.setText(password)
        registerActivityView.firstNameEditText.setText(firstName)
        registerActivityView.middleNameEditText.setText(middleName)
        registerActivityView.lastNameEditText.setText(lastName)
        registerActivityView.phoneNumberEditText.setText(phoneNumber)
        registerActivityView.emailEditText.setText(email)
    }

    private fun setSpannableText() {
        val loginText = registerActivityView.loginText
        val spannable = SpannableString(loginText.text)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                login()
            }

            // Replaces the default link look so the tappable word keeps the text_secondary colour
            // with no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@RegisterActivity, R.color.text_secondary)
                ds.isUnderlineText = false
            }
        }
        // The last five characters become both clickable and bold; for text ending in "Login",
        // that word is the link. The text must have at least five characters, or the start index
        // goes negative.
        spannable.setSpan(clickableSpan, spannable.length - 5, spannable.length, 0)
        spannable.setSpan(StyleSpan(android.graphics.Typeface.BOLD), spannable.length - 5, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        loginText.text = spannable
        loginText.setTextColor(ContextCompat.getColor(this, R.color.text_secondary))
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        loginText.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setupView() {
        registerActivityView.registerButton.setOnClickListener { register() }
    }

    private fun register() {
        val username = registerActivityView.usernameEditText.text.toString()
        val password = registerActivityView.passwordEditText.text.toString()
        val firstName = registerActivityView.firstNameEditText.text.toString()
        val middleName = registerActivityView.middleNameEditText.text.toString()
        val lastName = registerActivityView.lastNameEditText.text.toString()
        val phoneNumber = registerActivityView.phoneNumberEditText.text.toString()
        val email = registerActivityView.emailEditText.text.toString()

        // Only the empty-field check shows a toast here; when validateFields fails the method
        // returns without one.
        if (registerActivityView.validateIfNoEmptyFields()) {
            if (!registerActivityView.validateFields()) {
                return
            }
            // The country code is always "961", whatever number was typed.
            val request = RegisterRequest(
                username = username,
                password = password,
                firstName = firstName,
                middleName = middleName,
                lastName = lastName,
                mobileNumber = phoneNumber,
                mobileCountryCode = "961",
                email = email
            )
            // Nothing returns here; the outcome arrives later through the registerResult observer.
            viewModel.registerUser(request)
        } else {
            Toast.makeText(this, "Please fill required fields", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupViewModel() {
        viewModel.registerResult.observe(this) { response ->
            when (response) {
                is BaseResponse.Loading -> registerActivityView.showLoadingView()
                is BaseResponse.Success -> {
                    registerActivityView.hideLoadingView()
                    processRegister(response.data)
                }
                is BaseResponse.Error -> {
                    registerActivityView.hideLoadingView()
                    // An error with a null or empty message only hides the loading view and shows
                    // nothing.
                    if (response.msg.isNullOrEmpty()) {
                        // do nothing
                    } else {
                        response.msg?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
                    }
                }
                else -> {
                    // Any BaseResponse kind not matched above ends with a generic toast.
                    registerActivityView.hideLoadingView()
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun processRegister(data: LoginResponse?) {
        // Credentials are read from the fields when the result arrives, not from the sent request,
        // so edits made while loading are what get saved.
        val username = registerActivityView.usernameEditText.text.toString()
        val password = registerActivityView.passwordEditText.text.toString()

        // With null data nothing is saved and the screen stays open.
        data?.let {
            AuthUtils.saveCredentials(
                this,
                username,
                password,
                it
            )
            navigateToHome()
        }
    }

    private fun login() {
        // This activity is not finished, so Back from the login screen returns to this form.
        startActivity(Intent(this, LoginActivity::class.java))
    }

    private fun navigateToHome() {
        val intent = Intent(this, BottomNavigationActivity::class.java)
        // NEW_TASK with CLEAR_TOP and CLEAR_TASK, then finish(), keeps Back from returning to the
        // registration form once the account exists; home stays in the task under the screens it
        // opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }
}
