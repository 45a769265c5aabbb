/*
 * Reads the device's last known location through the Google Play fused location client and keeps
 * it in the public latitude and longitude fields. The constructor checks the location permissions
 * and logs what it finds, then creates the client. getcurrentLocation must be called after
 * construction. It fills the fields later, when the location task completes, so readers see 0.0
 * until then.
 */
package com.erp.android.mtsc.features

import android.Manifest
import android.content.ContentValues.TAG
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task

private const val REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE = 34

class MyLocation(context: Context?) {
    /**
     * These start at 0.0 and stay there until a completed lookup returns a non-null location.
     */
    var latitude:Double=0.0
    var longitude:Double=0.0

    private var currentLocation: Location? = null
    val FINE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION
    private var context: Context? = null
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    init {
        this.context = context
        // Coarse permission is checked first, and fine permission only inside that branch; each
        // outcome is logged, and no permission is requested here.
        if ((context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            Log.d(TAG, "the Location if1")
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "the Location if2")
            }

        }
        else {
            requestForegroundPermissions()
            Log.d(TAG, "the Location no if")
        }


        // The context must be non-null, because !! throws NullPointerException on null.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context!!)
    }



    fun getcurrentLocation() {

        try {
            if (fusedLocationProviderClient != null) {
                val location: Task<Location>
                location = fusedLocationProviderClient.lastLocation
                // The listener runs later on the main thread, so latitude and longitude are not
                // yet set when this method returns.
                location.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        Log.d(TAG, "onComplete: found last location")
                        currentLocation = task.result
                        Log.d(TAG, "onComplete: found last location"+task.result)
                        // lastLocation can succeed with a null result when no location is cached,
                        // and the previous coordinates are then kept.
                        if (currentLocation != null) {
                            latitude = currentLocation!!.latitude!!
                           longitude= currentLocation!!.longitude!!
                        }


                    } else {
                        Log.d(TAG, "onComplete: failed in get last location")

                    }

                }
            }

        } catch (e: SecurityException) {
            // This is thrown when location permission is missing at call time; the fields keep
            // their previous values.
            Log.d(TAG, "getDeviceLocation: SecurityException")
        }
    }

    private fun requestForegroundPermissions() {
        if (!foregroundPermissionApproved())
            Log.d(TAG, "Request foreground only permission")


    }

    private fun foregroundPermissionApproved(): Boolean {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
            context!!,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
}
