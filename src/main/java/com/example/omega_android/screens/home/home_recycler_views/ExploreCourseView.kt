/*
 * Draws one course card in code: a 360dp-wide CardView with a 110dp square course image on the
 * left. To its right sit the course name, the instructor line and an enroll pill made of an arrow
 * icon followed by a label. The init block builds each child, gives it a generated id and pins it
 * to earlier siblings, so the order of construction matters: the owner line needs the name's id,
 * and the pill needs the owner line's id. Text and image start with defaults that the adapter
 * overwrites on bind, and setBadge repaints the pill for an enrollment tier.
 */
package com.example.omega_android.screens.home.home_recycler_views

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.screens.home.EnrollmentType
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp
import com.example.omega_android.utils.getBorder
import com.google.android.material.imageview.ShapeableImageView

class ExploreCourseView(context: Context) : CardView(context) {

    val courseImageView: ShapeableImageView
    val courseNameTextView: TextView
    val courseOwnerTextView: TextView
    val enrollSection: ConstraintLayout
    val enrollTextView: TextView
    private val enrollIcon: ImageView

    init {
        // The width is fixed at 360dp whatever the parent is, and the height follows the content.
        // Margins are 5dp at the start and 15dp at the top, end and bottom.
        layoutParams = FrameLayout.LayoutParams(
            context.dpToPx(360),
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                context.dpToPx(5),
                context.dpToPx(15),
                context.dpToPx(15),
                context.dpToPx(15)
            )
        }
        radius = context.dpToPx(8).toFloat()
        cardElevation = context.dpToPx(8).toFloat()

        // Asks CardView to keep the content from overlapping the 8dp rounded corners.
        preventCornerOverlap = true

        val courseImageSize = context.dpToPx(110)
        var courseInfoLayout: ConstraintLayout

        val contentView = ConstraintLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        courseImageView = ShapeableImageView(context).apply {
            id = View.generateViewId()
            // Pinned to the parent's start, top and bottom, so the 110dp square sits vertically
            // centred against the card's left edge.
            layoutParams = ConstraintLayout.LayoutParams(
                courseImageSize,
                courseImageSize
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // Outlined in dark_color, 1dp converted to pixels. R.drawable.math shows until a bind
            // sets the thumbnail or the placeholder.
            strokeColor = ContextCompat.getColorStateList(context, R.color.dark_color)
            strokeWidth = context.dpToPx(1).toFloat()

            scaleType = ImageView.ScaleType.FIT_XY

            setImageResource(R.drawable.math)
        }

        courseInfoLayout = ConstraintLayout(context).apply {
            // The MATCH_CONSTRAINT width fills the space from the image's end to the parent's end.
            // With top and bottom tied to the image, the column is centred vertically against it.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToEnd = courseImageView.id
                topToTop = courseImageView.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = courseImageView.id
            }

            setPaddingDp(context, 12, 10, 10, 10)
        }

        courseNameTextView = TextView(context).apply {
            id = View.generateViewId()
            // Fills the column width and is cut to one line with an ellipsis at the end, so a long
            // title cannot push the owner line or the pill down.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            includeFontPadding = false
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ContextCompat.getColor(context, R.color.dark_color))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }

        courseOwnerTextView = TextView(context).apply {
            id = View.generateViewId()

            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                // Sits directly under the name and, like it, is cut to one ellipsized line.
                topToBottom = courseNameTextView.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }

            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ContextCompat.getColor(context, R.color.grayish))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }

        val linearLayout = LinearLayout(context).apply {
            id = View.generateViewId()

            // A WRAP_CONTENT width with both horizontal edges tied to the parent centres the icon
            // and label inside the pill.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            orientation = LinearLayout.HORIZONTAL
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        }

        // Starts as Enroll in white. The adapter replaces the text on every bind, and setBadge
        // recolours it.
        enrollTextView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd = context.dpToPx(5)
                gravity = Gravity.CENTER
            }
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            includeFontPadding = false
            text = "Enroll"
            setTextSize(TypedValue.COMPLEX_UNIT_SP,15f)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ContextCompat.getColor(context, R.color.white))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_regular)
        }

        enrollIcon = ImageView(context).apply {
            id = View.generateViewId()

            // A 17 by 16dp arrow tinted white. setBadge retints it together with the label.
            layoutParams = LinearLayout.LayoutParams(
                context.dpToPx(17),
                context.dpToPx(16)
            ).apply {
                gravity = Gravity.CENTER
            }
            setImageResource(R.drawable.arrow_outward)
            setColorFilter(ContextCompat.getColor(context, R.color.white))
        }

        // The icon is added first, so it comes before the label in the horizontal row.
        linearLayout.addView(enrollIcon)
        linearLayout.addView(enrollTextView)

        // Local builder for the pill. It must run after courseOwnerTextView and linearLayout
        // exist, because it anchors itself below the owner line's id and wraps linearLayout. The
        // call enrollSection() below resolves to this function, not to the property of the same
        // name.
        fun enrollSection(): ConstraintLayout{
            val constraintLayout = ConstraintLayout(context).apply {
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    // Aligned to the column's start, 15dp below the instructor line.
                    topToBottom = courseOwnerTextView.id
                    topMargin = context.dpToPx(15)
                }
                setPaddingDp(context, 5, 4, 5, 4)

                background = getBorder(
                    context,
                    R.color.purple_600,
                    R.color.purple_600,
                    2,
                    2
                )
            }

            constraintLayout.addView(linearLayout)

            return constraintLayout
        }
        enrollSection = enrollSection()


        // Views are nested innermost first: the texts and pill go into the column, then the image
        // and column into contentView, then contentView into the card.
        courseInfoLayout.addViews(courseNameTextView, courseOwnerTextView, enrollSection)
        contentView.addViews(courseImageView, courseInfoLayout)
        addView(contentView)

    }

    /**
     * Repaints the pill for an enrollment tier. Each branch sets both colour resource ids, which
     * Kotlin requires before the vals are read. For example, SILVER gives a silver_400 border with
     * a badgeText label and arrow. NONE, or any type not listed, falls into the else branch and
     * gets a purple_600 border with white content. The adapter calls this on every bind, so a
     * recycled card never keeps the colours of the previous course.
     */
    fun setBadge(enrollmentType: EnrollmentType){
        val borderColor: Int
        val textColor: Int

        when(enrollmentType){
            EnrollmentType.BRONZE -> {
                borderColor = R.color.bronze_600
                textColor = R.color.white
            }
            EnrollmentType.SILVER -> {
                borderColor = R.color.silver_400
                textColor = R.color.badgeText
            }
            EnrollmentType.GOLD -> {
                borderColor = R.color.gold_600
                textColor = R.color.badgeText
            }
            else -> {
                borderColor = R.color.purple_600
                textColor = R.color.white
            }
        }

        enrollSection.apply {
            // The border colour is passed to getBorder as a resource id. textColor is turned into
            // a colour value with context.getColor before it is applied below.
            background = getBorder(
                context,
                borderColor,
                borderColor,
                1,
                context.dpToPx(1)
            )
        }

        enrollTextView.setTextColor(context.getColor(textColor))
        enrollIcon.setColorFilter(context.getColor(textColor))
    }
}
