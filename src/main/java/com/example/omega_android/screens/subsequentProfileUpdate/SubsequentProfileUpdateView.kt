/*
 * Builds a profile-editing screen entirely in code and checks the user's edits before they are
 * saved. The constructor nests the views from the outside in: a FrameLayout root holds a
 * swipe-to-refresh area, a loading overlay and a toolbar. The scrolling area holds a grade header,
 * a column of input fields with a Save button, and a footer. Callers run validateIfNoEmptyFields
 * and then validateFields. Each check shows at most one validation panel and moves the Save button
 * below whichever panel is showing. Any edit to a watched field calls clearErrors, which hides
 * every panel and puts the button back under the email note.
 */
package com.example.omega_android.screens.subsequentProfileUpdate

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.omega_android.R
import com.example.omega_android.screens.profile.grades.GradeItemView
import com.example.omega_android.shared.views.CustomEditText
import com.example.omega_android.shared.views.CustomToolbar
import com.example.omega_android.shared.views.FooterView
import com.example.omega_android.shared.views.LoadingView
import com.example.omega_android.shared.views.validations.EmailValidationView
import com.example.omega_android.shared.views.validations.MobileNumberValidationView
import com.example.omega_android.shared.views.validations.NameValidationView
import com.example.omega_android.utils.getGradientBackground
import com.example.omega_android.utils.ValidationUtils
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

import kotlin.text.Regex

/**
 * The root fills its parent; children added later in init are drawn above earlier ones, which is
 * how the toolbar and loading overlay sit over the scrolling content.
 */
class SubsequentProfileUpdateView(context: Context) : FrameLayout(context) {

    /**
     * The toolbar is added to the root last and is 56dp tall, matching the 56dp top padding given
     * to the swipe and loading views so that neither is hidden under it.
     */
    val toolbar: Toolbar

    // grade item UI
    val gradeItemView: GradeItemView
    /**
     * A fixed hint under the grade picker; nothing in this class changes its text after init.
     */
    val note: TextView

    // user info UI
    val usernameEditText: CustomEditText
    /**
     * The first, middle and last name fields, the phone field and the email field each get a
     * TextWatcher that calls clearErrors after every edit.
     */
    val firstNameEditText: CustomEditText
    val middleNameEditText: CustomEditText
    val lastNameEditText: CustomEditText
    val phoneEditText: CustomEditText
    val emailEditText: CustomEditText

    // email note and validation views
    val emailNote: TextView

    /**
     * All three panels are anchored directly under emailNote and start GONE, so they occupy the
     * same spot; the validators show one and re-anchor saveProfile to it.
     */
    var mobileNumberValidationView: MobileNumberValidationView
    var nameValidationView: NameValidationView
    var emailValidationView: EmailValidationView

    /**
     * The Save button's top anchor is not fixed: setButtonConstraints swaps it between emailNote
     * and a visible validation panel.
     */
    val saveProfile: Button

    /**
     * The footer is constrained below the user input block with a 30dp gap.
     */
    val footerContainer: FooterView
    /**
     * Holds the header, input block and footer and is the single child of nestedScrollView.
     */
    val profileContainer: ConstraintLayout
    val nestedScrollView: NestedScrollView
    /**
     * This wraps the scroll view; no refresh listener is attached here, so pull-to-refresh
     * handling is left to whoever holds this view.
     */
    val swipeRefreshLayout : SwipeRefreshLayout

    /**
     * The loading view is visible from construction until hideLoadingView is called.
     */
    val loadingView : LoadingView

    /**
     * Children are created before the containers that add them, and every view another view
     * constrains against gets an id from generateViewId before that id is read.
     */
    init {
        this.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        this.setBackgroundColor(context.getColor(R.color.view_background))

        // The toolbar keeps FrameLayout params with TOP gravity because it is added straight to
        // the FrameLayout root, not to a ConstraintLayout.
        this.toolbar = CustomToolbar(context, "Profile", true).apply {
            this.id = generateViewId()
            this.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(context, 56)
            ).apply {
                gravity = Gravity.TOP
            }
        }

