/*
 * Zooms an image view with two fingers by scaling the view itself around the pinch's centre, while
 * single taps still go to normal click handling.
 */
package com.mirivex.groupchat.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView that zooms (1x to 4x) with a pinch; a plain tap still reaches its click listener. */
class TouchImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The detector's factor is relative to the previous step, so it multiplies the current
            // scale; for example, 3.5 × 1.2 = 4.2 is clamped to 4.
            val scale = (scaleX * detector.scaleFactor).coerceIn(1f, 4f)
            pivotX = detector.focusX
            pivotY = detector.focusY
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        // Outside a pinch, ImageView's own handling runs, so clicks and long presses still work.
        if (!detector.isInProgress) return super.onTouchEvent(event)
        // A pinch is no tap: the click handling sees the gesture cancelled.
        val cancel = MotionEvent.obtain(event)
        cancel.action = MotionEvent.ACTION_CANCEL
        super.onTouchEvent(cancel)
        cancel.recycle()
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }
}
