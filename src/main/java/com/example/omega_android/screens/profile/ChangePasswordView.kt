/*
 * Builds a full-screen change-password form in code and exposes its fields and checks to the
 * screen that hosts it. The init block creates a fixed toolbar and a scrollable body holding a
 * logo, three password fields and a button. Each field is chained below the previous one. The
 * three public validate methods read the field text and put error messages on the fields. Any edit
 * to any field calls clearErrors, which wipes all three messages. validateIfNoEmptyFields and
 * validateDifferentPasswords also call clearErrors first, so a caller should stop at the first
 * check that returns false, or its messages are lost.
 */
package com.example.omega_android.screens.profile

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import com.example.omega_android.R
import com.example.omega_android.shared.views.CustomEditText
import com.example.omega_android.shared.views.CustomToolbar
import com.example.omega_android.shared.views.validations.PasswordValidationView
import com.example.omega_android.utils.ValidationUtils
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.getGradientBackground

/**
 * A ConstraintLayout that fills its parent and owns every child view, so callers reach the inputs
 * and the button through the public properties.
 */
class ChangePasswordView(context: Context) : androidx.constraintlayout.widget.ConstraintLayout(context) {

    /**
     * Not added to the view tree here; this class uses it only to check the new password's text.
     */
    var passwordValidationView: PasswordValidationView = PasswordValidationView(context)

    val toolbar: Toolbar
    val logoIcon: ImageView
    val oldPasswordEditText: CustomEditText
    val newPasswordEditText: CustomEditText
    val confirmPasswordEditText: CustomEditText
    val changePasswordButton: Button
    val nestedScrollView: NestedScrollView

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(context.getColor(R.color.view_background))

