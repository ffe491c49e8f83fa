package com.mirivex.groupchat.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView that zooms (1x to 4x) with a pinch; a plain tap still reaches its click listener. */
class TouchImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var pinched = false
    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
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
        if (event.actionMasked == MotionEvent.ACTION_DOWN) pinched = false
        if (detector.isInProgress) pinched = true
        // A pinch is not a tap: the rest of its gesture reaches the click handling as a cancel.
        if (pinched) event.action = MotionEvent.ACTION_CANCEL
        return super.onTouchEvent(event) || pinched
    }
}
