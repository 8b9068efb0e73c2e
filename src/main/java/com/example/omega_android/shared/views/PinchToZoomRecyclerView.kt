/*
 * A RecyclerView for PDF pages that zooms with a pinch. mScaleFactor stays between 1 and 3; when a
 * pinch ends, the adapter redraws its pages at the new scale.
 */
package com.example.omega_android.shared.views

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView

class PinchToZoomRecyclerView(context: Context) : RecyclerView(context) {
    var mScaleFactor: Float = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            mScaleFactor = (mScaleFactor * detector.scaleFactor).coerceIn(1f, 3f)
            return true
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onScaleEnd(detector: ScaleGestureDetector) {
            adapter?.notifyDataSetChanged()
        }
    })

    override fun onTouchEvent(e: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(e)
        return super.onTouchEvent(e)
    }
}
