package com.example.omega_android

import com.example.omega_android.managers.KeyStoreManager
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Test
    fun `log in stores the credentials and opens home`() {
        val activity = App.signIn("student", "Student123")

        assertTrue(activity is BottomNavigationActivity)
        assertEquals("student", KeyStoreManager(activity).getCredentials()!!.first)
    }
}
