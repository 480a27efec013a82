/*
 * Resizes an activity's content child to the visible frame while a keyboard covers more than a
 * quarter of the screen, and back to MATCH_PARENT after.
 */
package com.dy.express.shipper.widget

import android.app.Activity
import android.graphics.Rect
import android.widget.FrameLayout

/**
 * In a full-screen activity adjustResize does not shrink the content when the soft keyboard shows:
 * this resizes the content view to the visible frame instead.
 */
object AndroidBug5497Workaround {

    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        // Does nothing when the content frame has no child yet, so it must be called after
        // setContentView.
        val child = content.getChildAt(0) ?: return
        var usableHeightPrevious = 0
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            child.getWindowVisibleDisplayFrame(r)
            val usableHeight = r.bottom
            // Comparing with the last height stops the loop: the layout pass that requestLayout
            // causes sees the same bottom and returns.
            if (usableHeight != usableHeightPrevious) {
                val full = child.rootView.height
                val keyboard = full - usableHeight
                val lp = child.layoutParams
                // With a 1920 px root and a frame bottom of 1100, the 820 px covered exceeds 480,
                // so the child gets 1100.
                lp.height = if (keyboard > full / 4) usableHeight else FrameLayout.LayoutParams.MATCH_PARENT
                child.requestLayout()
                usableHeightPrevious = usableHeight
            }
        }
    }
}
