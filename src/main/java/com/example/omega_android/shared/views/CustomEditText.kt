/*
 * Builds a single-line text field in code, with a fixed 45dp height, padding, colours, an optional
 * start icon and, when canToggleText is set, an eye icon at the end that switches the text between
 * shown and hidden. setupEditText runs once from init and applies every setting, then setDrawable
 * rebuilds the compound icons. setDrawable runs again after each toggle and each focus change.
 * isPasswordVisible is shared by the touch listener, togglePasswordVisibility and setDrawable, so
 * all three agree on which eye icon and input type are current. setDisabled and setEnabled
 * recolour the underline, text and icons, using hintColorRes as the disabled colour.
 */
package com.example.omega_android.shared.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.InputType
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.example.omega_android.R
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp

class CustomEditText @JvmOverloads constructor (
    context: Context,
    private val hint:String = "Enter text",
    private val drawableStart: Drawable?,
    private val canToggleText: Boolean = false,
    inputType: Int = InputType.TYPE_CLASS_TEXT,
    private val textSizeValue: Float = 16f,
    private val textColorRes: Int = R.color.text_secondary,
    private val hintColorRes: Int = R.color.grayish
) : AppCompatEditText(context){

    /**
     * Starts false, so the first tap on the eye always shows the text, whatever inputTypeValue the
     * field was created with.
     */
    private var isPasswordVisible = false
    private var eyeDrawable: Drawable? = null
    private val inputTypeValue: Int = inputType

    init {
        eyeDrawable = ContextCompat.getDrawable(context , R.drawable.baseline_eye_24)
        // The eye icon is loaded once and reused by setDrawable. Its bounds are set to its
        // intrinsic size here; setDrawable's call resets them anyway.
        eyeDrawable?.setBounds(0, 0 , eyeDrawable!!.intrinsicWidth , eyeDrawable!!.intrinsicHeight)
        setupEditText()
    }


    private fun setupEditText() {
        id = generateViewId()

        val height = context.dpToPx(45)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        )
        setPaddingDp(context , 10 , 5 , 10 , 5)

        layoutParams = params

        setHint(hint)
        inputType = inputTypeValue
        textSize = textSizeValue
        setTextColor(ContextCompat.getColor(context, textColorRes))
        setHintTextColor(ContextCompat.getColor(context, hintColorRes))

        setDrawable()

        compoundDrawablePadding = context.dpToPx(8)
        backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context , R.color.text_secondary))

        if(canToggleText){
            // Toggle visibility when the end drawable is tapped
            setOnTouchListener { _ , event ->
                if(event.action == MotionEvent.ACTION_UP){
                    // Only the rightmost strip, as wide as the end icon, counts as a tap on the
                    // eye. For example, with a width of 1000 px and a 72 px icon, only taps at x
                    // 928 or more (in the field's own coordinates) toggle. The listener is
                    // attached only when canToggleText is true, so an end icon is present here.
                    if(event.x >= (this.width - compoundDrawables[2].bounds.width())){
                        togglePasswordVisibility()
                        performClick()
                        // Consuming the ACTION_UP stops the field from also handling this tap as a
                        // normal edit touch.
                        return@setOnTouchListener  true
                    }
                }
                // Every other event falls through to the normal EditText handling, so typing and
                // cursor placement still work.
                return@setOnTouchListener false
            }
        }
    }

    override fun performClick(): Boolean {
        // Calls super so click listeners and accessibility click events still fire, then always
        // reports the click as handled.
        super.performClick()
        return true
    }

    private fun togglePasswordVisibility(){
        isPasswordVisible = !isPasswordVisible
        inputType = if(isPasswordVisible){
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }else{
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // Moves the cursor back to the end of the text after the input type change, or to 0 when
        // the text is null.
        setSelection(text?.length ?: 0)

        setDrawable()
        // Refresh the view after the input type change
        post {
            // Posted so the redraw and relayout happen on the next UI pass, after the new input
            // type and icon have been applied.
            invalidate()
            requestLayout()
        }
    }

    private fun setDrawable(){
        // Picks the end icon: none when toggling is off, the remove-eye icon while the text is
        // shown, and the eye icon while it is hidden.
        val endDrawable = if (canToggleText){
            if (isPasswordVisible){
                ContextCompat.getDrawable(context , R.drawable.baseline_remove_eye_24)
            } else{
                eyeDrawable
            }
        } else null

        setCompoundDrawablesRelativeWithIntrinsicBounds(
            drawableStart ,
            null,
            endDrawable ,
            null
        )
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Re-applies the compound icons after every focus change, keeping the end icon in line
        // with isPasswordVisible.
        setDrawable()
    }

    fun setDisabled() {
        backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, hintColorRes))
        setTextColor(ContextCompat.getColor(context , hintColorRes))
        isEnabled = false
        // Tints both compound icons present at this moment. A later setDrawable call can swap in a
        // new remove-eye drawable that has not been tinted.
        setDrawableTint(hintColorRes)
        drawableStart?.setTint(ContextCompat.getColor(context, hintColorRes))
    }

    fun setEnabled() {
        backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, textColorRes))
        setTextColor(ContextCompat.getColor(context , textColorRes))
        isEnabled = true
        drawableStart?.setTint(ContextCompat.getColor(context, textColorRes))
        setDrawableTint(textColorRes)
    }

    /**
     * Loops over all four compound drawable slots and skips the empty ones.
     */
    private fun setDrawableTint(colorRes: Int) {
        val color = ContextCompat.getColor(context, colorRes)
        compoundDrawables.forEach { drawable ->
            drawable?.setTint(color)
        }
    }
}
