/*
 * Source of the current access token, or null.
 */
package com.example.omega_android.managers.api

interface TokenProvider{

    fun getToken(): String?
}
