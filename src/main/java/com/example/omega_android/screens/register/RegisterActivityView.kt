/*
 * Builds the registration screen entirely in code: a logo, seven text fields, an email note, a
 * login prompt, five validation panels that start hidden, and a register button, all in one
 * ConstraintLayout inside a NestedScrollView, with a LoadingView beside it.
 * validateIfNoEmptyFields checks the required fields, and validateFields runs its checks in a
 * fixed order and stops at the first failure. A failed check shows its panel, sets an error on its
 * field and moves the button below that panel; any edit to a field runs clearErrors, which hides
 * every panel and moves the button back under the login prompt.
 */
package com.example.omega_android.screens.register

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import com.example.omega_android.R
import com.example.omega_android.shared.views.CustomEditText
import com.example.omega_android.shared.views.LoadingView
import com.example.omega_android.shared.views.validations.EmailValidationView
import com.example.omega_android.shared.views.validations.MobileNumberValidationView
import com.example.omega_android.shared.views.validations.NameValidationView
import com.example.omega_android.shared.views.validations.PasswordValidationView
import com.example.omega_android.shared.views.validations.UserNameValidationView
import com.example.omega_android.utils.ValidationUtils
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp
import com.example.omega_android.utils.getGradientBackground

/**
 * Root view of the screen. It keeps references to its child views so that outside code can read
 * input, attach click handlers and switch between the form and the loading state.
 */
class RegisterActivityView(context: Context) : ConstraintLayout(context) {

    var omegaLogo: ImageView
    var usernameEditText: CustomEditText
    var passwordEditText: CustomEditText
    var firstNameEditText: CustomEditText
    var middleNameEditText: CustomEditText
    var lastNameEditText: CustomEditText
    var phoneNumberEditText: CustomEditText
    val emailEditText: CustomEditText
    val emailNote: TextView
    var loginText: TextView

    /**
     * All five validation panels sit in the same spot directly below loginText, so the layout only
     * works while at most one of them is VISIBLE. The short-circuit in validateFields, together
     * with clearErrors on every edit, keeps it that way.
     */
    var userNameValidationView: UserNameValidationView
    var mobileNumberValidationView: MobileNumberValidationView
    var passwordValidationView: PasswordValidationView
    var nameValidationView: NameValidationView
    var emailValidationView: EmailValidationView
    /**
     * Its layout params are replaced at runtime by setButtonConstraints, so the params set in init
     * only describe the starting position.
     */
    var registerButton: Button
    val registerContainer: ConstraintLayout
    /**
     * Holds registerContainer; the form scrolls inside it, and showLoadingView and hideLoadingView
     * toggle its visibility against loadingView.
     */
    val nestedScrollView: NestedScrollView
    val loadingView: LoadingView

    /**
     * The fields below are built top to bottom, and each one anchors to the id of the view built
     * just before it, so this order has to be kept. A view referenced before it is assigned would
     * not compile, because these are non-null properties set only here.
     */
    init {
        // Set layout params for the root view
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(context.getColor(R.color.view_background))

        // Omega Logo
        omegaLogo = ImageView(context).apply {
            // A generated id is needed because usernameEditText anchors to it with topToBottom.
            id = View.generateViewId()
            // Full width, with a fixed height of context.dpToPx(220) and a top margin of 25 dp
            // inside registerContainer.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(220)).apply {
                topToTop = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                topMargin = context.dpToPx(25)
            }
            setImageResource(R.drawable.omega_nobg)
        }

