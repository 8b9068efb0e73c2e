/*
 * Builds the forgotten-password screen entirely in code. A toolbar sits on top, and below it a
 * scrolling column holds a logo, an instruction line, a username field and a send button, with a
 * loading overlay covering the same area. Every child is created and constrained in init, so the
 * fields are ready as soon as the constructor returns. Callers run validateIfNoEmptyFields before
 * acting on sendButton, and switch between the form and the overlay with showLoadingView and
 * hideLoadingView. Typing in the username field clears its error through clearErrors, so a
 * validation message lasts only until the next edit.
 */
package com.example.omega_android.screens.forgetPassword

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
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
import com.example.omega_android.utils.ValidationUtils
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.getGradientBackground

/**
 * Fills its parent and exposes its child views as fields so the owning screen can attach listeners
 * and read input.
 */
class ForgetPasswordView(context: Context) : ConstraintLayout(context) {
    val toolbar: Toolbar
    val logoIcon: ImageView
    val instructionNote: TextView
    val usernameEditText: CustomEditText
    val sendButton: Button
    val nestedScrollView: NestedScrollView
    val loadingView: LoadingView

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(context.getColor(R.color.view_background))

        // Pinned to the top edge at 56dp tall; its generated id is what the scroll area and the
        // loading overlay are constrained below.
        toolbar = CustomToolbar(context, "Change Password", true).apply {
            id = generateViewId()

            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(context, 56)
            ).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
            }
        }

        // A square 120dp logo, centred horizontally by constraining both start and end to the
        // parent, with a 15dp gap added to internalLayout's padding.
        logoIcon = ImageView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                dpToPx(context, 120),
                dpToPx(context, 120)
            ).apply {
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topMargin = dpToPx(context, 15)
            }
            setImageResource(R.drawable.omega_nobg)
        }

        instructionNote = TextView(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                // Chained under the logo by id, which is why logoIcon gets a generated id before
                // this runs.
                topToBottom = logoIcon.id
                endToEnd = PARENT_ID
                startToStart = PARENT_ID
                topMargin = dpToPx(context, 20)
            }
            text =
                "An email with a temporary password will be sent to your registered email address."
            textSize = 15f
            setTextColor(ContextCompat.getColor(context, R.color.secondary_color))
        }

        usernameEditText = CustomEditText(
            context,
            hint = "Username",
            drawableStart = ContextCompat.getDrawable(context, R.drawable.baseline_person_purple),
            inputType = InputType.TYPE_CLASS_TEXT
        ).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(context, 55)
            ).apply {
                topToBottom = instructionNote.id
                endToEnd = PARENT_ID
                startToStart = PARENT_ID
                topMargin = dpToPx(context, 8)
            }
            // Every edit, including one that empties the field, wipes any error set by validation.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    this@ForgetPasswordView.clearErrors()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        sendButton = Button(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(context, 55)
            ).apply {
                topToBottom = usernameEditText.id
                endToEnd = PARENT_ID
                startToStart = PARENT_ID
                topMargin = dpToPx(context, 15)
            }
            text = "Send"
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.white))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
            background =
                getGradientBackground(context, strokeWidth = 1, cornerRadius = 3)
        }

        // Wraps internalLayout so the whole form can be sized and centred as one block inside the
        // scroll content.
        val externalLayout = ConstraintLayout(context).apply {
            id = generateViewId()
        }

        val internalLayout = ConstraintLayout(context).apply {
            id = generateViewId()
            val mainPadding = dpToPx(context, 15)
            setPadding(mainPadding, mainPadding, mainPadding, mainPadding)
            // The 15dp padding on all sides insets every form view from the screen edges.
            this.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
        internalLayout.addViews(
            logoIcon,
            instructionNote,
            usernameEditText,
            sendButton
        )
        externalLayout.apply{
            // Width 0 means match constraints, so the block spans from start to end. With all four
            // edges constrained and a wrap-content height, it sits vertically centred when the
            // form is shorter than the visible area.
            layoutParams = LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart=PARENT_ID
                topToTop=PARENT_ID
                endToEnd=PARENT_ID
                bottomToBottom=PARENT_ID
            }
            addView(internalLayout)
        }


        val nestedScrollViewExternalLayout = ConstraintLayout(context).apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            addView(externalLayout)
        }

        nestedScrollView = NestedScrollView(context).apply {
            id = generateViewId()
            // Height 0 stretches it from the toolbar's bottom to the parent's bottom, so the form
            // scrolls beneath a fixed toolbar.
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
            ).apply {
                startToStart = PARENT_ID
                topToBottom = toolbar.id
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
            // Makes the scroll child at least as tall as the viewport, which lets externalLayout
            // centre vertically instead of hugging the top.
            isFillViewport = true
            addView(nestedScrollViewExternalLayout)
        }

        // Occupies exactly the same region as nestedScrollView and is added after it, so it draws
        // on top.
        loadingView = LoadingView(context, "Please wait...").apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
            ).apply {
                startToStart = PARENT_ID
                topToBottom = toolbar.id
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
            }
            // Starts visible, so the form stays covered until hideLoadingView is called.
            visibility = View.VISIBLE
        }
        // Child order sets drawing order: later children are drawn over earlier ones.
        addViews(
            toolbar,
            nestedScrollView,
            loadingView
        )
    }

    fun clearErrors(){
        usernameEditText.error = null
    }

    fun validateIfNoEmptyFields():Boolean{
        // Clearing first ensures an error from an earlier attempt is not left on a field that now
        // passes.
        clearErrors()
        // Each pair ties a field to the message used when it is empty; checking another field only
        // needs another pair.
        val validatedList = listOf(
            usernameEditText to "Username is required"
        )
        return ValidationUtils.validateIfNoEmptyFields(validatedList)
    }

    fun showLoadingView() {
        loadingView.visibility = View.VISIBLE
        // GONE rather than INVISIBLE drops the form from layout while the overlay is shown.
        nestedScrollView.visibility = View.GONE
    }

    fun hideLoadingView() {
        loadingView.visibility = View.GONE
        nestedScrollView.visibility = View.VISIBLE
    }

}