        // headerContainer is a local value, but userContentContainer below reads its id, so it
        // must be built first.
        val headerContainer: ConstraintLayout = ConstraintLayout(context).apply {
            this.id = generateViewId()

            val title: TextView = TextView(context).apply {
                this.id = generateViewId()
                this.layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }

                this.text = "Availabe Grades"
                this.textSize = 20f
                this.setTextColor(ContextCompat.getColor(context, R.color.dark_color))
                this.typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
            }

            // A val field can be assigned inside this nested lambda because apply runs its block
            // exactly once during init.
            gradeItemView = GradeItemView(context).apply {
                this.id = generateViewId()
                this.layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    // The grade item sits 7dp under the title, and the note sits 8dp under the
                    // grade item, forming a top-down chain inside the header.
                    topToBottom = title.id
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID
                    topMargin = dpToPx(context, 7)
                    marginStart = dpToPx(context, 2)
                    marginEnd = dpToPx(context, 2)
                }

                this.setLeadingImage(R.drawable.icons_graduation_64)
            }

            note = TextView(context).apply {
                this.id = generateViewId()
                this.layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    topToBottom = gradeItemView.id
                    endToEnd = PARENT_ID
                    startToStart = PARENT_ID
                    topMargin = dpToPx(context, 8)
                }

                this.text = "Changing your grade will update all the content in the application."
                this.textSize = 14f
                this.setTextColor(ContextCompat.getColor(context, R.color.secondary_color))
            }

            // Here this@apply is the header container itself; pinning it to PARENT_ID places it at
            // the top of profileContainer.
            this@apply.layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
            }

            // The padding is 15dp on the left, top and right and 5dp on the bottom, assuming
            // setPaddingDp takes left, top, right, bottom in dp.
            this@apply.setPaddingDp(context, 15, 15, 15, 5)

            this@apply.addViews(title, gradeItemView, note)
        }

        // This is the input column: username, first, middle and last name, phone, email, the email
        // note, three stacked validation panels and the Save button.
        val userContentContainer: ConstraintLayout = ConstraintLayout(context).apply {
            this.id = generateViewId()

            // The username field is disabled, has no TextWatcher, and is left out of both
            // validateIfNoEmptyFields and validateFields.
            usernameEditText = CustomEditText(
                context,
                hint = "Username",
                drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_alternate_email_24)
            ).apply {
                this.layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    dpToPx(context, 55)
                ).apply {
                    topToTop = PARENT_ID
                    endToEnd = PARENT_ID
                    startToStart = PARENT_ID
                    topMargin = dpToPx(context, 4)
                }

                this.setDisabled()
            }

            firstNameEditText = CustomEditText(
                context,
                hint = "First Name",
                drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_person_purple),
            ).apply {
                this.layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    dpToPx(context, 55)
                ).apply {
                    // Each field is constrained to the bottom of the one before it, so reordering
                    // the fields means rewriting these topToBottom links.
                    topToBottom = usernameEditText.id
                    endToEnd = PARENT_ID
                    startToStart = PARENT_ID
                    topMargin = dpToPx(context, 15)
                }

                // Only afterTextChanged does anything. Editing any one field clears the errors and
                // panels of every field, not just the edited one.
                this.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        text: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {}

                    override fun onTextChanged(
                        text: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {}

                    override fun afterTextChanged(s: Editable?) {
                        this@SubsequentProfileUpdateView.clearErrors()
                    }
                })
            }

            middleNameEditText = CustomEditText(
                context,
                hint = "Middle Name",
                drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_person_purple),
            ).apply {
                this.layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    dpToPx(context, 55)
                ).apply {
                    topToBottom = firstNameEditText.id
                    endToEnd = PARENT_ID
                    startToStart = PARENT_ID
                    topMargin = dpToPx(context, 8)
                }

                this.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        text: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {}

                    override fun onTextChanged(
                        text: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {}

                    override fun afterTextChanged(s: Editable?) {
                        this@SubsequentProfileUpdateView.clearErrors()
                    }
                })
            }

            lastNameEditText = CustomEditText(
                context,
                hint = "Last Name",
                drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_person_purple),
            ).apply {
                this.layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    dpToPx(context, 55)
                ).apply {
                    topToBottom = middleNameEditText.id
                    endToEnd = PARENT_ID
                    startToStart = PARENT_ID
                    topMargin = dpToPx(context, 8)
                }

                this.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        text: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {}

                    override fun onTextChanged(
                        text: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {}

                    override fun afterTextChanged(s: Editable?) {
                        this@SubsequentProfileUpdateView.clearErrors()
                    }
                })
            }

            // TYPE_CLASS_PHONE brings up the phone keypad. The format itself is checked later by
            // mobileNumberValidationView.
            phoneEditText = CustomEditText(
                context,
                hint = "Phone Number",
                drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_phone_24),
                inputType = InputType.TYPE_CLASS_PHONE
            ).apply {
                this.layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    dpToPx(context, 55)
                ).apply {
                    topToBottom = lastNameEditText.id
                    endToEnd = PARENT_ID
                    startToStart = PARENT_ID
                    topMargin = dpToPx(context, 8)
                }

                this.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        text: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {}

                    override fun onTextChanged(
                        text: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {}

                    override fun afterTextChanged(s: Editable?) {
                        this@SubsequentProfileUpdateView.clearErrors()
                    }
                })
            }

            // The email input type only changes the keyboard; whether the address is valid is
            // checked by emailValidationView in validateEmail.
            emailEditText = CustomEditText(
                context,
                hint = "Email",
                drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_email_24),
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            ).apply {
                this.layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    dpToPx(context, 55)
                ).apply {
                    topToBottom = phoneEditText.id
                    endToEnd = PARENT_ID
                    startToStart = PARENT_ID
                    topMargin = dpToPx(context, 8)
                }

                this.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        text: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {}

                    override fun onTextChanged(
                        text: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {}

                    override fun afterTextChanged(s: Editable?) {
                        this@SubsequentProfileUpdateView.clearErrors()
                    }
                })
            }

            // emailNote is the default anchor for the Save button and for all three validation
            // panels. Moving or removing it affects init, setButtonConstraints, every validator
            // and clearErrors.
            emailNote = TextView(context).apply {
                this.id = generateViewId()
                this.layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    topToBottom = emailEditText.id
                    endToEnd = PARENT_ID
                    startToStart = PARENT_ID
                    topMargin = dpToPx(context, 8)
                }

                this.text = "Enter a valid, active email for account verification and password recovery."
                this.textSize = 15f
                this.setTextColor(ContextCompat.getColor(context, R.color.secondary_color))
            }

            // The panel is built hidden. It becomes visible only when validateMobileNumber fails,
            // and it is hidden again on success or by clearErrors.
            mobileNumberValidationView = MobileNumberValidationView(context).apply {
                this.id = generateViewId()
                this.layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    topToBottom = emailNote.id
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID
                }
                // Here this@apply binds to the innermost apply, which is the validation panel
                // itself, not userContentContainer.
                this@apply.visibility = GONE
            }

            nameValidationView = NameValidationView(context).apply {
                this.id = generateViewId()
                this.layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    topToBottom = emailNote.id
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID
                }

                this@apply.visibility = GONE
            }

            emailValidationView = EmailValidationView(context).apply {
                this.id = generateViewId()
                this.layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    topToBottom = emailNote.id
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID
                }

                this@apply.visibility = GONE
            }

            // The initial anchor (emailNote) and the 20dp top and 5dp start margins must stay in
            // step with setButtonConstraints, which rebuilds the same params.
            saveProfile = Button(context).apply {
                this.id = generateViewId()
                this.layoutParams = ConstraintLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID
                    topToBottom = emailNote.id
                    topMargin = dpToPx(context, 20)
                    marginStart = dpToPx(context, 5)
                }
                this.setPaddingDp(context, 20, 12, 20, 12)

                this.text = "Save"
                this.setTextColor(ContextCompat.getColor(context, R.color.white))
                this.typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
                this.background = getGradientBackground(context, strokeWidth = 1, cornerRadius = 10)
            }

            // This places the input column directly under the header; profileContainer lays the
            // header, this column and the footer out as one vertical chain.
            this@apply.layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = headerContainer.id
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
            }

            this@apply.setPaddingDp(context, 10, 10, 10, 5)

            this@apply.addViews(
                usernameEditText,
                firstNameEditText,
                middleNameEditText,
                lastNameEditText,
                phoneEditText,
                emailEditText,
                emailNote,
                mobileNumberValidationView,
                nameValidationView,
                emailValidationView,
                saveProfile
            )
        }

        // The footer has no id of its own because nothing is constrained against it.
        this.footerContainer = FooterView(context).apply {
            this.layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = userContentContainer.id
                endToEnd = PARENT_ID
                startToStart = PARENT_ID
                topMargin = dpToPx(context, 30)
            }
        }

        // profileContainer is the scroll view's content; its three children carry their own
        // ConstraintLayout params and anchor to one another by id.
        this.profileContainer = ConstraintLayout(context).apply {
            this.id = generateViewId()
            this.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            this.addViews(headerContainer, userContentContainer, footerContainer)
        }

        // The constraints to all four sides of the parent, with a height of 0, describe a
        // match-constraints layout.
        this.nestedScrollView = NestedScrollView(context).apply {
            this.id = generateViewId()
            this.layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
            ).apply {
                startToStart = PARENT_ID
                topToTop = PARENT_ID
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
            // With fillViewport set, a short profile still stretches profileContainer to the
            // visible height instead of leaving empty space below the footer.
            this.isFillViewport = true
            this.addView(profileContainer)
        }

        this.swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // The 56dp top padding equals the toolbar height set above, so scrolling content
            // starts below the overlaid toolbar.
            this.setPaddingDp(context, 0, 56, 0, 0)

            this.addView(nestedScrollView)
        }

        // This starts with the same message as the default in showLoadingView and the same 56dp
        // top inset as the swipe area.
        this.loadingView = LoadingView(context, "Loading profile...").apply {
            this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            this.setPaddingDp(context, 0, 56, 0, 0)

            // swipeRefreshLayout is not hidden here, so at first both are visible, with the
            // loading view drawn above because it is added after it.
            this.visibility = View.VISIBLE
        }

        // Adding in this order layers the toolbar on top, the loading view under it, and the
        // scrolling content at the bottom.
        this.addViews(swipeRefreshLayout, loadingView, toolbar)
    }

    /**
     * Errors from earlier checks are cleared first, so the result reflects only the current text.
     * The empty test and how messages are shown are left to ValidationUtils.
     */
    fun validateIfNoEmptyFields() : Boolean {
        this.clearErrors()

        // The middle name and username are not in this list, so leaving them blank never fails
        // this check.
        val inputs = listOf(
            firstNameEditText to "First Name is required",
            lastNameEditText to "Last Name is required",
            phoneEditText to "Phone Number is required",
            emailEditText to "Email is required"
        )

        return ValidationUtils.validateIfNoEmptyFields(inputs)
    }

    /**
     * With && short-circuiting, a failing name check skips the phone and email checks, and a
     * failing phone check skips email. Panels of skipped checks keep whatever visibility they
     * already had.
     */
    fun validateFields() : Boolean {
        return validateName() && validateMobileNumber() && validateEmail()
    }

    /**
     * On failure the panel is shown, the button is moved under it and the phone field gets an
     * error. On success all three are reversed and the method returns true.
     */
    private fun validateMobileNumber(): Boolean {
        val mobileNumber = phoneEditText.getText().toString()

        return if (!mobileNumberValidationView.validate(mobileNumber)) {
            mobileNumberValidationView.visibility = VISIBLE
            // Without moving the button here, the now-visible panel, which is also anchored under
            // emailNote, would overlap the Save button.
            setButtonConstraints(mobileNumberValidationView.id)
            phoneEditText.setError("Invalid Mobile Number")
            false
        } else {
            mobileNumberValidationView.visibility = GONE
            setButtonConstraints(emailNote.id)
            phoneEditText.setError(null)
            true
        }
    }

    /**
     * This follows the same show, re-anchor and error pattern as validateMobileNumber, using
     * emailValidationView and the email field.
     */
    private fun validateEmail(): Boolean {
        val email = emailEditText.getText().toString()

        return if (!emailValidationView.validate(email)) {
            emailValidationView.visibility = VISIBLE
            setButtonConstraints(emailValidationView.id)
            emailEditText.setError("Invalid Email")
            false
        } else {
            emailValidationView.visibility = GONE
            setButtonConstraints(emailNote.id)
            emailEditText.setError(null)
            true
        }
    }

    /**
     * The first and last names are required to match the pattern, the middle name only when it is
     * non-empty. Each field's error is set or cleared on its own, but one shared panel covers all
     * three.
     */
    private fun validateName(): Boolean {
        val first: Editable? = firstNameEditText.getText()
        val last: Editable? = lastNameEditText.getText()
        val middle: Editable? = middleNameEditText.getText()

        // The pattern requires two or more ASCII letters and nothing else. For example, "Al"
        // passes, while "A", "Mary Ann", "O'Neil" and names with accented letters fail.
        val regex: Regex = Regex("^[a-zA-Z]{2,}$")
        val isFirstValid: Boolean = first != null && regex.matches(first)
        val isLastValid: Boolean = last != null && regex.matches(last)
        // the middle name is optional
        val isMiddleValid: Boolean = middle == null || middle.isEmpty() || regex.matches(middle)

        // Each name field gets an error only if it failed itself; passing fields have their error
        // reset with null, so the earlier clearErrors is not required here.
        firstNameEditText.setError(if (isFirstValid) null else "Invalid First Name")
        lastNameEditText.setError(if (isLastValid) null else "Invalid Last Name")
        middleNameEditText.setError(if (isMiddleValid) null else "Invalid Middle Name")

        val isAllValid = isFirstValid && isLastValid && isMiddleValid

        // The panel and the button anchor follow the combined result, so one bad name shows the
        // panel and moves Save below it.
        nameValidationView.visibility = if (isAllValid) GONE else VISIBLE

        setButtonConstraints(if (isAllValid) emailNote.id else nameValidationView.id)
        // This returns the same value as isAllValid.
        return isFirstValid && isLastValid && isMiddleValid
    }

    /**
     * This is called by every field watcher after an edit and at the start of
     * validateIfNoEmptyFields. It brings the form back to its idle layout with no errors, all
     * panels hidden and Save under emailNote.
     */
    private fun clearErrors() {
        this.firstNameEditText.setError(null)
        this.lastNameEditText.setError(null)
        this.middleNameEditText.setError(null)
        this.phoneEditText.setError(null)
        this.emailEditText.setError(null)

        // Hiding every panel without re-anchoring would leave Save constrained to a GONE view, so
        // the call at the end is needed.
        this.mobileNumberValidationView.visibility = GONE
        this.nameValidationView.visibility = GONE
        this.mobileNumberValidationView.visibility = GONE
        this.emailValidationView.visibility = GONE

        this.setButtonConstraints(emailNote.id)
    }

    /**
     * Builds a fresh set of layout params on every call rather than editing the existing ones,
     * with the new top anchor and the side constraints and margins the button starts with in init.
     */
    private fun setButtonConstraints(topViewId : Int) {
        val layoutParams = ConstraintLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.topToBottom = topViewId
        layoutParams.startToStart = PARENT_ID
        layoutParams.endToEnd = PARENT_ID
        layoutParams.topMargin = dpToPx(saveProfile.context, 20)
        layoutParams.marginStart = dpToPx(saveProfile.context, 5)
        // Assigning layoutParams makes the button lay out again, so its new position shows up
        // without any further call.
        saveProfile.layoutParams = layoutParams
    }

    /**
     * This shows the overlay with the given text and hides the whole scrolling area, including
     * pull-to-refresh, until hideLoadingView is called.
     */
    fun showLoadingView(message: String = "Loading profile...") {
        this.loadingView.setViewData(message)
        this.loadingView.visibility = VISIBLE
        this.swipeRefreshLayout.visibility = GONE
    }

    /**
     * This is the reverse of showLoadingView. It is also the only shown way to hide the overlay
     * that is visible from construction.
     */
    fun hideLoadingView() {
        this.loadingView.visibility = GONE
        this.swipeRefreshLayout.visibility = VISIBLE
    }
}
