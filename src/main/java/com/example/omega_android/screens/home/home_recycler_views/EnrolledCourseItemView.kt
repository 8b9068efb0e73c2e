/*
 * Builds the card used for one enrolled course entirely in code: a 110 dp image on the left and a
 * details column filling the rest of the card. The column holds the title, the instructor line, an
 * enrolment-count chip and a plan badge chip. Views that other constraints point to get generated
 * ids first. They are then nested so that each constraint refers only to siblings within the same
 * parent. The adapter changes the card only through its exposed child views and through setBadge,
 * which changes the badge text, background and text color together according to the enrollment
 * type.
 */
package com.example.omega_android.screens.home.home_recycler_views

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.example.omega_android.R
import com.example.omega_android.screens.home.EnrollmentType
import com.example.omega_android.utils.getBorder
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp
import com.google.android.material.imageview.ShapeableImageView

class EnrolledCourseItemView(context: Context) : CardView(context) {

    /**
     * These are exposed so the view holder can read them once and write course data into them on
     * each bind.
     */
    val courseImageView: ShapeableImageView
    val courseNameTextView: TextView
    val courseOwnerTextView: TextView
    val enrolledSection: ConstraintLayout
    val badgeSection: ConstraintLayout
    val badgeTextView: TextView
    val enrolledIcon: ImageView
    val enrolledCountTextView: TextView

