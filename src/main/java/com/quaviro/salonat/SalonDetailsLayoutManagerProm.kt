/*
 * Gives a RecyclerView a linear layout whose smooth scrolls are driven by a LinearSmoothScroller
 * slowed to 2000 ms per inch.
 */
package com.quaviro.salonat

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SalonDetailsLayoutManagerProm(private val salonDetails: SalonDetails, context: Context) :
        LinearLayoutManager(context) {

        override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State,
            position: Int
        ) {
            // The scroller is built from salonDetails, not from the context passed to the
            // superclass constructor.
            val smoothScroller = object : LinearSmoothScroller(salonDetails) {

                // Scroll speed in milliseconds per inch
                private val SPEED = 2000f

                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    return SPEED / displayMetrics!!.densityDpi
                }
            };
            // The target must be set before startSmoothScroll, which starts the scroller toward
            // that adapter position.
            smoothScroller.targetPosition = position;
            startSmoothScroll(smoothScroller);
        }
    }
