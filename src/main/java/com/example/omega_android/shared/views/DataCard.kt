/*
 * Builds a tappable row card: an outlined image at the start, a title in the middle, and a
 * right-arrow icon at the end, all centred vertically. init creates the three children and links
 * them with constraints. The title is tied to the image on one side and the arrow on the other, so
 * both ids must be assigned before the title's constraints are built. configure fills in the text
 * and image, then resizes and rounds the image using the ImageSize value. configureImageSize
 * replaces the image's layout params and stroke each time configure is called.
 */
package com.example.omega_android.shared.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.example.omega_android.R
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.example.omega_android.utils.extensions.setPaddingDp
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily

@SuppressLint("ViewConstructor")
class DataCard(context: Context) : ConstraintLayout(context) {

    // Private property for right arrow ImageView
    private val rightArrowImageView: ImageView

    // Private property for the title label
    private val titleLabel: TextView

    // Exposed to allow access when configuring the card
    val imageView: ShapeableImageView

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        setPaddingDp(context, 12 , 15 , 12 , 15)

        // initializing
        imageView = ShapeableImageView(context)
        // Both side views are created before the title, because the title's constraints point at
        // their ids.
        rightArrowImageView = ImageView(context)
        titleLabel = TextView(context)

        // Setting up the image view
        imageView.apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout
                .LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT ,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }

            // FIT_XY stretches the image to fill whatever square configureImageSize later gives
            // it.
            scaleType = ImageView.ScaleType.FIT_XY

            // stroke color
            strokeColor = ContextCompat.getColorStateList(context ,R.color.dark_color )
            // stroke width
            strokeWidth = 1f
        }

        // Setting up the right arrow image view
        rightArrowImageView.apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                context.dpToPx(28) , // Width in dp
                context.dpToPx(24)  // Height in dp
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            setImageResource(R.drawable.baseline_keyboard_arrow_right_24)
            // Tints the arrow icon with dark_color instead of its own colours.
            setColorFilter(ContextCompat.getColor(context, R.color.dark_color))
        }

        // Setting up the title label
        titleLabel.apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToEnd = imageView.id
                endToStart = rightArrowImageView.id
            }
            setPaddingDp(context, 10, 0 , 10 , 0)

            // Leaves out extra font padding so the text centres closely against the icons.
            setIncludeFontPadding(false)
            this.textSize = 20f
            setTextColor(ContextCompat.getColor(context, R.color.dark_color))
            typeface = ResourcesCompat.getFont(context, R.font.quicksand_medium)
        }

        addViews(imageView, titleLabel, rightArrowImageView)
    }

    // configure function to allow setting image and title
    fun configure(title: String, image: Drawable?, imageSize: ImageSize) {
        titleLabel.text = title
        imageView.setImageDrawable(image) // Set the Drawable resource

        // BIG gives a 40dp square with a 20dp corner radius, and SMALL a 20dp square with 10dp
        // corners. Each radius is half the side, so both images come out round. SMALL also shrinks
        // the title from 20 to 19.
        when (imageSize) {
            ImageSize.BIG -> {
                configureImageSize(40, 20)
            }
            ImageSize.SMALL -> {
                configureImageSize(20, 10, 0f)
                titleLabel.textSize = 19f
            }
        }
    }

    /**
     * The stroke defaults to 0f, so every configure call clears the 1f outline set in init.
     */
    private fun configureImageSize(widthAndHeight: Int, cornerSize: Int, imageStrokeWidth: Float = 0f) {
        imageView.apply {
            val widthAndHeight = context.dpToPx(widthAndHeight)

            // New layout params carry no constraints, so the three parent constraints are
            // restated. Without them the image would lose its place in the row.
            layoutParams = ConstraintLayout.LayoutParams(widthAndHeight , widthAndHeight).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

            // Copies the current shape model and changes only the corner radius, converted from dp
            // to pixels.
            shapeAppearanceModel = shapeAppearanceModel
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, context.dpToPx( cornerSize).toFloat())
                .build()

            // stroke width
            strokeWidth = imageStrokeWidth
        }
    }
}
