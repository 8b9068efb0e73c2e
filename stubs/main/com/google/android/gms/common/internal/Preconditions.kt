// Stand-in for the one class of play-services-basement (not to be had here) that play-services-tasks calls: the
// checks of its Task (getResult, addOnCompleteListener, ...), which FirebaseMessaging's stand-in token depends on.
package com.google.android.gms.common.internal

object Preconditions {
    @JvmStatic
    fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException("null reference")

    @JvmStatic
    fun <T> checkNotNull(reference: T?, errorMessage: Any?): T =
        reference ?: throw NullPointerException(errorMessage.toString())

    @JvmStatic
    fun checkState(expression: Boolean, errorMessage: Any?) {
        if (!expression) throw IllegalStateException(errorMessage.toString())
    }

    @JvmStatic
    fun checkArgument(expression: Boolean, errorMessage: Any?) {
        if (!expression) throw IllegalArgumentException(errorMessage.toString())
    }

    @JvmStatic
    fun checkNotMainThread() {
        check(android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) { "Must not be called on the main application thread" }
    }

    @JvmStatic
    fun checkNotGoogleApiHandlerThread() {}
}
