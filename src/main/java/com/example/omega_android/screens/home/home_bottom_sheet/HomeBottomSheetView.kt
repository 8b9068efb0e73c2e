/*
 * Builds, entirely in code, a bottom-sheet panel for one course: a header with thumbnail, title
 * and owner, a fixed explanation, and three stacked subscription plan sections (bronze, silver,
 * gold) separated by thin lines, all inside a NestedScrollView. The init block creates each child
 * in top-to-bottom order, because each view's ConstraintLayout params point at the id of the view
 * above it. After construction, setupView fills in the course data and, when the course already
 * has an enrollment type, handleEnrollmentState grays out the other plans and puts a "Requested"
 * badge on the chosen one. showLoadingView and hideLoadingView show or hide an overlay that starts
 * visible and covers the plan area, and turn the plan sections' enabled flag off or back on.
 */
package com.example.omega_android.screens.home.home_bottom_sheet

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import com.example.omega_android.R
import com.example.omega_android.managers.imageLoader.ImageLoader
import com.example.omega_android.screens.home.Course
import com.example.omega_android.screens.home.EnrollmentType
import com.example.omega_android.shared.views.EnrollmentSectionView
import com.example.omega_android.shared.views.LoadingView
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp
import com.example.omega_android.utils.getBorder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily

/**
 * Root container of the sheet; its only direct child is the scroll view, and the visible content
 * lives in an inner ConstraintLayout.
 */