    init {
        //Card styling
        val params = FrameLayout.LayoutParams(
            context.dpToPx(360), // Width
            ViewGroup.LayoutParams.WRAP_CONTENT // Height
        )
        // The corner radius and elevation are both 8 dp. With preventCornerOverlap on, CardView
        // adds padding where it cannot clip content to the rounded corners.
        this.radius = context.dpToPx(8).toFloat()
        this.cardElevation = context.dpToPx(8).toFloat()
        this.preventCornerOverlap = true
        params.setMargins(
            context.dpToPx(5), // left
            context.dpToPx(15), // top
            context.dpToPx(15), // right
            context.dpToPx(15)  // bottom
        )
        this.layoutParams = params


        // The same value is used for both width and height, so the image is always square and sets
        // the card's vertical span.
        var imageSize = context.dpToPx(110)
        val containerLayout = ConstraintLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // Course image setup
        courseImageView = ShapeableImageView(context).apply {
            // The details column uses this id for its start, top and bottom constraints, so it
            // must be set before detailsLayout is built.
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                imageSize,
                imageSize
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                // The top and bottom constraints together center the image vertically within the
                // container.
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            strokeColor = ContextCompat.getColorStateList(context, R.color.dark_color)
            strokeWidth = context.dpToPx(1).toFloat()
            // FIT_XY stretches any thumbnail to fill the square and ignores its aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
            // This drawable appears only until the adapter binds a thumbnail or the placeholder.
            setImageResource(R.drawable.math)
        }

        val detailsLayout = ConstraintLayout(context).apply {
            setPaddingDp(context, 12, 10, 10, 10)
            // The width is 0 and the column is tied to the image's end and the parent's end, so it
            // takes whatever width is left beside the image. Its top and bottom are tied to the
            // image, so it is centered on the image's height.
            layoutParams = ConstraintLayout.LayoutParams(
                0, // 0dp means match constraints to start and end
                ViewGroup.LayoutParams.WRAP_CONTENT // height should be wrap content
            ).apply {
                startToEnd = courseImageView.id // Link start to the end of courseImageView
                topToTop = courseImageView.id // Align top with courseImageView
                endToEnd =
                    ConstraintLayout.LayoutParams.PARENT_ID // Align end with parent's end
                bottomToBottom = courseImageView.id// Align bottom with courseImageView
            }
        }

        // Course name setup
        courseNameTextView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                0, // Match constraints
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

            }
            // Turning off font padding lets the title sit flush with the column's top padding.
            includeFontPadding = false
            textSize = 19f
            // A long title stays on one line and is cut with an ellipsis at the end. The
            // instructor line below does the same.
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ContextCompat.getColor(context, R.color.dark_color))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }

        // Course owner setup
        courseOwnerTextView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                // This stacks the instructor line directly below the title. It needs
                // courseNameTextView's id to be assigned already.
                topToBottom = courseNameTextView.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

            }
            textSize = 17f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ContextCompat.getColor(context, R.color.grayish))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }

        // Both the icon and the count are created before enrolledSection, because that section
        // adds them as children when it is built.
        enrolledIcon = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                context.dpToPx(20),
                context.dpToPx(20)
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            setImageResource(R.drawable.baseline_person_24)
        }


        enrolledCountTextView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The count sits right after the icon and is vertically centered on it, so the
                // chip grows with the number of digits.
                startToEnd = enrolledIcon.id
                topToTop = enrolledIcon.id
                bottomToBottom = enrolledIcon.id
            }
            includeFontPadding = false
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.white))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)
        }


        enrolledSection = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                // The chip is placed 15 dp below the instructor line and aligned to the column's
                // start.
                topToBottom = courseOwnerTextView.id
                topMargin = context.dpToPx(15)
            }

            setPaddingDp(context, 3, 3, 3, 3)
            background = getBorder(context,
                R.color.purple_600,
                R.color.purple_600,
                1,
                context.dpToPx(2)
            )

            // The icon and the count become children of this section. Their constraints resolve
            // against it, not against the details column.
            addViews(enrolledIcon, enrolledCountTextView)
        }


        // Badge TextView
        badgeTextView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // With all four sides tied to the parent, the label is centered inside its
                // wrap-content badge section.
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

            }
            includeFontPadding = false
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.white))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)
        }

        // Badge section (ConstraintLayout to hold the badgeTextView)
        badgeSection = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The badge sits 10 dp after the enrolment chip and is vertically centered on it,
                // so the two chips form one row.
                startToEnd = enrolledSection.id
                topToTop = enrolledSection.id
                bottomToBottom = enrolledSection.id
                marginStart = context.dpToPx(10)
            }

            setPaddingDp(context, 3, 3, 3, 3)
            // This starting bronze look lasts only until setBadge runs, which replaces both the
            // background and the text color.
            setBackground(getBorder(context, R.color.bronze_600,R.color.bronze_600,1,context.dpToPx(2)))
            this.addViews(badgeTextView)
        }

        // Sibling constraints resolve only inside a shared parent. The image and the details
        // column therefore go in the container, and the four stacked views go in the details
        // column.
        containerLayout.addViews(courseImageView, detailsLayout)
        detailsLayout.addViews(courseNameTextView, courseOwnerTextView, enrolledSection , badgeSection)
        addView(containerLayout)
    }

    /**
     * The label and colors are chosen from the same enum value. For example, SILVER gives "Silver
     * Plan" in badgeText color on a silver_400 border background. Any value not listed gives an
     * empty label in white on purple_600.
     */
    fun setBadge(enrollmentType: EnrollmentType){
        badgeTextView.text = when (enrollmentType) {
            EnrollmentType.BRONZE -> "Bronze Plan"
            EnrollmentType.SILVER -> "Silver Plan"
            EnrollmentType.GOLD -> "Gold Plan"
            else -> ""
        }
        // These defaults are what apply when the when below matches none of the three plans.
        var badgeBackground: Int = R.color.purple_600
        var badgeText: Int = R.color.white

        when (enrollmentType) {
            EnrollmentType.BRONZE -> {
                badgeText = R.color.white
                badgeBackground = R.color.bronze_600
            }
            EnrollmentType.SILVER -> {
                badgeText = R.color.badgeText
                badgeBackground = R.color.silver_400
            }
            EnrollmentType.GOLD -> {
                badgeText = R.color.badgeText
                badgeBackground = R.color.gold_600
            }
            else -> {}
        }

        // A new border drawable is built on every call, so the badge shows only the current plan's
        // color.
        badgeSection.background = getBorder(context,
            badgeBackground,
            badgeBackground,
            1,
            context.dpToPx(2)
        )

        // Context.getColor is used here, unlike the ContextCompat calls elsewhere in this file.
        badgeTextView.setTextColor(context.getColor(badgeText))
    }
}
