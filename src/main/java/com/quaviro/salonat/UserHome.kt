/*
 * Builds the client's home in onCreate. It asks for location access, starts MyLocation's
 * current-location lookup, fetches all salons through MarsApi into a BarberAdapter and wires the
 * search box to that adapter's filter. The navigation texts open the other client screens; three
 * of them finish this activity, while the salon list one does not. A tapped salon row opens
 * SalonDetails.
 */
package com.quaviro.salonat

import android.Manifest
import android.content.ContentValues.TAG
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.erp.android.mtsc.features.MyLocation
import com.quaviro.salonat.adapters.BarberAdapter
import com.quaviro.salonat.helper.MarsApi
import com.quaviro.salonat.salon.AllSalonsActivity

import kotlinx.coroutines.launch

/**
 * Request code passed with the location permission request in onCreate.
 */
private const val REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE = 34

/**
 * The client's home: the salons with a search over their services, and the entries to the
 * client's other screens.
 */
class userHome : AppCompatActivity(), BarberAdapter.CellclickListener {

    /**
     * Null until the salon fetch succeeds. The search listeners call it through ?., so queries
     * typed earlier, or after a failed fetch, do nothing.
     */
    private var salonAdapter: BarberAdapter? = null
    var myLocation: MyLocation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_home)

        // Asks for both permissions when either is missing. The request only shows a system
        // prompt, and onCreate goes on to MyLocation at once without waiting for the user's
        // answer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE
            )
        }
        myLocation = MyLocation(this)
        myLocation!!.getcurrentLocation()

        val recyclerView = findViewById<RecyclerView>(R.id.home_salons_list)
        recyclerView.layoutManager = LinearLayoutManager(this)

        val searchView = findViewById<SearchView>(R.id.home_search)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit and every text change both feed the same filter, and returning false leaves
            // SearchView's default handling in place.
            override fun onQueryTextSubmit(query: String): Boolean {
                salonAdapter?.filter?.filter(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                salonAdapter?.filter?.filter(newText)
                return false
            }
        })

        // ShowReservations, Promotions and SalonRate come back by starting userHome anew, so this
        // one finishes when it opens them.
        findViewById<TextView>(R.id.home_reservations).setOnClickListener {
            startActivity(Intent(this, ShowReservations::class.java))
            finish()
        }
        findViewById<TextView>(R.id.home_promotions).setOnClickListener {
            startActivity(Intent(this, Promotions::class.java))
            finish()
        }
        findViewById<TextView>(R.id.home_rate).setOnClickListener {
            startActivity(Intent(this, SalonRate::class.java))
            finish()
        }
        // Unlike the three texts above, this one does not finish, so Back from AllSalonsActivity
        // returns to this same instance.
        findViewById<TextView>(R.id.home_my_salons).setOnClickListener {
            startActivity(Intent(this, AllSalonsActivity::class.java))
        }

        lifecycleScope.launch {
            try {
                // Fetched once per onCreate. A failure is only logged, which leaves the list empty
                // and the adapter null.
                val listResult = MarsApi.retrofitService.getAllSalons("token")
                Log.d(TAG, "Message data salons: " + listResult.size)
                // toMutableList gives the ArrayList that the adapter's filter casts its results to.
                salonAdapter = BarberAdapter(listResult.toMutableList(), this@userHome, this@userHome)
                recyclerView.adapter = salonAdapter
            } catch (e: Exception) {
                Log.d(TAG, "Message data payloadnotcon: " + e.message)
            }
        }
    }

    /**
     * The adapter has already written "salonName" and "id_salon", which SalonDetails reads. Its
     * Back starts userHome anew.
     */
    override fun onCellClickListener(
        position: Int,
        view: View,
        isLongPress: Boolean,
        isImageExist: Boolean
    ) {
        startActivity(Intent(this, SalonDetails::class.java))
        finish()
    }
}
