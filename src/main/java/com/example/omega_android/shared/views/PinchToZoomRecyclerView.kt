/*
 * A RecyclerView for PDF pages that zooms with a pinch. mScaleFactor stays between 1 and 3; the pages
 * are drawn enlarged by it about the point of the pinch, and when a pinch ends, the adapter redraws
 * its pages at the new scale.
 */
package com.example.omega_android.shared.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView

class PinchToZoomRecyclerView(context: Context) : RecyclerView(context) {
    var mScaleFactor: Float = 1f
    private var focusX = 0f
    private var focusY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            mScaleFactor = (mScaleFactor * detector.scaleFactor).coerceIn(1f, 3f)
            focusX = detector.focusX
            focusY = detector.focusY
            invalidate()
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

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        canvas.scale(mScaleFactor, mScaleFactor, focusX, focusY)
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}
