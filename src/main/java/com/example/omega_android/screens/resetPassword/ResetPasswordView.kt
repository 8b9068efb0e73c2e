/*
 * Builds the reset-password screen entirely in code and offers small helpers for checking its
 * input and switching between the form and a loading state. The root ConstraintLayout pins a
 * toolbar to the top and fills the space below it with two siblings: a NestedScrollView holding
 * the form and a LoadingView. The form is three nested ConstraintLayouts holding the logo, the
 * note, three input fields and the submit button, each chained below the previous view by id. The
 * loading view starts visible and is added after the scroll view, so it covers the form until
 * hideLoadingView runs. Callers read the public fields, then use validateIfNoEmptyFields,
 * validateFields and the loading toggles.
 */
package com.example.omega_android.screens.resetPassword

import android.content.Context
import android.text.InputType
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import com.example.omega_android.R
import com.example.omega_android.shared.views.CustomEditText
import com.example.omega_android.shared.views.CustomToolbar
import com.example.omega_android.shared.views.LoadingView
import com.example.omega_android.shared.views.validations.PasswordValidationView
import com.example.omega_android.utils.ValidationUtils
import com.example.omega_android.utils.getGradientBackground
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx

class ResetPasswordView@JvmOverloads constructor(
    context: Context
) : ConstraintLayout(context) {

    // Declare properties
    private var passwordValidationView: PasswordValidationView
    /**
     * Public, like the views below, so code outside this class can reach the widgets directly, for
     * example to read field text or set a click listener.
     */
    val toolbar: Toolbar
    val logoIcon: ImageView
    val instructionNote : TextView
    val usernameEditText : CustomEditText
    val tempPasswordEditText : CustomEditText
    val newPasswordEditText : CustomEditText
    val resetPasswordButton: Button
    val nestedScrollView: NestedScrollView
    val loadingView: LoadingView

    init {
        // Assigned first because validatePassword relies on it.
        passwordValidationView = PasswordValidationView(context)

        // Main layout properties
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(context.getColor(R.color.view_background))

        // Toolbar
        toolbar = CustomToolbar(context, "Reset Password", false).apply {
            // A generated id is needed because the scroll and loading views constrain their tops
            // to the toolbar's bottom by this id.
            id = generateViewId()
            // Fixed 56dp height, constrained across the full width at the top of the parent.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(56)).apply {
                topToTop = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
            }
        }

        //LOGO ICON
        logoIcon = ImageView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(context.dpToPx(120),context.dpToPx(120)).apply {
                topToTop = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                topMargin = context.dpToPx(15)
            }
            setImageResource(R.drawable.omega_nobg)
        }

        //INSTRUCTION NOTE
        instructionNote = TextView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                // Depends on logoIcon having received its id above, so the logo must be built
                // before this view.
                topToBottom = logoIcon.id
                endToEnd = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                topMargin = context.dpToPx(20)
            }
            text = "An email with a temporary password has been sent to your registered email address."
            textSize = 15f
            setTextColor(ContextCompat.getColor(context, R.color.secondary_color))
        }

        //USERNAME
        usernameEditText = CustomEditText(context, "Username", ContextCompat.getDrawable(context, R.drawable.baseline_person_purple), inputType = InputType.TYPE_CLASS_TEXT).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(55)).apply {
                // Each field chains to the id of the view above it, so the creation order here
                // must match the vertical order on screen.
                topToBottom = instructionNote.id
                endToEnd = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                topMargin = context.dpToPx(8)
            }
            addTextChangedListener(
                object : android.text.TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    // Typing in any of the three fields calls clearErrors, so an error message
                    // disappears as soon as the user edits any input.
                    override fun afterTextChanged(s: android.text.Editable?) {
                        clearErrors()
                    }
                }
            )
        }

        //TEMP PASS
        tempPasswordEditText = CustomEditText(context, "Temporary Password", ContextCompat.getDrawable(context, R.drawable.baseline_lock_24), true, inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(55)).apply {
                topToBottom = usernameEditText.id
                endToEnd = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                topMargin = context.dpToPx(8)
            }
            addTextChangedListener(
                object : android.text.TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: android.text.Editable?) {
                        clearErrors()
                    }
                }
            )
        }

        //NEW PASSWORD
        newPasswordEditText = CustomEditText(context, "New Password", ContextCompat.getDrawable(context, R.drawable.baseline_lock_24), true, inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(55)).apply {
                topToBottom = tempPasswordEditText.id
                endToEnd = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                topMargin = context.dpToPx(8)
            }
            addTextChangedListener(
                object : android.text.TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: android.text.Editable?) {
                        clearErrors()
                    }
                }
            )
        }

        //RE PASS BUTTON
        resetPasswordButton = Button(context).apply {
            // Id
            id = generateViewId()

            // Layout
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(55)).apply {
                // Last link in the chain, 15dp below the new-password field.
                topToBottom = newPasswordEditText.id
                endToEnd = PARENT_ID
                startToStart = PARENT_ID
                topMargin = context.dpToPx(15)
            }

            // Text
            text = "Send"
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.white))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)

            // Button background comes from the shared gradient helper rather than the default
            // button style.
            background = getGradientBackground(context,
                strokeWidth = 1,
                cornerRadius = 3
            )
        }

        // Add views to vertical layout
        val verticalLayout = ConstraintLayout(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            setPadding(
                context.dpToPx(15),
                context.dpToPx(15),
                context.dpToPx(15),
                context.dpToPx(15)
            )
            addViews(
                logoIcon,instructionNote ,usernameEditText, tempPasswordEditText, newPasswordEditText, resetPasswordButton
            )
        }

        // NestedScrollView layout wrapper
        val nestedScrollChild = ConstraintLayout(context).apply {
            id = generateViewId()
            // A width of 0 means match constraints, so with start and end pinned to the parent it
            // takes the full width.
            layoutParams = LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = PARENT_ID
                topToTop = PARENT_ID
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
            addView(verticalLayout)
        }

        // Wrapper layout
        val parentWrapper = ConstraintLayout(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            addView(nestedScrollChild)
        }


        // NestedScrollView setup
        nestedScrollView = NestedScrollView(context).apply {
            id = generateViewId()
            // A height of 0 with top on the toolbar's bottom and bottom on the parent makes the
            // scroll view fill exactly the space under the toolbar.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0).apply {
                startToStart = PARENT_ID
                topToBottom = toolbar.id
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
            // Stretches the content to at least the viewport height when the form is shorter than
            // the screen.
            isFillViewport = true
            addView(parentWrapper)
        }

        // Covers the same area as the scroll view, leaving the toolbar uncovered.
        loadingView = LoadingView(context,"Re-Setting password...").apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0).apply {
                startToStart = PARENT_ID
                topToBottom = toolbar.id
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
            // Starts visible, and since it is added after the scroll view it is drawn on top,
            // hiding the form until hideLoadingView is called.
            visibility = VISIBLE
        }

        // Add views to the layout
        addViews(
            toolbar,
            nestedScrollView,
            loadingView
        )
    }

    /**
     * Only the new password is checked here; empty fields are checked separately by
     * validateIfNoEmptyFields.
     */
    fun validateFields() : Boolean{
        var isValid = true
        if(!validatePassword()){
            isValid = false
        }
        return isValid
    }

    /**
     * Runs two checks, and an error message is set only for the first one that fails. A password
     * that fails the call without the special-character check gets the 8-character message, and
     * the second call is skipped. One that passes it but fails the call without the length check
     * gets the composition message. If both pass, the field's error is cleared and true is
     * returned.
     */
    private fun validatePassword() : Boolean{
        // Reads the current text of the field each time it is called.
        val password = newPasswordEditText.text.toString()
        var isValid = true

        // Length check first, then character composition
        if(passwordValidationView.validate(password, checkSpecialCharacters = false)){
            if(passwordValidationView.validate(password, checkLength = false)){
                newPasswordEditText.error= null
            }else{
                isValid = false
                newPasswordEditText.error = "Password must contain number , uppercase and lower case letter"
            }
        }else{
            isValid = false
            newPasswordEditText.error = "Password must be at least 8 characters"
        }

        return isValid
    }

    /**
     * Resets errors on the username and new-password fields only; the temporary-password field's
     * error is left as it is.
     */
    fun clearErrors(){
        usernameEditText.error= null
        newPasswordEditText.error= null
    }

    /**
     * Clears old errors first so that only the messages from this run remain. Each field is paired
     * with the message to show if it is empty, and the result is whatever
     * ValidationUtils.validateIfNoEmptyFields returns for that list.
     */
    fun validateIfNoEmptyFields() : Boolean {

        //Clear previous errors
        clearErrors()

        val fieldsToValidate = listOf(
            usernameEditText to "Username is required",
            tempPasswordEditText to "Temporary Password is required",
            newPasswordEditText to "New Password is required"
        )

        return ValidationUtils.validateIfNoEmptyFields(fieldsToValidate)
    }
    /**
     * Swaps the form for the loading view. GONE rather than INVISIBLE removes the scroll view from
     * layout while loading runs.
     */
    fun showLoadingView(){
        loadingView.visibility = VISIBLE
        nestedScrollView.visibility = GONE
    }

    /**
     * The reverse of showLoadingView. It must be called at least once to reveal the form, because
     * the loading view starts visible.
     */
    fun hideLoadingView(){
        loadingView.visibility = GONE
        nestedScrollView.visibility = VISIBLE
    }

}
