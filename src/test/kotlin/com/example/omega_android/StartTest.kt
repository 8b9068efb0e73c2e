package com.example.omega_android

import com.example.omega_android.screens.login.LoginActivity
import com.example.omega_android.screens.login.LoginActivityView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun `started with no stored credentials it shows the login screen`() {
        val activity = App.launch()

        assertTrue(activity is LoginActivity)
        val view = App.content<LoginActivityView>(activity)
        assertTrue(view.usernameTextField.isShown)
        assertTrue(view.passwordTextField.isShown)
        assertTrue(view.loginButton.isShown)
        assertEquals("Login", view.loginButton.text.toString())
    }
}