        //Username Edit Text
        usernameEditText = CustomEditText(context, "Username*", drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_person_purple)).apply {
            // The CustomEditText id is not set here, so this chain depends on each field already
            // having a usable id when its successor reads it.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(45)).apply {
                topToBottom = omegaLogo.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(25), context.dpToPx(25), context.dpToPx(0))
            }
            // After any change to this field's text, clearErrors runs, so a stale error message
            // and panel do not stay on screen while the user types a correction. The same watcher
            // is repeated on every field below.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        // Password Edit Text
        passwordEditText = CustomEditText(context, "Password*", ContextCompat.getDrawable(context, R.drawable.baseline_lock_24), canToggleText = true, inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD).apply {
            // Uses the same 45-unit height and 25/15/25/0 dp margins as the other fields. The
            // first field has a 25 dp top margin instead, to separate it from the logo.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(45)).apply {
                topToBottom = usernameEditText.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(15), context.dpToPx(25), context.dpToPx(0))
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        //First Name Edit Text
        firstNameEditText = CustomEditText(context, "First Name*", drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_person_purple)).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(45)).apply {
                topToBottom = passwordEditText.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(15), context.dpToPx(25), context.dpToPx(0))
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        //Middle Name Edit Text
        middleNameEditText = CustomEditText(context, "Middle Name", drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_person_purple)).apply {
            // The label has no asterisk, and this field is left out of the required list in
            // validateIfNoEmptyFields and accepted when empty in validateName.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(45)).apply {
                topToBottom = firstNameEditText.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(15), context.dpToPx(25), context.dpToPx(0))
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        //Last Name Edit Text
        lastNameEditText = CustomEditText(context, "Last Name*", drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_person_purple)).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(45)).apply {
                topToBottom = middleNameEditText.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(15), context.dpToPx(25), context.dpToPx(0))
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        // Phone Number Edit Text
        phoneNumberEditText = CustomEditText(context, "Phone Number*", drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_phone_24), inputType = InputType.TYPE_CLASS_PHONE).apply {
            // InputType.TYPE_CLASS_PHONE brings up the phone keypad. It does not stop other
            // characters from being pasted in, so validateMobileNumber still has to check the
            // value.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(45)).apply {
                topToBottom = lastNameEditText.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(15), context.dpToPx(25), context.dpToPx(0))
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        //Email Edit Text
        emailEditText = CustomEditText(context, "Email*", drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_email_24), inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS).apply {
            // The email variation of TYPE_CLASS_TEXT brings up an email-friendly keyboard. It does
            // not check the format, which is left to validateEmail.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(45)).apply {
                topToBottom = phoneNumberEditText.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(15), context.dpToPx(25), context.dpToPx(0))
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        // Explanatory note anchored under emailEditText. Its generated id is what loginText hangs
        // from.
        emailNote = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topToBottom = emailEditText.id
                endToEnd = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(7), context.dpToPx(25), context.dpToPx(0))
            }
            text = "Enter a valid, active email for account verification and password recovery."
            textSize = 15f
            setTextColor(ContextCompat.getColor(context, R.color.secondary_color))
        }

        // loginText is the anchor for all five validation panels and, by default, for the register
        // button. It must therefore stay in place whenever the form is rearranged.
        loginText = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                topToBottom = emailNote.id
                setMargins(context.dpToPx(25), context.dpToPx(15), context.dpToPx(25), context.dpToPx(0))
            }
            gravity = Gravity.CENTER
            text = "Already have an account? Login"
            textSize = 15f
            setTextColor(context.getColor(R.color.text_secondary))
        }

        // UserName Validation View
        userNameValidationView = UserNameValidationView(context).apply {
            // Same constraints as the other four panels: topToBottom = loginText.id with a 25 dp
            // top margin. The panels overlap, and only visibility decides which one takes up
            // space.
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topToBottom = loginText.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(25), context.dpToPx(25), context.dpToPx(0))
            }
            // GONE rather than INVISIBLE, so a hidden panel takes no space, and a button anchored
            // under loginText sits 25 dp below it.
            visibility = GONE
        }

        // Mobile Number Validation View
        mobileNumberValidationView = MobileNumberValidationView(context).apply {
            id = ConstraintLayout.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topToBottom = loginText.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(25), context.dpToPx(25), context.dpToPx(0))
            }
            visibility = GONE
        }

        // Password Validation View
        passwordValidationView = PasswordValidationView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topToBottom = loginText.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(25), context.dpToPx(25), context.dpToPx(0))
            }
            visibility = GONE
        }

        // Name Validation View
        nameValidationView = NameValidationView(context).apply {
            id = ConstraintLayout.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topToBottom = loginText.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(25), context.dpToPx(25), context.dpToPx(0))
            }
            visibility = GONE
        }

        // Email Validation View
        emailValidationView = EmailValidationView(context).apply {
            id = ConstraintLayout.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topToBottom = loginText.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(25), context.dpToPx(25), context.dpToPx(0))
            }
            visibility = GONE
        }

        // Starts out below loginText with the same params that setButtonConstraints(loginText.id)
        // would build.
        registerButton = Button(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(50)).apply {
                topToBottom = loginText.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                // The 20 dp bottom margin leaves space under the button at the end of the
                // scrollable content. These numbers are repeated in setButtonConstraints, so a
                // change here must be made there as well.
                setMargins(context.dpToPx(25), context.dpToPx(25), context.dpToPx(25), context.dpToPx(20))
            }
            text = "Register"
            setTextColor(context.getColor(R.color.white))
            textSize = 20f
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
            letterSpacing = 0.03f
            // Builds the background with getGradientBackground, passing a stroke width of 2 and a
            // corner radius of 5.
            background = getGradientBackground(context, strokeWidth = 2, cornerRadius = 5)
        }

        // Every form child lives in this inner layout, not in the root, so the sibling constraints
        // set above resolve against this container.
        registerContainer = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // The panels are listed after loginText. Because their ids all exist before this call,
            // their position in this list does not affect their constraints.
            addViews(
                omegaLogo,
                usernameEditText,
                passwordEditText,
                firstNameEditText,
                middleNameEditText,
                lastNameEditText,
                phoneNumberEditText,
                emailEditText,
                emailNote,
                loginText,
                userNameValidationView,
                nameValidationView,
                passwordValidationView,
                mobileNumberValidationView,
                emailValidationView,
                registerButton
            )
        }

        // Wraps the form so that the screen can scroll when seven fields plus a visible panel are
        // taller than the window.
        nestedScrollView = NestedScrollView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                startToStart = LayoutParams.PARENT_ID
                topToBottom = omegaLogo.id
                endToEnd = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
            setPaddingDp(context, 0, 0, 0, 10)
            // isFillViewport stretches registerContainer to at least the viewport height when the
            // content is shorter than the screen.
            isFillViewport = true
            addView(registerContainer)
        }

        // Shown instead of the form while a registration is in progress, with the text
        // "Registering...". It uses the same constraints and 10 dp bottom padding as
        // nestedScrollView, so the two take the same place.
        loadingView = LoadingView(context, "Registering...").apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                startToStart = LayoutParams.PARENT_ID
                topToBottom = omegaLogo.id
                endToEnd = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
            setPaddingDp(context, 0, 0, 0, 10)
            visibility = VISIBLE
        }

        // Both views fill the root. nestedScrollView is added second, so it is drawn above
        // loadingView whenever both are visible; showLoadingView and hideLoadingView set one of
        // them GONE.
        addViews(loadingView, nestedScrollView)
    }

    /**
     * Runs the checks in this order and stops at the first false. For example, with a valid
     * username and password but first name "A", validateName fails, its panel appears and the
     * button moves under it, while validateMobileNumber and validateEmail never run.
     */
    fun validateFields(): Boolean {
        return validateUsername() && validatePassword() && validateName() && validateMobileNumber() && validateEmail()
    }

    /**
     * Passes the raw password text to passwordValidationView.validate and turns the result into a
     * field error, panel visibility and button position. A pass also resets the button under
     * loginText.
     */
    private fun validatePassword(): Boolean {
        val password = passwordEditText.text.toString()

        // On failure the panel is shown first and then the button is anchored to the panel's id,
        // so the button ends up below the visible requirements.
        if (!passwordValidationView.validate(password)) {
            passwordValidationView.visibility = VISIBLE
            setButtonConstraints(passwordValidationView.id)
            passwordEditText.error = "Invalid Password"
            return false
        }
        passwordValidationView.visibility = GONE
        // This reset is only correct because every earlier check in validateFields also passed. A
        // failure further on moves the button again.
        setButtonConstraints(loginText.id)
        passwordEditText.error = null
        return true
    }

    /**
     * Same pattern as validatePassword, using userNameValidationView's rules. It runs first, so a
     * username failure hides every later check.
     */
    private fun validateUsername(): Boolean {
        val username = usernameEditText.text.toString()

        if (!userNameValidationView.validate(username))
        {
            userNameValidationView.visibility = VISIBLE
            setButtonConstraints(userNameValidationView.id)
            usernameEditText.error = "Invalid Username"
            return false
        }

        userNameValidationView.visibility = GONE
        setButtonConstraints(loginText.id)
        usernameEditText.error = null
        return true
    }

    /**
     * Same pattern with mobileNumberValidationView, run on the text of phoneNumberEditText.
     */
    private fun validateMobileNumber(): Boolean {
        val phoneNumber = phoneNumberEditText.text.toString()

        if (!mobileNumberValidationView.validate(phoneNumber)) {
            mobileNumberValidationView.visibility = VISIBLE
            setButtonConstraints(mobileNumberValidationView.id)
            phoneNumberEditText.error = "Invalid Mobile Number"
            return false
        }
        mobileNumberValidationView.visibility = GONE
        setButtonConstraints(loginText.id)
        phoneNumberEditText.error = null
        return true
    }

    /**
     * Checks all three names against one pattern and sets or clears each field's error separately,
     * so several name errors can show at once, unlike the other checks.
     */
    private fun validateName(): Boolean {
        val firstName = firstNameEditText.text
        val lastName = lastNameEditText.text
        val middleName = middleNameEditText.text

        // Allows only ASCII letters and needs at least two of them. "Jo" passes, while "J",
        // "Jo-Ann", "Mary Ann" and "José" fail.
        val namePattern = Regex("^[a-zA-Z]{2,}$")

        // Regex.matches tests the whole input, so a name with a trailing space fails. First and
        // last names are required, so an empty value fails here.
        val isFirstNameValid = firstName != null && namePattern.matches(firstName)
        val isLastNameValid = lastName != null && namePattern.matches(lastName)
        // Only the middle name may be empty. An empty middle name counts as valid, but "X" does
        // not.
        val isMiddleNameValid = middleName.isNullOrEmpty() || namePattern.matches(middleName)

        // Every field's error is set on each run, so a name fixed since the last attempt loses its
        // old error even if another name still fails.
        firstNameEditText.error = if (isFirstNameValid) null else "Invalid First Name"
        lastNameEditText.error = if (isLastNameValid) null else "Invalid Last Name"
        middleNameEditText.error = if (isMiddleNameValid) null else "Invalid Middle Name"

        val isValid = isFirstNameValid && isLastNameValid && isMiddleNameValid
        // nameValidationView is shown if any of the three names is invalid, and the button follows
        // whichever anchor is chosen.
        nameValidationView.visibility = if (isValid) GONE else VISIBLE
        setButtonConstraints(if (isValid) loginText.id else nameValidationView.id)

        return isValid
    }

    /**
     * Same pattern with emailValidationView. It only runs after all earlier checks in
     * validateFields have passed.
     */
    private fun validateEmail(): Boolean {
        val email = emailEditText.text.toString()

        if (!emailValidationView.validate(email)) {
            emailValidationView.visibility = VISIBLE
            setButtonConstraints(emailValidationView.id)
            emailEditText.error = "Invalid Email"
            return false
        }
        emailValidationView.visibility = GONE
        setButtonConstraints(loginText.id)
        emailEditText.error = null
        return true
    }

    /**
     * Resets the form to how it looks before validation: no field errors, all five panels GONE and
     * the button below loginText. It is called on every text change and at the start of
     * validateIfNoEmptyFields.
     */
    fun clearErrors() {
        usernameEditText.error = null
        passwordEditText.error = null
        firstNameEditText.error = null
        middleNameEditText.error = null
        lastNameEditText.error = null
        phoneNumberEditText.error = null
        emailEditText.error = null
        userNameValidationView.visibility = GONE
        nameValidationView.visibility = GONE
        passwordValidationView.visibility = GONE
        mobileNumberValidationView.visibility = GONE
        emailValidationView.visibility = GONE
        // Needed because a failed check left the button anchored to a panel that is now GONE.
        // Re-anchoring to loginText restores the default spacing.
        setButtonConstraints(loginText.id)
    }

    /**
     * Checks for empty required fields before the format rules apply. The result comes from
     * ValidationUtils.validateIfNoEmptyFields.
     */
    fun validateIfNoEmptyFields(): Boolean {
        // Clears first, so panels or messages left over from an earlier validateFields run do not
        // mix with the results of this check.
        clearErrors()

        // Each field is paired with the message for when it is empty. middleNameEditText is left
        // out because the middle name is optional.
        val fields = listOf(
            usernameEditText to "Username is required",
            passwordEditText to "Password is required",
            firstNameEditText to "First Name is required",
            lastNameEditText to "Last Name is required",
            phoneNumberEditText to "Phone Number is required",
            emailEditText to "Email is required"
        )

        return ValidationUtils.validateIfNoEmptyFields(fields)
    }

    /**
     * Moves the register button so that it sits below the view with the given id. The callers pass
     * either loginText.id or the id of the panel they just made visible.
     */
    private fun setButtonConstraints(topViewId: Int) {
        // A new LayoutParams object is built rather than editing the current one, so the size and
        // margins are repeated here and must match the values used in init. Assigning layoutParams
        // asks the view for a new layout.
        registerButton.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            registerButton.context.dpToPx(50)
        ).apply {
            topToBottom = topViewId
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            setMargins(registerButton.context.dpToPx(25), registerButton.context.dpToPx(25), registerButton.context.dpToPx(25), registerButton.context.dpToPx(20))
        }
    }

    /**
     * Hides the form and shows the loading view. It does not clear input or errors, so
     * hideLoadingView brings the form back exactly as it was left.
     */
    fun showLoadingView() {
        loadingView.visibility = VISIBLE
        nestedScrollView.visibility = GONE
    }

    /**
     * The reverse of showLoadingView: the form comes back and the loading view is set to GONE.
     */
    fun hideLoadingView() {
        loadingView.visibility = GONE
        nestedScrollView.visibility = VISIBLE
    }
}
