/*
 * Lays out a RecyclerView as a linear list and replaces its smooth scrolling with a scroller that
 * moves at a fixed time per inch.
 */
package com.quaviro.salonat

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SalonDetailsLayoutManager(private val salonDetails: SalonDetails, context: Context) :
    LinearLayoutManager(context) {

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val smoothScroller = object : LinearSmoothScroller(salonDetails) {

            // Scroll speed in milliseconds per inch
            private val SPEED = 2000f

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Milliseconds per pixel are the per-inch time over the screen dpi: at 480 dpi,
                // 2000 / 480 ≈ 4.17 ms, so scrolling 1000 pixels takes about 4.2 seconds.
                return SPEED / displayMetrics!!.densityDpi
            }
        };
        smoothScroller.targetPosition = position;
        startSmoothScroll(smoothScroller);
    }
}
