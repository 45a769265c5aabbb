package com.quaviro.salonat

import android.view.View
import android.widget.TextView

/**
 * Top-level lateinit: reading it before assignment throws UninitializedPropertyAccessException.
 */
lateinit var mControlsView: View
lateinit var press_here:TextView
