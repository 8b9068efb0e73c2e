/*
 * Builds the whole login screen in code as a ConstraintLayout: a scrollable form with a logo,
 * username and password fields, sign-up and forgot-password links, a login button and a footer,
 * plus a loading overlay. The form views are stacked from the bottom up: each one is anchored
 * above the view created just before it. All of them sit in an inner ConstraintLayout, wrapped in
 * a NestedScrollView. The owning screen reads the public fields, calls validateIfNoEmptyFields
 * before submitting, and switches between the form and the overlay with showLoadingView and
 * hideLoadingView.
 */
package com.example.omega_android.screens.login

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import com.example.omega_android.R
import com.example.omega_android.shared.views.CustomEditText
import com.example.omega_android.shared.views.FooterView
import com.example.omega_android.shared.views.LoadingView
import com.example.omega_android.utils.ValidationUtils
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.getGradientBackground

class LoginActivityView(context: Context) : ConstraintLayout(context) {

    /**
     * Every view field is assigned exactly once in init, so the order of assignments there is also
     * the order in which later views can reference earlier ones.
     */
    var usernameTextField: CustomEditText
    val nestedScrollView: NestedScrollView
    var loadingView: LoadingView
    var passwordTextField: CustomEditText
    var omegaLogo: ImageView
    var signUpText: TextView
    var forgetPassword: TextView
    var loginButton: Button
    val footerContainer: FooterView

    init {
        // Fills the parent so the scroll view and the loading overlay below can match this
        // layout's full size.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(context.getColor(R.color.view_background))

        // The footer is the bottom of the vertical chain and is pinned to the parent's bottom
        // edge, so it is created first.
        footerContainer = FooterView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                bottomMargin = context.dpToPx(40)
            }
            orientation = LinearLayout.VERTICAL
        }

        loginButton = Button(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(50)).apply {
                // Creation order matters from here up: each view's bottomToTop reads the id of a
                // view that must already exist, so moving a block above the view it references
                // would read an id that is not yet assigned.
                bottomToTop = footerContainer.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(0), context.dpToPx(25), context.dpToPx(40))
            }
            text = "Login"
            setTextColor(context.getColor(R.color.white))
            textSize = 20f
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
            letterSpacing = 0.03f
            background = getGradientBackground(context, strokeWidth = 2, cornerRadius = 5)
        }

        // The id generated here is what signUpText anchors its bottom edge to.
        forgetPassword = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                bottomToTop = loginButton.id
                setMargins(context.dpToPx(25), context.dpToPx(0), context.dpToPx(25), context.dpToPx(20))
            }
            gravity = Gravity.CENTER
            text = "Forget Password?"
            textSize = 15f
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
            setTextColor(context.getColor(R.color.text_secondary))
        }

        signUpText = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                bottomToTop = forgetPassword.id
                setMargins(context.dpToPx(25), context.dpToPx(0), context.dpToPx(25), context.dpToPx(7))
            }
            gravity = Gravity.CENTER
            text = "Don't have an account? Sign Up"
            textSize = 15f
            setTextColor(context.getColor(R.color.text_secondary))
        }

        val passwordIcon = ContextCompat.getDrawable(context, R.drawable.baseline_lock_24)
        // The flag pair makes a masked text field: TYPE_CLASS_TEXT picks text input and
        // TYPE_TEXT_VARIATION_PASSWORD hides the characters.
        passwordTextField = CustomEditText(context, "Password", passwordIcon, true, InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(45)).apply {
                bottomToTop = signUpText.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(0), context.dpToPx(25), context.dpToPx(10))
            }
            // Any edit, even a single character, runs clearErrors, which clears the error on both
            // fields, not only the one being edited.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        usernameTextField = CustomEditText(context, "Username", ContextCompat.getDrawable(context, R.drawable.baseline_person_purple)).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(45)).apply {
                bottomToTop = passwordTextField.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                setMargins(context.dpToPx(25), context.dpToPx(0), context.dpToPx(25), context.dpToPx(12))
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        // The logo is the top of the chain and, at 280 dp tall, takes up most of the space above
        // the fields.
        omegaLogo = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(280)).apply {
                bottomToTop = usernameTextField.id
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                bottomMargin = context.dpToPx(20)
            }
            setImageResource(R.drawable.omega_nobg)
        }

        // Holds the whole bottom-up chain, so constraints to PARENT_ID inside it refer to this
        // layout, not the outer view.
        val contentLayout = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )

            // The chained views are added in order from top to bottom.
            addViews(
                omegaLogo,
                usernameTextField,
                passwordTextField,
                signUpText,
                forgetPassword,
                loginButton,
                footerContainer
            )
        }

        nestedScrollView = NestedScrollView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            ).apply {
                startToStart = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
            // Stretches the content to at least the viewport height, so on a tall screen the
            // footer chain rests at the bottom instead of collapsing to the top. When the content
            // is taller, the view scrolls.
            isFillViewport = true
            addView(contentLayout)
        }

        loadingView = LoadingView(context, header = "Logging in...").apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                startToStart = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
            // The overlay starts visible, and hideLoadingView must be called to reveal the form.
            visibility = View.VISIBLE
        }

        // The loading view is added after the scroll view, so it is drawn above it where the two
        // overlap.
        addViews(
            nestedScrollView,
            loadingView
        )
    }

    /**
     * Returns whatever ValidationUtils reports for the field-and-message pairs, and the caller
     * decides whether to submit based on it.
     */
    fun validateIfNoEmptyFields(): Boolean {
        // Runs first so that messages left from an earlier attempt do not remain alongside the new
        // result.
        clearErrors()

        // Each pair couples a field with the message tied to it if that field is empty.
        val fields = listOf(
            usernameTextField to "Username is required",
            passwordTextField to "Password is required"
        )

        return ValidationUtils.validateIfNoEmptyFields(fields)
    }

    /**
     * Also called by both text watchers, so errors disappear as soon as the user types.
     */
    fun clearErrors() {
        usernameTextField.error = null
        passwordTextField.error = null
    }

    /**
     * The form is set to GONE instead of being covered, so it takes no space and gets no input
     * while loading.
     */
    fun showLoadingView() {
        loadingView.visibility = View.VISIBLE
        nestedScrollView.visibility = View.GONE
    }

    /**
     * Reverses showLoadingView exactly. Both visibilities are always set together, so only one of
     * the two is shown after either call.
     */
    fun hideLoadingView() {
        loadingView.visibility = View.GONE
        nestedScrollView.visibility = View.VISIBLE
    }
}
