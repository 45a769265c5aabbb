/*
 * Inflates activity_about and does nothing more: it reads no extras, keeps no state and starts no
 * other screen.
 */
package com.quaviro.salonat

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * A plain screen about the app.
 */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
    }
}
