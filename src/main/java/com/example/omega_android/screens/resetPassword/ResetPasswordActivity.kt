/*
 * Runs the password-reset screen, where the user enters a username, a temporary password and a new
 * password and submits them through the shared LoginViewModel. The layout comes from
 * ResetPasswordView, built in code. A click checks the fields and calls resetPassword. The
 * observer then turns each result state into a loading overlay, a toast or a return to the login
 * screen. Success, the back button and the Cancel menu item all leave through navigateToLogin.
 */
package com.example.omega_android.screens.resetPassword

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.example.omega_android.R
import com.example.omega_android.screens.login.LoginActivity
import com.example.omega_android.services.login.LoginViewModel
import com.example.omega_android.shared.models.BaseResponse

class ResetPasswordActivity : AppCompatActivity() {

    private lateinit var resetPasswordView: ResetPasswordView
    private lateinit var toolbar: Toolbar
    private val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The loading view is hidden before the content is set, so the screen opens ready for
        // input.
        resetPasswordView = ResetPasswordView(this)
        toolbar = resetPasswordView.toolbar
        resetPasswordView.hideLoadingView()

        setContentView(resetPasswordView)

        // Configurar la toolbar
        setSupportActionBar(toolbar)
        // The email extra is optional, and when it is absent the instruction note keeps its
        // default text.
        val email = intent.getStringExtra("email")
        email?.let {
            resetPasswordView.instructionNote.text =
                "An email with a temporary password has been sent to your email address $it."
        }
        setupView()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // The callback is enabled from the start, so a back press always returns to login through
        // navigateToLogin rather than popping this screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateToLogin()
            }
        })
    }

    private fun setupView(){
        resetPasswordView.resetPasswordButton.setOnClickListener {
            val username = resetPasswordView.usernameEditText.text.toString()
            val tempPassword = resetPasswordView.tempPasswordEditText.text.toString()
            val newPassword = resetPasswordView.newPasswordEditText.text.toString()

            // The field-format check runs only after every field is non-empty, and resetPassword
            // is called only when both checks pass.
            if(resetPasswordView.validateIfNoEmptyFields())
            {
                if(resetPasswordView.validateFields())
                    viewModel.resetPassword(username, tempPassword, newPassword)
            }
            else
                Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show()
        }
    }

    fun observeViewModel() {
        // The observer is bound to this activity's lifecycle, and every state except Loading hides
        // the loading view.
        viewModel.resetPasswordResult.observe(this, Observer { result ->
            when (result) {
                is BaseResponse.Loading ->
                {
                    resetPasswordView.showLoadingView()
                }
                is BaseResponse.Success -> {
                    resetPasswordView.hideLoadingView()
                    navigateToLogin()
                }
                is BaseResponse.Error -> {
                    resetPasswordView.hideLoadingView()
                    // An error with a null or empty message hides the loading view but shows no
                    // toast.
                    result.msg?.let {
                        if(result.msg != null && result.msg.length != 0) {
                            Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                else -> {
                    resetPasswordView.hideLoadingView()
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun navigateToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TOP clears the activities above an existing LoginActivity, NO_HISTORY keeps login
        // off the back stack once left, and finish removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        startActivity(intent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Item id 1 must match the id that onOptionsItemSelected checks.
        menu.add(0, 1, 0, "Cancel")
            .setIcon(R.drawable.baseline_cancel_presentation_24)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            1 -> {
                navigateToLogin()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
