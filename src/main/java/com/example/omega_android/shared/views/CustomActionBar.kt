/*
 * Builds a header view in code: a full-width background image, dark gradients at the top and
 * bottom, a back chevron and a row of section icons near the top, and a title at the bottom-left.
 * Its height is derived from the smaller display dimension. The top row is pushed down by the
 * statusBarHeight passed in, so that row clears the status bar area. All children are created in
 * init and exposed as public properties, so callers set the image, title and click listeners on
 * them directly. setIconsVisibility then chooses which icons show.
 */
package com.example.omega_android.shared.views

import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.utils.Constant
import com.example.omega_android.utils.GradientOrientation
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.getBorder
import com.example.omega_android.utils.getGradientBackground
import kotlin.math.min

class CustomActionBar(
    context: Context, statusBarHeight: Int
) : ConstraintLayout(context) {

    val backgroundImage: ImageView
    val backIcon: ImageView
    val titleTextView: TextView
    val gradientView: View
    val exerciseIcon: ImageView
    val faqIcon: ImageView
    val examIcon: ImageView
    val guideIcon: ImageView
    val bookIcon: ImageView
    val iconsContainer: LinearLayout
    val topGradientView: View

    // Half of the smaller screen dimension
    private val actionBarHeight: Int
        get() {
            // Recomputed on every read from the system display metrics, not from the passed
            // context. Taking the minimum keeps the height the same in portrait and landscape.
            // Example: a 1080×2400 px display gives 1080, and with a ratio of 0.5 that yields 540
            // px.
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            val minScreenDimension = min(screenWidth, screenHeight)
            return (minScreenDimension * Constant.FIXED_ASPECT_RATIO).toInt()
        }

    init {
        // The bar and its background image both use this height, so the image covers the bar
        // exactly.
        layoutParams = ConstraintLayout.LayoutParams(
            MATCH_PARENT, actionBarHeight
        )

        this.backgroundImage = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                MATCH_PARENT, actionBarHeight
            ).apply {
                setMargins(0, 0, 0, 0)
            }
            scaleType = ImageView.ScaleType.FIT_XY
            // getBorder supplies the view's background drawable, which is drawn behind any image a
            // caller sets. FIT_XY stretches that image to the full bar size without keeping its
            // aspect ratio.
            background = getBorder(context, R.color.black, android.R.color.transparent, 2, 0)
        }

        this.backIcon = ImageView(context).apply {
            id = View.generateViewId()
            // Uses LinearLayout params because the icon's parent is backContainer, a horizontal
            // LinearLayout, not the ConstraintLayout.
            layoutParams = LinearLayout.LayoutParams(
                context.dpToPx(30),
                context.dpToPx(30)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            setImageResource(R.drawable.baseline_chevron_left_24)
        }

        val backContainer = LinearLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                WRAP_CONTENT, WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                marginStart = context.dpToPx(16)
                // statusBarHeight is added so the back button sits 10dp below the status bar
                // rather than under it. iconsContainer uses the same top margin, so both rows line
                // up.
                topMargin = statusBarHeight + context.dpToPx(10)
            }
            orientation = LinearLayout.HORIZONTAL

            addViews(backIcon)
        }

        titleTextView = TextView(context).apply {
            id = View.generateViewId()
            // Anchored only to the bottom-start corner; it wraps its text and sits 16dp above the
            // bottom edge, on top of gradientView.
            layoutParams = ConstraintLayout.LayoutParams(
                WRAP_CONTENT, WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                marginStart = context.dpToPx(16)
                marginEnd = context.dpToPx(16)
                bottomMargin = context.dpToPx(16)
            }
            textSize = 23f
            setTextColor(
                ContextCompat.getColor(context, R.color.white)
            )
            typeface = ResourcesCompat.getFont(
                context, R.font.quicksand_medium
            )
        }

        gradientView = View(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                MATCH_PARENT, context.dpToPx(75)
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // Fades from transparent to the overlay color going downward, darkening the bottom
            // 75dp where the white title is drawn.
            background = getGradientBackground(
                context, android.R.color.transparent, R.color.overlay,
                0, 0, GradientOrientation.TOP_BOTTOM
            )
        }

        // Each icon is a 30dp square with 8dp margins on both sides, so every visible icon takes
        // 46dp of the row's width. exerciseIcon and guideIcon use the same doc drawable.
        exerciseIcon = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(
                context.dpToPx(30),
                context.dpToPx(30)
            ).apply {
                marginEnd = context.dpToPx(8)
                marginStart = context.dpToPx(8)
                gravity = Gravity.CENTER_VERTICAL
            }
            setImageResource(R.drawable.doc)
        }

        faqIcon = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(
                context.dpToPx(30), context.dpToPx(30)
            ).apply {
                marginEnd = context.dpToPx(8)
                marginStart = context.dpToPx(8)
                gravity = Gravity.CENTER_VERTICAL
            }
            setImageResource(R.drawable.faq)
        }

        examIcon = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(
                context.dpToPx(30), context.dpToPx(30)
            ).apply {
                marginEnd = context.dpToPx(8)
                marginStart = context.dpToPx(8)
                gravity = Gravity.CENTER_VERTICAL
            }
            setImageResource(R.drawable.exam)
        }

        guideIcon = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(
                context.dpToPx(30), context.dpToPx(30)
            ).apply {
                marginEnd = context.dpToPx(8)
                marginStart = context.dpToPx(8)
                gravity = Gravity.CENTER_VERTICAL
            }
            setImageResource(R.drawable.doc)
        }

        bookIcon = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(
                context.dpToPx(30), context.dpToPx(30)
            ).apply {
                marginEnd = context.dpToPx(8)
                marginStart = context.dpToPx(8)
                gravity = Gravity.CENTER_VERTICAL
            }
            setImageResource(R.drawable.book)
        }

        this.iconsContainer = LinearLayout(context).apply {
            id = View.generateViewId()
            // Pinned to the top-end corner with wrap-content width, so the row extends leftward as
            // more icons are visible. The 34dp height leaves room to center the 30dp icons.
            layoutParams = ConstraintLayout.LayoutParams(
                WRAP_CONTENT, context.dpToPx(34)
            ).apply {
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                marginEnd = context.dpToPx(16)
                topMargin = statusBarHeight + context.dpToPx(10)
            }
            orientation = LinearLayout.HORIZONTAL
            // Left-to-right order in the row is exercise, faq, exam, guide, book, which differs
            // from the parameter order of setIconsVisibility.
            addViews(
                exerciseIcon,
                faqIcon,
                examIcon,
                guideIcon,
                bookIcon
            )
        }

        topGradientView = View(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                MATCH_PARENT, context.dpToPx(130)
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // The reverse fade of gradientView: overlay at the top edge to transparent 130dp down,
            // behind the back button and icons.
            background = getGradientBackground(
                context, R.color.overlay, android.R.color.transparent,
                0, 0, GradientOrientation.TOP_BOTTOM
            )
        }

        // Insertion order sets drawing order. The image is drawn first, the gradients above it,
        // and each control above the gradient it sits on. Adding backgroundImage later would cover
        // the other views.
        addViews(
            backgroundImage,
            topGradientView,
            backContainer,
            iconsContainer,
            gradientView,
            titleTextView
        )

    }

    /**
     * Every flag defaults to false, so a call with no arguments hides all five icons; only flags
     * passed as true make their icons visible.
     */
    fun setIconsVisibility(
        hasFaq: Boolean = false,
        hasExercise: Boolean = false,
        hasExam: Boolean = false,
        hasGuide: Boolean = false,
        hasBook: Boolean = false
    ) {
        // GONE removes the icon from the row's layout, so the remaining icons close up toward the
        // end edge without gaps.
        faqIcon.visibility = if (hasFaq) View.VISIBLE else View.GONE
        exerciseIcon.visibility = if (hasExercise) View.VISIBLE else View.GONE
        examIcon.visibility = if (hasExam) View.VISIBLE else View.GONE
        guideIcon.visibility = if (hasGuide) View.VISIBLE else View.GONE
        bookIcon.visibility = if (hasBook) View.VISIBLE else View.GONE
    }
}
