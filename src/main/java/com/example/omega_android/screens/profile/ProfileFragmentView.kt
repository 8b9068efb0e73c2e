/*
 * Builds the whole profile screen in code as a FrameLayout and checks the profile form before it
 * is saved. The constructor stacks three layers: a swipe-to-refresh scroll area, a full-screen
 * loading view and a toolbar. The scroll area holds a grade section, the form fields with their
 * hidden validation panels, the Save and Change Password row, then logout, delete-account and
 * footer rows. The views are exposed as properties so a caller can fill them and attach listeners.
 * validateIfNoEmptyFields and validateFields set field errors, show a validation panel and move
 * the button row beneath it; any edit in a form field undoes this through clearErrors.
 * showLoadingView and hideLoadingView swap the loading layer and the scroll area.
 */
package com.example.omega_android.screens.profile

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.example.omega_android.utils.ValidationUtils
import com.example.omega_android.utils.getGradientBackground
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

/**
 * Needs only a Context: every child view is created, placed and nested in init, and no layout
 * resource is inflated, so the hierarchy is complete when the constructor returns.
 */
class ProfileFragmentView (context: Context) : FrameLayout(context) {

    /**
     * Typed as Toolbar but built as a CustomToolbar; it is added last in init so it draws above
     * both the scroll area and the loading view.
     */
    val toolbar : Toolbar
    /**
     * Starts with placeholder text and an icon; the real grade is set on it from outside this
     * class.
     */
    val gradeItemView : GradeItemView
    val note : TextView
    /**
     * Built at declaration, before init runs, so init only configures it; init calls setDisabled
     * on this field alone among the six.
     */
    val usernameEditText : CustomEditText = CustomEditText(context,"Username", ContextCompat.getDrawable(context,
        R.drawable.baseline_alternate_email_24))
    val firstNameEditText : CustomEditText = CustomEditText(context,"First Name", ContextCompat.getDrawable(context,
        R.drawable.baseline_person_purple))
    val middleNameEditText : CustomEditText = CustomEditText(context,"Middle Name", ContextCompat.getDrawable(context,
        R.drawable.baseline_person_purple))
    val lastNameEditText : CustomEditText = CustomEditText(context,"Last Name", ContextCompat.getDrawable(context,
        R.drawable.baseline_person_purple))
    val phoneEditText : CustomEditText = CustomEditText(context,"Phone Number", ContextCompat.getDrawable(context,
        R.drawable.baseline_phone_24), inputType = InputType.TYPE_CLASS_PHONE)
    val emailEditText : CustomEditText = CustomEditText(context,"Email", ContextCompat.getDrawable(context,
        R.drawable.baseline_email_24), inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
    /**
     * Anchor for the Save button whenever no validation panel is showing; every passing check and
     * clearErrors pin Save back below it.
     */
    val emailNote : TextView
    /**
     * All three validation panels are constrained directly below emailNote, so they occupy the
     * same spot and start GONE; whichever one a validator shows, it also moves Save beneath it so
     * the panel is not covered.
     */
    var mobileNumberValidationView: MobileNumberValidationView
    var nameValidationView: NameValidationView
    var emailValidationView: EmailValidationView
    /**
     * Shares the bottom row of the form with saveProfile, each button taking part of the width.
     */
    val changePassword : Button
    val saveProfile : Button
    val logoutTextView : TextView
    val deleteAccountTextView : TextView
    val footerContainer : FooterView

    /**
     * Content root inside the scroll view, holding the grade section, the form container, the
     * logout and delete rows and the footer.
     */
    val profileContainer : ConstraintLayout
    val nestedScrollView : NestedScrollView
    /**
     * Hidden by showLoadingView and shown again by hideLoadingView; no refresh listener is set on
     * it here.
     */
    val swipeRefreshLayout : SwipeRefreshLayout
    /**
     * Starts visible, so the screen opens in the loading state until hideLoadingView is called.
     */
    val loadingView : LoadingView

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
        )

        setBackgroundColor(context.getColor(R.color.view_background))

