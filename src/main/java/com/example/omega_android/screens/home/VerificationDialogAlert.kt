/*
 * Builds, entirely in code, a rounded card that asks the user to confirm deleting all cached
 * files, with a destructive button and a cancel button. Every child view is created in the init
 * block and stacked vertically in one ConstraintLayout. Each view's top is constrained to the
 * bottom of the view before it. So every view gets a generated id before the next one refers to
 * it, and the order of construction matters. The views are exposed as read-only properties, and no
 * click handling is attached here.
 */
package com.example.omega_android.screens.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat

import com.example.omega_android.R
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx

class VerificationDialogAlert(context: Context) : CardView(context) {
    /**
     * These are public so the owner can change text or attach listeners. Each is assigned exactly
     * once in init, as Kotlin requires for these non-null vals.
     */
    val dialogTitle: TextView
    val dialogMessage: TextView
    val separator1: View
    val deleteButton: Button
    val separator2: View
    val cancelButton: Button

    init {
        // FrameLayout params let the card carry margins: 15dp at the sides and 5dp above and
        // below. The card takes the full parent width, and its height wraps the inner layout.
        val cardLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        radius = dpToPx(context, 16).toFloat()
        cardElevation = dpToPx(context, 8).toFloat()
        // Asks CardView to pad its content away from the 16dp rounded corners rather than let
        // children overlap them.
        preventCornerOverlap = true
        cardLayoutParams.setMargins(
            dpToPx(context, 15),
            dpToPx(context, 5),
            dpToPx(context, 15),
            dpToPx(context, 5),
        )
        layoutParams = cardLayoutParams

        // This is the card's only child. Every other view is placed inside it by constraints
        // rather than by nesting.
        val layout = ConstraintLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        dialogTitle = TextView(context).apply {
            // A real id is needed because dialogMessage constrains to dialogTitle.id. Left at
            // View.NO_ID, that constraint would not attach to this view.
            id = View.generateViewId()
            layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,

                    ).apply {
                    // Pinned to the parent's start, top and end, this view is the head of the
                    // vertical chain that every later view hangs from.
                    startToStart = ConstraintSet.PARENT_ID
                    topToTop = ConstraintSet.PARENT_ID
                    endToEnd = ConstraintSet.PARENT_ID
                    setMargins(
                        dpToPx(context, 16),
                        dpToPx(context, 18),
                        dpToPx(context, 16),
                        dpToPx(context, 0)
                    )
                }
            text = "Be careful"
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            textSize = 17F
            setTextColor(context.getColor(R.color.secondary_color))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }

        dialogMessage = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintSet.PARENT_ID
                // This line reads dialogTitle.id, so the title must already be built and given its
                // id when it runs.
                topToBottom = dialogTitle.id
                endToEnd = ConstraintSet.PARENT_ID
                setMargins(
                    dpToPx(context, 16),
                    dpToPx(context, 8),
                    dpToPx(context, 16),
                    dpToPx(context, 0)
                )
            }
            text = "This will delete all cached files!!"
            textSize = 15F
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            setTextColor(context.getColor(R.color.secondary_color))
        }

        separator1 = View(context).apply {
            id = View.generateViewId()
            // A full-width rule with a fixed height of 2 pixels, not converted through dpToPx. It
            // has no side margins, so it spans edge to edge, 16dp under the message.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                2
            ).apply {
                startToStart = ConstraintSet.PARENT_ID
                topToBottom = dialogMessage.id
                endToEnd = ConstraintSet.PARENT_ID
                setMargins(
                    dpToPx(context, 0),
                    dpToPx(context, 16),
                    dpToPx(context, 0),
                    dpToPx(context, 0)
                )
            }
            setBackgroundColor(context.getColor(R.color.secondary_color))
        }

        deleteButton = Button(context).apply {
            id = View.generateViewId()
            // Fixed at 40dp tall and inset 16dp on each side, this button sits directly under the
            // first rule with no top gap.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                dpToPx(context, 40)
            ).apply {
                startToStart = ConstraintSet.PARENT_ID
                topToBottom = separator1.id
                endToEnd = ConstraintSet.PARENT_ID
                setMargins(
                    dpToPx(context, 16),
                    dpToPx(context, 0),
                    dpToPx(context, 16),
                    dpToPx(context, 0)
                )
            }
            text = "Delete All Cached Files"
            textSize = 17F
            textAlignment = Button.TEXT_ALIGNMENT_CENTER
            // A transparent background with colored text makes the button read as a text action.
            // Red marks the delete choice, and blue marks cancel below.
            setBackgroundColor(context.getColor(android.R.color.transparent))
            setTextColor(context.getColor(android.R.color.holo_red_light))

        }

        separator2 = View(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                2
            ).apply {
                startToStart = ConstraintSet.PARENT_ID
                topToBottom = deleteButton.id
                endToEnd = ConstraintSet.PARENT_ID
                setMargins(
                    dpToPx(context, 0),
                    dpToPx(context, 3),
                    dpToPx(context, 0),
                    dpToPx(context, 0)
                )
            }
            setBackgroundColor(context.getColor(R.color.secondary_color))
        }

        cancelButton = Button(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                dpToPx(context, 40)
            ).apply {
                startToStart = ConstraintSet.PARENT_ID
                topToBottom = separator2.id
                endToEnd = ConstraintSet.PARENT_ID
                // This is the only view pinned to the parent's bottom. That closes the chain, so
                // the wrap-content card measures down to this button plus its 8dp bottom margin.
                bottomToBottom = ConstraintSet.PARENT_ID
                setMargins(
                    dpToPx(context, 16),
                    dpToPx(context, 3),
                    dpToPx(context, 16),
                    dpToPx(context, 8)
                )
            }
            text = "Cancel"
            textSize = 17F
            textAlignment = Button.TEXT_ALIGNMENT_CENTER
            setBackgroundColor(context.getColor(android.R.color.transparent))
            setTextColor(context.getColor(android.R.color.holo_blue_dark))

        }

        // Positions come from the constraints set above, not from the order in which the views are
        // passed here.
        layout.addViews(
            dialogTitle,
            dialogMessage,
            separator1,
            deleteButton,
            separator2,
            cancelButton
        )
        // The constraint layout becomes the card's single child.
        addView(layout)
    }
}
