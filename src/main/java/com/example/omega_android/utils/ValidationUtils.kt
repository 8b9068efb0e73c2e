/*
 * Checks that form fields are filled and marks each empty one with its own error message.
 */
package com.example.omega_android.utils

import com.example.omega_android.shared.views.CustomEditText

object ValidationUtils {
    fun validateIfNoEmptyFields(fields: List<Pair<CustomEditText, String>>): Boolean {
        var isOkToProceed = true

        // The loop does not stop at the first empty field, so every empty field shows its error at
        // once. Text made only of whitespace counts as empty.
        fields.forEach { (field, errorMsg) ->
            if (field.text.isNullOrBlank()) {
                field.setError(errorMsg)
                isOkToProceed = false
            }
        }

        return isOkToProceed
    }
}