        // 56 dp tall and pinned to the top; the same 56 dp is used as top padding on the swipe and
        // loading layers so their content starts below it.
        toolbar = CustomToolbar(context,"Profile",true).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                context.dpToPx(56)
            ).apply {
                gravity = Gravity.TOP
            }
        }

        // Created first, with only an id, so the form container can later constrain itself below
        // it; its own layout params and children are set after the children exist.
        val gradeSection = ConstraintLayout(context).apply {
            id = View.generateViewId()
        }

        val availableGradeTitle = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            text = "Availabe Grades"
            textSize = 20f
            setTextColor(ContextCompat.getColor(context,R.color.dark_color))
            typeface = ResourcesCompat.getFont(context,R.font.quicksand_medium)
        }


        // Placed 7 dp under the title, with 2 dp side margins, inside gradeSection.
        gradeItemView = GradeItemView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = availableGradeTitle.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(7)
                marginStart = context.dpToPx(2)
                marginEnd = context.dpToPx(2)
            }
            setTextSize(18f)
            // Placeholder text shown until the real grade is supplied.
            setGrade("Loading grade...")
            setLeadingImage(R.drawable.icons_graduation_64)
            setLeadingImageSize(context.dpToPx(28),context.dpToPx(28))
        }

        note = TextView(context).apply {
            id = View.generateViewId()
            layoutParams  = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = gradeItemView.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(8)
            }
            text = "Changing your grade will update all the content in the application."
            textSize = 14f
            setTextColor(ContextCompat.getColor(context,R.color.secondary_color))
        }

        gradeSection.apply {
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            setPaddingDp(context,15,15,15,5)
            addViews(
                availableGradeTitle,
                gradeItemView,
                note
            )
        }

        // Holds the six fields, the email note, the three validation panels and the button row; it
        // sits below gradeSection inside profileContainer.
        val fieldsLayoutContainer = ConstraintLayout(context).apply {
            id = View.generateViewId()
        }

        usernameEditText.apply {
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                context.dpToPx(55)
            ).apply {
                // First field, so it is tied to the parent top; each later field chains
                // topToBottom to the field above, and that chain alone sets the on-screen order.
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(4)
            }
            setDisabled()
            // Each of the six fields gets this same watcher: after any change it calls
            // clearErrors, which removes every field error, hides every panel and resets Save, not
            // only this field's state.
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }

            })
        }

        firstNameEditText.apply {
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                context.dpToPx(55)
            ).apply {
                topToBottom = usernameEditText.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                // A 15 dp gap sets the name block apart from the username; every later field uses
                // 8 dp.
                topMargin = context.dpToPx(15)
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }

            })
        }

        middleNameEditText.apply {
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                context.dpToPx(55)
            ).apply {
                topToBottom = firstNameEditText.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(8)
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }

            })
        }

        lastNameEditText.apply {
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                context.dpToPx(55)
            ).apply {
                topToBottom = middleNameEditText.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(8)
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }

            })
        }

        phoneEditText.apply {
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                context.dpToPx(55)
            ).apply {
                topToBottom = lastNameEditText.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(8)
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }

            })
        }

        emailEditText.apply {
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                context.dpToPx(55)
            ).apply {
                topToBottom = phoneEditText.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(8)
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    clearErrors()
                }

            })
        }

        emailNote = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = emailEditText.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(8)
            }
            text = "Enter a valid, active email for account verification and password recovery."
            textSize = 15f
            setTextColor(ContextCompat.getColor(context,R.color.secondary_color))
        }

        mobileNumberValidationView = MobileNumberValidationView(context).apply {
            id = FrameLayout.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = emailNote.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // GONE rather than INVISIBLE, so a hidden panel takes no space in the form.
            visibility = View.GONE
        }

        nameValidationView =  NameValidationView(context).apply {
            id = FrameLayout.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = emailNote.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            visibility = View.GONE
        }

        emailValidationView = EmailValidationView(context).apply {
            id = FrameLayout.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = emailNote.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            visibility = View.GONE
        }

        // Bare button for now: saveProfile's params read changePassword.id, so the id must exist
        // before saveProfile is laid out, and changePassword's own params come after.
        changePassword = Button(context).apply {
            id = View.generateViewId()
        }

        saveProfile = Button(context).apply {
            id = View.generateViewId()
            // Width 0 with start and end constraints makes Save fill the space from
            // changePassword's end to the parent end; its top starts at emailNote, the same place
            // clearErrors returns it to.
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT
            ).apply {
                startToEnd = changePassword.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = emailNote.id
                topMargin = context.dpToPx(20)
                marginStart = context.dpToPx(5)
            }
            setPaddingDp(context,20,12,20,12)
            text = "Save"
            setTextColor(ContextCompat.getColor(context,R.color.white))
            typeface = ResourcesCompat.getFont(context,R.font.quicksand_medium)
            background = getGradientBackground(context, strokeWidth = 1, cornerRadius = 10)
        }

        changePassword.apply {
            // Its end links to Save's start while Save's start links to its end, forming a
            // two-button horizontal chain; with both widths 0 the chain shares the row evenly
            // between them.
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT
            ).apply {
                endToStart = saveProfile.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                // Aligned to Save's top rather than to a fixed view, so whenever
                // setButtonConstraints moves Save under a panel this button moves with it.
                topToTop = saveProfile.id
                marginEnd = context.dpToPx(5)
            }
            setPaddingDp(context,20,12,20,12)
            // Keeps the longer label on one line, cut with an ellipsis when its share of the row
            // is too narrow.
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            text = "Change Password"
            setTextColor(ContextCompat.getColor(context,R.color.white))
            typeface = ResourcesCompat.getFont(context,R.font.quicksand_medium)
            background = getGradientBackground(context, strokeWidth = 1, cornerRadius = 10)
        }

        fieldsLayoutContainer.apply {
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = gradeSection.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            setPaddingDp(context,10,10,10,5)
            // Added as siblings in one ConstraintLayout, because constraints by id only resolve
            // between children of the same ConstraintLayout.
            addViews(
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
                saveProfile,
                changePassword
            )
        }

        // Exposed as a property with no click behaviour set here; it sits 20 dp below the form
        // container.
        logoutTextView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = fieldsLayoutContainer.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(20)
            }
            gravity = Gravity.CENTER
            text = "Logout"
            textSize = 18f
            setTextColor(ContextCompat.getColor(context,R.color.danger))
        }

        deleteAccountTextView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = logoutTextView.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(15)
            }
            gravity = Gravity.CENTER
            text = "Delete Account"
            textSize = 18f
            setTextColor(ContextCompat.getColor(context,R.color.danger))
        }

        // No id is set on the footer; nothing constrains to it, so it is the last row in
        // profileContainer.
        footerContainer = FooterView(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = deleteAccountTextView.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = context.dpToPx(20)
            }
        }

        profileContainer = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            addViews(
                gradeSection,
                fieldsLayoutContainer,
                logoutTextView,
                deleteAccountTextView,
                footerContainer
            )
        }

        nestedScrollView = NestedScrollView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // Stretches profileContainer to at least the visible height when its content is
            // shorter than the screen.
            isFillViewport = true
            addView(profileContainer)
        }

        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // 56 dp top padding keeps the scroll content from starting under the toolbar.
            setPaddingDp(context,0, 56,0,0)
            addView(nestedScrollView)
        }

        // Default text matches the default argument of showLoadingView.
        loadingView = LoadingView(context,"Loading profile...").apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setPaddingDp(context,0, 56,0,0)
            visibility = View.VISIBLE
        }

        // Order matters: later children draw on top in a FrameLayout, so loadingView covers the
        // scroll area and the toolbar stays above both.
        addViews(
            swipeRefreshLayout,
            loadingView,
            toolbar
        )
    }

    /**
     * Clears errors and panels from any earlier run first, then hands field and message pairs to
     * ValidationUtils and returns its result as is. Username and middle name are not in the list,
     * so they may be empty here; the middle name is checked later by validateName only if it has
     * text.
     */
    fun validateIfNoEmptyFields() : Boolean {

        clearErrors()

        val fields = listOf(
            firstNameEditText to "First Name is required",
            lastNameEditText to "Last Name is required",
            phoneEditText to "Phone Number is required",
            emailEditText to "Email is required",
        )

        return ValidationUtils.validateIfNoEmptyFields(fields)
    }

    /**
     * Runs name, mobile and email checks in that order with &&, so the first failure stops the
     * rest: an invalid first name leaves phone and email unchecked. Each passing check pins Save
     * back under emailNote, so Save ends up under the panel of the failing check, or under
     * emailNote when all pass.
     */
    fun validateFields() : Boolean {
        return validateName() && validateMobileNumber() && validateEmail()
    }

    /**
     * Leaves the format rule to mobileNumberValidationView.validate. On failure it shows that
     * panel, moves Save below it and puts an error on the phone field; on success it hides the
     * panel, returns Save under emailNote and clears the error.
     */
    private fun validateMobileNumber() : Boolean {
        val mobileNumber = phoneEditText.text.toString()

        if (!mobileNumberValidationView.validate(mobileNumber)){
            mobileNumberValidationView.visibility = View.VISIBLE
            saveProfile.setButtonConstraints(mobileNumberValidationView.id)
            phoneEditText.error = "Invalid Mobile Number"
            return false
        }

        mobileNumberValidationView.visibility = View.GONE
        saveProfile.setButtonConstraints(emailNote.id)
        phoneEditText.error = null
        return true
    }

    /**
     * Same pattern as validateMobileNumber, with the rule and placement taken from
     * emailValidationView.
     */
    private fun validateEmail() : Boolean {
        val email = emailEditText.text.toString()

        if (!emailValidationView.validate(email)){
            emailValidationView.visibility = View.VISIBLE
            saveProfile.setButtonConstraints(emailValidationView.id)
            emailEditText.error = "Invalid Email"
            return false
        }

        emailValidationView.visibility = View.GONE
        saveProfile.setButtonConstraints(emailNote.id)
        emailEditText.error = null
        return true
    }

    /**
     * Unlike the other two checks, the rule lives here and all three name fields are checked and
     * marked in one pass, so every bad name gets its own error, not only the first.
     */
    private fun validateName() : Boolean {
        val firstName = firstNameEditText.text
        val lastName = lastNameEditText.text
        val middleName = middleNameEditText.text

        // ASCII letters only, at least two: "Al" passes, "A" fails, "Mary Ann" fails on the space,
        // and accented letters, hyphens and apostrophes fail too.
        val namePattern = Regex("^[a-zA-Z]{2,}$")

        // A null text counts as invalid for first and last name, since both are required.
        val isFirstNameValid = firstName?.let { namePattern.matches(it) } ?: false
        val isLastNameValid = lastName?.let { namePattern.matches(it) } ?: false
        // The middle name is optional: null or empty passes, otherwise it must match the same
        // pattern.
        val isMiddleNameValid = middleName.isNullOrEmpty() || namePattern.matches(middleName)

        firstNameEditText.error = if (!isFirstNameValid) "Invalid First Name" else null
        lastNameEditText.error = if (!isLastNameValid) "Invalid Last Name" else null
        middleNameEditText.error = if (!isMiddleNameValid) "Invalid Middle Name" else null

        val isValid = isFirstNameValid && isLastNameValid && isMiddleNameValid

        // Panel and Save position follow the combined result: if any name is invalid the name
        // panel shows and Save drops below it.
        nameValidationView.visibility = if (isValid) View.GONE else View.VISIBLE
        saveProfile.setButtonConstraints(if (isValid) emailNote.id else nameValidationView.id)

        return isValid
    }

    /**
     * Resets everything the validators set: the five field errors, all three panels and Save's
     * position under emailNote. Username is left alone because no validator marks it.
     */
    private fun clearErrors() {
        phoneEditText.error = null
        emailEditText.error = null
        firstNameEditText.error = null
        lastNameEditText.error = null
        middleNameEditText.error = null

        nameValidationView.visibility = View.GONE
        mobileNumberValidationView.visibility = View.GONE
        emailValidationView.visibility = View.GONE

        saveProfile.setButtonConstraints(emailNote.id)

    }

    /**
     * As a member extension it works on the receiver Button while still reading changePassword
     * from this class. It builds fresh params instead of editing the current ones, so every
     * constraint Save needs is repeated here and must stay in step with the params set in init;
     * only the top anchor differs per call.
     */
    private fun Button.setButtonConstraints(topViewId: Int) {
        val params = ConstraintLayout.LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT
        ).apply {
            startToEnd = changePassword.id
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = topViewId
            topMargin = context.dpToPx(20)
            setMarginStart(context.dpToPx(5))
        }
        this.setPaddingDp(context,20,12,20,12) // Ensures padding updates
        // Assigning layoutParams requests a new layout, which moves Save and, through its topToTop
        // link, changePassword as well.
        this.layoutParams = params
    }

    /**
     * Hides the scroll area outright rather than only covering it, so a GONE swipe layer cannot
     * receive touches or start a refresh while loading.
     */
    fun showLoadingView(message: String = "Loading profile...") {
        loadingView.setViewData(message)
        loadingView.visibility = View.VISIBLE
        swipeRefreshLayout.visibility = View.GONE
    }

    /**
     * Reverses showLoadingView, revealing the scroll area with whatever content has been filled in
     * meanwhile.
     */
    fun hideLoadingView() {
        loadingView.visibility = View.GONE
        swipeRefreshLayout.visibility = View.VISIBLE
    }
}
