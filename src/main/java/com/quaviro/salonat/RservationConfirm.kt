/*
 * Shows the reservation confirmation screen and loads any stored draft reservation from shared
 * preferences with Gson. It offers links to the reservations list or back to salon details.
 * Neither link finishes this screen, so pressing back returns here.
 */
package com.quaviro.salonat

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.quaviro.salonat.database.Reservations

class RservationConfirm : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rservation_confirm)

        val sharedPreferences: SharedPreferences =
            this.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)

        val gson= Gson()
        // This default Reservations object is kept when no draft is stored.
        var reservation= Reservations()
        // "" when no draft was stored: nothing to parse then.
        var reservationJson=sharedPreferences.getString("res", "")
        if (!reservationJson.isNullOrEmpty()) {
            // fromJson throws on malformed JSON, and nothing here catches it.
            reservation=gson.fromJson(reservationJson, Reservations::class.java)
        }



        val back = findViewById<TextView>(R.id.txt_back)
        back.setOnClickListener {

            val intent = Intent(this, ShowReservations::class.java)
            this.startActivity(intent)

        }
        val new = findViewById<TextView>(R.id.new_service_but)
        new.setOnClickListener {

            val intent = Intent(this, SalonDetails::class.java)
            this.startActivity(intent)

        }

    }
}