class HomeBottomSheetView(
    context: Context,
) : ConstraintLayout(context) {
    /**
     * Every child view is a public val assigned once in init, so code outside this class can reach
     * the same instances that are laid out here.
     */
    val courseImageView: ShapeableImageView
    val courseNameTextView: TextView
    val courseOwnerTextView: TextView
    val descriptionTextView: TextView
    val underlineView: View
    val evaluateTextView: TextView
    val headerSeparator: View
    val bronzeSection: EnrollmentSectionView
    val bronzeSeparator: View
    val silverSection: EnrollmentSectionView
    val silverSeparator: View
    val goldSection: EnrollmentSectionView
    val loadingView: LoadingView
    val nestedScrollView: NestedScrollView

    init {
        // The sheet takes the full width and only as much height as its content, so its height
        // follows the scroll view's content.
        layoutParams =
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        // The 70dp square is the anchor of the header: the title, owner and underline are all
        // positioned against its id.
        courseImageView =
            ShapeableImageView(context).apply {
                id = generateViewId()
                layoutParams =
                    LayoutParams(
                        dpToPx(context, 70),
                        dpToPx(context, 70),
                    ).apply {
                        startToStart = PARENT_ID
                        topToTop = PARENT_ID
                    }
                // The 15dp start and top padding sits inside the 70dp box rather than outside it,
                // offsetting the image content from the sheet edge without a margin.
                setPaddingDp(context, start = 15, top = 15)
                strokeColor =
                    ContextCompat.getColorStateList(context, R.color.dark_color)
                strokeWidth = dpToPx(context, 1).toFloat()
                scaleType = ImageView.ScaleType.FIT_XY
                shapeAppearanceModel =
                    this.shapeAppearanceModel
                        .toBuilder()
                        .setAllCorners(CornerFamily.ROUNDED, dpToPx(context, 5).toFloat())
                        .build()
                // This drawable is shown until setupView replaces it with the course thumbnail or
                // the placeholder.
                setImageResource(R.drawable.math)
            }

        courseNameTextView =
            TextView(context).apply {
                id = generateViewId()
                // Width 0 with both start and end constrained means match-constraints: the title
                // fills the space between the image and the parent end.
                layoutParams =
                    LayoutParams(0, LayoutParams.WRAP_CONTENT)
                        .apply {
                            startToEnd = courseImageView.id
                            topToTop = courseImageView.id
                            endToEnd = PARENT_ID
                            marginStart = dpToPx(context, 12)
                            // The 15dp top margin equals the image's top padding, so the title's
                            // top lines up with where the image content begins; turning off font
                            // padding keeps that alignment tight.
                            topMargin = dpToPx(context, 15)
                        }
                includeFontPadding = false
                textSize = 20f
                // Long titles stay on one line and end in an ellipsis instead of pushing the owner
                // text down.
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ContextCompat.getColor(context, R.color.dark_color))
                typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
            }

        courseOwnerTextView =
            TextView(context).apply {
                id = generateViewId()
                layoutParams =
                    LayoutParams(0, LayoutParams.WRAP_CONTENT)
                        .apply {
                            startToEnd = courseImageView.id
                            // Placed directly under the title and sharing its start edge, so the
                            // owner text starts at the same horizontal position as the title.
                            topToBottom = courseNameTextView.id
                            endToEnd = PARENT_ID
                            marginStart = dpToPx(context, 12)
                        }
                textSize = 18f
                setTextColor(ContextCompat.getColor(context, R.color.grayish))
                typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
            }

        underlineView =
            View(context).apply {
                id = generateViewId()
                layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 1))
                        .apply {
                            // Hangs below the image box, not below the owner text, so a tall owner
                            // text is not taken into account when placing the line.
                            topToBottom = courseImageView.id
                            startToStart = LayoutParams.PARENT_ID
                            endToEnd = LayoutParams.PARENT_ID
                            marginStart = dpToPx(context, 15)
                            marginEnd = dpToPx(context, 15)
                            topMargin = dpToPx(context, 8)
                        }
                setBackgroundColor(context.getColor(R.color.gray_light))
            }

        descriptionTextView =
            TextView(context).apply {
                id = generateViewId()
                layoutParams =
                    LayoutParams(0, LayoutParams.WRAP_CONTENT)
                        .apply {
                            startToStart = PARENT_ID
                            topToBottom = underlineView.id
                            endToEnd = PARENT_ID
                        }
                setPaddingDp(context, start = 15, top = 15, end = 15)
                // Fixed text; setupView never changes it.
                text = "To access this course, a subscription is required. Please select a plan from the options below, and we will contact you via your provided phone number."
                setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
                textSize = 15f
                typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)
            }

        evaluateTextView =
            TextView(context).apply {
                id = generateViewId()
                layoutParams =
                    LayoutParams(0, LayoutParams.WRAP_CONTENT)
                        .apply {
                            startToStart = PARENT_ID
                            topToBottom = descriptionTextView.id
                            endToEnd = PARENT_ID
                            // Horizontal margins of 15dp match the description's own horizontal
                            // padding, so both blocks start at the same x.
                            setMargins(
                                dpToPx(context, 15),
                                dpToPx(context, 5),
                                dpToPx(context, 15),
                                0,
                            )
                        }
                // The spannable is built while this view is still being created; it only reads the
                // context, not other child views.
                text = getSpannableString()
                setTextColor(ContextCompat.getColor(context, R.color.dark_color))
                textSize = 14f
            }

        // This line is the boundary between header and plans: bronzeSection stacks below it and
        // loadingView's top is pinned to it.
        headerSeparator =
            View(context).apply {
                id = generateViewId()
                layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 1))
                        .apply {
                            topToBottom = evaluateTextView.id
                            startToStart = LayoutParams.PARENT_ID
                            endToEnd = LayoutParams.PARENT_ID
                            setMarginStart(dpToPx(context, 15))
                            setMarginEnd(dpToPx(context, 15))
                            topMargin = dpToPx(context, 8)
                        }
                setBackgroundColor(context.getColor(R.color.gray_light))
            }

        // Each plan section gets its title, description, icon and two color resources; bronze and
        // gold pass two different shades while silver passes silver_400 twice.
        bronzeSection =
            EnrollmentSectionView(
                context,
                "Bronze Plan",
                "With the Bronze plan, you can view and learn from all course content.",
                R.drawable.baseline_bolt_24,
                R.color.bronze_600,
                R.color.bronze_400,
            ).apply {
                layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                        // The three plans form a vertical chain, section, separator, section,
                        // separator, section, where each link constrains its top to the bottom of
                        // the previous view's id.
                        topToBottom = headerSeparator.id
                        startToStart = PARENT_ID
                        endToEnd = PARENT_ID
                    }
            }

        // Separators repeat the same recipe: 1dp tall, inset 15dp on both sides and 8dp below the
        // item above.
        bronzeSeparator =
            View(context).apply {
                id = generateViewId()
                layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 1))
                        .apply {
                            topToBottom = bronzeSection.id
                            startToStart = LayoutParams.PARENT_ID
                            endToEnd = LayoutParams.PARENT_ID
                            setMarginStart(dpToPx(context, 15))
                            setMarginEnd(dpToPx(context, 15))
                            topMargin = dpToPx(context, 8)
                        }
                setBackgroundColor(context.getColor(R.color.gray_light))
            }

        silverSection =
            EnrollmentSectionView(
                context,
                "Silver Plan",
                "In addition to course access, the Silver plan provides a comprehensive guide and book to assist you throughout your learning journey.",
                R.drawable.baseline_bolt_24,
                R.color.silver_400,
                R.color.silver_400,
            ).apply {
                layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                        topToBottom = bronzeSeparator.id
                        startToStart = PARENT_ID
                        endToEnd = PARENT_ID
                    }
            }

        silverSeparator =
            View(context).apply {
                id = generateViewId()
                layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 1))
                        .apply {
                            topToBottom = silverSection.id
                            startToStart = LayoutParams.PARENT_ID
                            endToEnd = LayoutParams.PARENT_ID
                            setMarginStart(dpToPx(context, 15))
                            setMarginEnd(dpToPx(context, 15))
                            topMargin = dpToPx(context, 8)
                        }
                setBackgroundColor(context.getColor(R.color.gray_light))
            }

        goldSection =
            EnrollmentSectionView(
                context,
                "Gold Plan",
                "The Gold plan offers full course access, a learning guide and book, and dedicated teacher support for personalized assistance.",
                R.drawable.baseline_bolt_24,
                R.color.gold_600,
                R.color.gold_400,
            ).apply {
                layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                        topToBottom = silverSeparator.id
                        startToStart = PARENT_ID
                        endToEnd = PARENT_ID
                    }
            }

        // Height 0 between headerSeparator's bottom and the parent bottom makes the overlay
        // stretch over all three plan sections, while the header stays uncovered.
        loadingView =
            LoadingView(context, "Enrolling...").apply {
                layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, 0).apply {
                        topToBottom = headerSeparator.id
                        bottomToBottom = PARENT_ID
                    }
                // The overlay starts visible, so the plans are covered until hideLoadingView is
                // called.
                visibility = VISIBLE
                setBackground(context.getColor(R.color.bottom_sheet))
                // Raising z to 100 draws the overlay above the plan sections, which sit at the
                // default elevation.
                z = 100f
            }

        val layoutView =
            ConstraintLayout(context).apply {
                id = generateViewId()
                layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    )
                // Order of children follows the visual stack, and loadingView is added last; the
                // constraints set earlier decide the actual positions.
                addViews(
                    courseImageView,
                    courseNameTextView,
                    courseOwnerTextView,
                    underlineView,
                    descriptionTextView,
                    evaluateTextView,
                    headerSeparator,
                    bronzeSection,
                    bronzeSeparator,
                    silverSection,
                    silverSeparator,
                    goldSection,
                    loadingView,
                )
            }
        nestedScrollView =
            NestedScrollView(context).apply {
                id = generateViewId()
                layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    )
                // Fill-viewport stretches the inner layout to at least the visible height, so when
                // content is short the overlay's bottom constraint still reaches the bottom of the
                // sheet.
                isFillViewport = true
                addView(layoutView)
            }
        addViews(nestedScrollView)
    }

    /**
     * Call after construction; it fills in the header from the course and applies any existing
     * enrollment state.
     */
    fun setupView(
        course: Course,
        imageLoader: ImageLoader,
    ) {
        // With a thumbnail, the loader gets its full path, a name taken from refreshUrl (null
        // becomes an empty string) and the target image view; without a thumbnail the image falls
        // back to the placeholder drawable.
        course.thumbnail?.let { thumbnail ->
            imageLoader.loadImage(thumbnail.fullPath, name = course.thumbnail.refreshUrl ?: "", courseImageView)
        } ?: courseImageView.setImageResource(R.drawable.img_placeholder)
        courseNameTextView.text = course.title
        courseOwnerTextView.text = course.instructorFullName

        // NONE is skipped here, so a course without an enrollment keeps all three plans in their
        // normal look.
        if (course.enrollmentType != EnrollmentType.NONE) {
            handleEnrollmentState(course.enrollmentType)
        }
    }

    /**
     * Builds the badge with gray defaults; addBadgeToSection then replaces its background and text
     * color with the plan's colors.
     */
    private fun createRequestedBadgeTextView(): TextView =
        TextView(context).apply {
            id = generateViewId()
            text = "Requested"
            setTextColor(context.getColor(R.color.white))
            includeFontPadding = false
            textSize = 15f
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
            background = getBorder(context, android.R.color.darker_gray, android.R.color.darker_gray, 1, dpToPx(context, 3))
            setPaddingDp(context, start = 5, top = 3, end = 5, bottom = 3)
        }

    /**
     * Grays out each section whose plan differs from the type, then badges the matching one; for
     * SILVER, bronze and gold are grayed and silver gets a silver_400 border with badgeText text.
     */
    fun handleEnrollmentState(type: EnrollmentType) {
        if (type != EnrollmentType.BRONZE) bronzeSection.grayOutSection()
        if (type != EnrollmentType.SILVER) silverSection.grayOutSection()
        if (type != EnrollmentType.GOLD) goldSection.grayOutSection()

        // Any type outside the three plans returns here with no badge, after all three sections
        // have already been grayed out by the checks above.
        val (section, color, textColor) =
            when (type) {
                EnrollmentType.BRONZE -> Triple(bronzeSection, R.color.bronze_600, R.color.white)
                EnrollmentType.SILVER -> Triple(silverSection, R.color.silver_400, R.color.badgeText)
                EnrollmentType.GOLD -> Triple(goldSection, R.color.gold_600, R.color.badgeText)
                else -> return
            }
        addBadgeToSection(section, color, textColor)
    }

    /**
     * Takes the section as a plain ViewGroup; the ConstraintLayout params built here only take
     * effect if the section lays out its children with ConstraintLayout rules.
     */
    private fun addBadgeToSection(
        section: ViewGroup,
        borderColor: Int,
        textColor: Int,
    ) {
        val badge =
            createRequestedBadgeTextView().apply {
                // The same color is passed for both color arguments of getBorder, with width 1 and
                // a 3dp radius, matching the default badge shape apart from color.
                background = getBorder(context, borderColor, borderColor, 1, dpToPx(context, 3))
                setTextColor(context.getColor(textColor))
            }

        val layoutParams =
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                endToEnd = PARENT_ID
                topToTop = section.id
                // A negative 5dp top margin moves the badge 5dp up from the section's top edge at
                // the end side.
                topMargin = dpToPx(badge.context, -5)
            }

        badge.layoutParams = layoutParams
        section.addView(badge)
    }

    /**
     * Builds the evaluate prompt with only the final word "here." styled: purple, bold and
     * underlined.
     */
    private fun getSpannableString(): SpannableString {
        val text = "You may also evaluate the course at any time by clicking here."
        val spannable = SpannableString(text)
        // "here." starts at index 57 of this 62-character sentence, so the styles cover the range
        // 57 to 62.
        val start = text.indexOf("here.")
        val end = start + "here.".length

        // The guard keeps setSpan from receiving a -1 start if the sentence no longer contains
        // "here."; the text is then shown unstyled.
        if (start != -1) {
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.purple_600)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            // Exclusive-exclusive spans do not spread to characters inserted at either edge of the
            // range.
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    /**
     * Show and hide are mirror images: the overlay's visibility and the enabled flag of all three
     * sections are switched together.
     */
    fun showLoadingView() {
        loadingView.visibility = VISIBLE
        goldSection.isEnabled = false
        silverSection.isEnabled = false
        bronzeSection.isEnabled = false
    }

    fun hideLoadingView() {
        loadingView.visibility = GONE
        goldSection.isEnabled = true
        silverSection.isEnabled = true
        bronzeSection.isEnabled = true
    }
}
