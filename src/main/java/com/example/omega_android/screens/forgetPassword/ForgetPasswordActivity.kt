/*
 * Screen where a user asks for a password reset by username. onCreate builds the view and hides
 * its loading overlay, then wires up the back arrow, the send button and an observer of the view
 * model's forgetPasswordResult. The button starts the request, and the observer maps each result
 * state to the loading overlay, a toast or navigation to the reset screen.
 */
package com.example.omega_android.screens.forgetPassword

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.example.omega_android.screens.resetPassword.ResetPasswordActivity
import com.example.omega_android.services.login.LoginViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.ForgetPasswordResponse

class ForgetPasswordActivity : AppCompatActivity() {
    private lateinit var forgetPasswordView: ForgetPasswordView
    private lateinit var toolbar: Toolbar
    private val viewModel: LoginViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        forgetPasswordView = ForgetPasswordView(this)
        toolbar = forgetPasswordView.toolbar
        // Hidden before the view is attached, so the form shows first on launch.
        forgetPasswordView.hideLoadingView()
        setContentView(forgetPasswordView)
        setupToolBar()
        setupView()
        observeViewModel()
    }

    private fun setupToolBar() {
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setupView() {
        forgetPasswordView.sendButton.setOnClickListener {
            val username = forgetPasswordView.usernameEditText.text.toString()
            // Blank fields end here with a toast and no request; the username read above is sent
            // only when validation passes.
            if (!forgetPasswordView.validateIfNoEmptyFields()) {
                Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show()
            } else {
                viewModel.forgetPassword(username)
            }
        }

    }

    fun observeViewModel() {
        // The observer is tied to this activity's lifecycle; an error with a null or empty message
        // only hides the overlay, and any result type not matched above gets a generic toast.
        viewModel.forgetPasswordResult.observe(this) { result ->
            when (result) {
                is BaseResponse.Loading -> forgetPasswordView.showLoadingView()

                is BaseResponse.Success -> {
                    forgetPasswordView.hideLoadingView()
                    navigateToResetPassword(result.data)
                }

                is BaseResponse.Error -> {
                    forgetPasswordView.hideLoadingView()
                    if (!result.msg.isNullOrEmpty()) {
                        Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                else -> {
                    forgetPasswordView.hideLoadingView()
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }

        }
    }

    private fun navigateToResetPassword(data: ForgetPasswordResponse?) {
        val intent = Intent(this, ResetPasswordActivity::class.java)
        // When the response carries no data, the extra is stored as null.
        intent.putExtra("email", data?.email)
        startActivity(intent)
    }
}