        // The toolbar is pinned to the parent's top at a fixed 56 dp height, and the scroll view
        // below is anchored to its bottom edge.
        toolbar = CustomToolbar(context, "Change Password", true).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(context, 56)
            ).apply {
                topToTop = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
            }
        }

        logoIcon = ImageView(context).apply {
            id = View.generateViewId()
            // A 120 dp square logo; FIT_CENTER scales the drawable to fit inside it without
            // cropping.
            layoutParams = LayoutParams(dpToPx(context, 120), dpToPx(context, 120)).apply {
                topToTop = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                topMargin = dpToPx(context, 15)
            }
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.omega_nobg)
        }

        oldPasswordEditText = CustomEditText(
            context = context,
            hint = "Old Password",
            drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_lock_24),
            canToggleText = true,
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        ).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(context, 55)
            ).apply {
                // The fields form a vertical chain, each topToBottom of the one above. Reordering
                // them means updating these anchors, or two views will overlap.
                topToBottom = logoIcon.id
                endToEnd = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                topMargin = dpToPx(context, 20)
            }
            // Any keystroke in any of the three fields clears the messages on all three, so a
            // stale mismatch or empty-field message disappears once the user edits.
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    clearErrors() // Clear errors on text changed
                }
            })
        }

        newPasswordEditText = CustomEditText(
            context = context,
            hint = "New Password",
            drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_lock_24),
            canToggleText = true,
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        ).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(context, 55)
            ).apply {
                topToBottom = oldPasswordEditText.id
                endToEnd = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                topMargin = dpToPx(context, 8)
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    clearErrors() // Clear errors on text changed
                }
            })
        }

        confirmPasswordEditText = CustomEditText(
            context = context,
            hint = "Confirm Password",
            drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_lock_24),
            canToggleText = true,
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        ).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(context, 55)
            ).apply {
                topToBottom = newPasswordEditText.id
                endToEnd = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                topMargin = dpToPx(context, 8)
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    clearErrors() // Clear errors on text changed
                }
            })
        }

        // The button is the last link of the chain, 15 dp below the confirm field. This class
        // attaches no click listener, so the host must supply one.
        changePasswordButton = Button(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(context, 55)
            ).apply {
                topToBottom = confirmPasswordEditText.id
                endToEnd = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                topMargin = dpToPx(context, 15)
            }
            text = "Change Password"
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.white))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
            background = getGradientBackground(
                context = context, cornerRadius = 1,
                strokeWidth = 3,
            )
        }

        // columnLayout holds the form with 15 dp padding on every side, so its content sits 15 dp
        // in from each edge.
        val columnLayout = androidx.constraintlayout.widget.ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            setPadding(
                dpToPx(context, 15), dpToPx(context, 15), dpToPx(context, 15),
                dpToPx(context, 15)
            )
            addViews(
                logoIcon,
                oldPasswordEditText,
                newPasswordEditText,
                confirmPasswordEditText,
                changePasswordButton,

                )
        }

        // A width of 0 with start and end constraints stretches this wrapper across the parent.
        // The top and bottom constraints together with WRAP_CONTENT center the form vertically
        // when it is shorter than the visible area.
        val constraintLayout = androidx.constraintlayout.widget.ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                startToStart = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
            addView(columnLayout)
        }

        // Fills the scroll view's viewport so the wrapper inside it has a full-height parent to
        // center against.
        val constraintLayoutCenter =
            androidx.constraintlayout.widget.ConstraintLayout(context).apply {
                id = View.generateViewId()
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                addView(constraintLayout)
            }


        // A height of 0 between the toolbar's bottom and the parent's bottom makes the scroll view
        // take exactly the remaining space. isFillViewport stretches its child to that height,
        // which lets the form be centered instead of sitting at the top.
        nestedScrollView = NestedScrollView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0).apply {
                startToStart = LayoutParams.PARENT_ID
                topToBottom = toolbar.id
                endToEnd = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
            isFillViewport = true
            addView(constraintLayoutCenter)
        }

        // Only the toolbar and the scroll view are direct children; everything else lives inside
        // the scroll view.
        addViews(toolbar, nestedScrollView)

    }


    /**
     * Clears the old messages first, then passes each field paired with its message to
     * ValidationUtils and returns that result unchanged.
     */
    fun validateIfNoEmptyFields(): Boolean {
        clearErrors()
        val fields = listOf(
            oldPasswordEditText to "Old Password is required",
            newPasswordEditText to "New Password is required",
            confirmPasswordEditText to "Confirm Password is required"
        )

        return ValidationUtils.validateIfNoEmptyFields(fields)
    }


    /**
     * Checks only the new password field. It does not clear errors first, so any messages already
     * on the other two fields stay as they are.
     */
    fun validateFields(): Boolean {

        return validateNewPassword()

    }

    /**
     * Compares the new and confirm texts exactly, including case. Two empty fields match and
     * return true, so run the empty-field check before this one.
     */
    fun validateDifferentPasswords(): Boolean {
        clearErrors()
        // For example, "Secret12" against "secret12" fails, and both fields are marked with the
        // same message.
        if ((newPasswordEditText.text.toString()) != (confirmPasswordEditText.text.toString())) {
            confirmPasswordEditText.setError("Passwords do not match")
            newPasswordEditText.setError("Passwords do not match")
            return false
        }

        return true
    }

    /**
     * Runs up to two passes of passwordValidationView.validate on the new password text. The first
     * pass that fails sets its message and returns false, so only one message is shown at a time.
     */
    private fun validateNewPassword(): Boolean {
        // Length check only
        if (passwordValidationView.validate(newPasswordEditText.text.toString(), checkSpecialCharacters = false)
                .not()
        ) {
            newPasswordEditText.setError("Password must be at least 8 characters")
            return false
        }
        // Character class check only
        if (passwordValidationView.validate(newPasswordEditText.text.toString(), false)
                .not()
        ) {
            newPasswordEditText.setError("Password must contain number , uppercase and lower case letter")
            return false
        }
        // Reached only when both passes succeed, so any earlier message on the new password field
        // is removed.
        newPasswordEditText.setError(null)
        return true
    }


    /**
     * Shared by the text watchers and by two of the validate methods, and it always resets all
     * three fields together.
     */
    private fun clearErrors() {
        oldPasswordEditText.setError(null)
        newPasswordEditText.setError(null)
        confirmPasswordEditText.setError(null)
    }

}
