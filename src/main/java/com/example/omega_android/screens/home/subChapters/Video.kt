/*
 * Immutable value holding one video's id, title, type and path.
 */
package com.example.omega_android.screens.home.subChapters

/**
 * Equality compares all five fields, and only refreshUrl may be null.
 */
data class Video(val id: String, val title: String, val type: String, val fullPath: String , val refreshUrl: String?)
