/*
 * Runs the login screen: LoginActivityView supplies the fields, buttons and loading overlay, and
 * this activity wires their clicks to navigation or to LoginViewModel.loginUser. Results come back
 * through the loginResult LiveData. Loading shows the overlay, Success stores credentials through
 * AuthUtils and opens BottomNavigationActivity, and Error shows a toast. Typed field text is
 * carried across recreation in the instance-state bundle, and a back press ends the whole task and
 * process.
 */
package com.example.omega_android.screens.login

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.example.omega_android.R
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.forgetPassword.ForgetPasswordActivity
import com.example.omega_android.screens.register.RegisterActivity
import com.example.omega_android.services.login.LoginViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.LoginResponse
import com.example.omega_android.utils.AuthUtils
import kotlin.system.exitProcess

class LoginActivity : AppCompatActivity() {
    private lateinit var loginActivityView: LoginActivityView
    /**
     * viewModels() ties the LoginViewModel to this activity, so it and its loginResult outlive
     * configuration changes.
     */
    private val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginActivityView = LoginActivityView(this)

        // The overlay starts hidden so the form is usable at once; only a Loading result shows it
        // again.
        loginActivityView.hideLoadingView()
        setContentView(loginActivityView)
        setSpannableText()

        setupView()
        // The observer uses the activity as lifecycle owner, so it stops delivering when the
        // activity is destroyed.
        setupViewModel()

        // Back closes every activity in the task with finishAffinity, then ends the process with
        // status 0 instead of returning to an earlier screen. Added once, for the activity's life.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finishAffinity()
                    exitProcess(0)
                }
            },
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // These keys are read back in onRestoreInstanceState, so the fields keep what the user
        // typed after recreation.
        val username = loginActivityView.usernameTextField.text.toString()
        val password = loginActivityView.passwordTextField.text.toString()

        outState.putString("username", username)
        outState.putString("password", password)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // The empty-string defaults cover a bundle that lacks either key.
        val username = savedInstanceState.getString("username", "")
        val password = savedInstanceState.getString("password", "")

        loginActivityView.usernameTextField.setText(username)
        loginActivityView.passwordTextField.setText(password)
    }

    private fun setSpannableText() {
        val signUpText: TextView = loginActivityView.signUpText

        // Both spans cover the last seven characters of the existing text, so the text must have
        // at least seven characters or setSpan throws. For example, a 25-character text gets a
        // clickable, bold range from 18 to 25.
        val spannableString = SpannableString(signUpText.text)
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    signup()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)

                    ds.color =
                        ContextCompat.getColor(
                            this@LoginActivity,
                            R.color.text_secondary,
                        ) // Color of the clickable text
                    ds.isUnderlineText =
                        false // Set to true if you want the text to be underlined
                }
            },
            spannableString.length - 7,
            spannableString.length,
            0,
        )

        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            spannableString.length - 7,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )

        signUpText.text = spannableString
        // The rest of the text also gets text_secondary, so the clickable part stands out only by
        // its bold weight.
        signUpText.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.text_secondary,
            ),
        )
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        signUpText.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setupView() {
        // The footer opens a web page in whatever app handles ACTION_VIEW for that URI.
        loginActivityView.footerContainer.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://studio.example")
            startActivity(intent)
        }

        loginActivityView.loginButton.setOnClickListener {
            val username = loginActivityView.usernameTextField.text.toString()
            val password = loginActivityView.passwordTextField.text.toString()

            // A request is sent only when validateIfNoEmptyFields passes; otherwise the user just
            // gets a toast.
            if (loginActivityView.validateIfNoEmptyFields()) {
                viewModel.loginUser(
                    username,
                    password,
                )
            } else {
                Toast.makeText(this, "Username and password are required", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        loginActivityView.forgetPassword.setOnClickListener {
            val intent = Intent(this, ForgetPasswordActivity::class.java)
            startActivity(intent)
        }
    }

    private fun setupViewModel() {
        viewModel.loginResult.observe(this) { result ->
            when (result) {
                is BaseResponse.Loading -> {
                    loginActivityView.showLoadingView()
                }

                is BaseResponse.Success -> {
                    loginActivityView.hideLoadingView()
                    processLogin(result.data)
                }

                is BaseResponse.Error -> {
                    loginActivityView.hideLoadingView()
                    // An error with a null or empty msg only hides the overlay and shows no toast.
                    if (result.msg.isNullOrEmpty().not()) {
                        Toast.makeText(
                            this,
                            result.msg,
                            Toast.LENGTH_SHORT,
                        ).show()
                    }
                }

                else -> {
                    loginActivityView.hideLoadingView()
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun processLogin(data: LoginResponse?) {
        // The credentials are read from the fields when the result arrives, not taken from the
        // values passed to loginUser.
        val username = loginActivityView.usernameTextField.text.toString()
        val password = loginActivityView.passwordTextField.text.toString()

        // A Success with null data saves nothing and leaves the user on this screen.
        if (data != null) {
            AuthUtils.saveCredentials(
                this,
                username,
                password,
                data,
            )

            navigateToHome()
        }
    }

    /**
     * This is public because the ClickableSpan in setSpannableText calls it.
     */
    fun signup() {
        val intent = Intent(this, RegisterActivity::class.java)
        startActivity(intent)
    }

    private fun navigateToHome() {
        val intent = Intent(this, BottomNavigationActivity::class.java)
        // CLEAR_TASK starts home in a task of its own, where it stays under the screens it opens.
        // The finish() below removes this screen, so Back from home cannot return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)

        finish()
    }
}
