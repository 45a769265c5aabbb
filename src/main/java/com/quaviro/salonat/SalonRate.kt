/*
 * Lets a signed-in user rate a finished salon reservation on four star bars, with an optional
 * comment. On start it reads the user's uid from the local database, fetches that user's done
 * reservations over the network and fills a salon spinner whose entries after a leading prompt
 * line up with listResult by index. Picking a salon records that index in lastPosition and shows
 * the reservation's worker and service. The confirm button needs every bar at 1 or more and a
 * picked salon, then opens a dialog whose own confirm sends the rating, after which the list is
 * reloaded and the form cleared.
 */
package com.quaviro.salonat

import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.DoneReservations
import com.quaviro.salonat.helper.MarsApi

import java.util.HashMap

import kotlinx.coroutines.launch

class SalonRate : AppCompatActivity(){
    lateinit var rating_general:RatingBar
    lateinit var rating__service:RatingBar
    lateinit var rating_worker:RatingBar
    lateinit var rating_timing:RatingBar
    lateinit var worker_a:TextView
    lateinit var comment:EditText
    /**
     * Filled from the local database in onCreate; its "uid" entry identifies the user both when
     * loading reservations and when sending a rating.
     */
    private var user: HashMap<String, String> = HashMap()
    /**
     * Index 0 is always a prompt entry, so spinner position p maps to listResult[p - 1]; each load
     * replaces this with a fresh list rather than editing the old one.
     */
    var salonsnameb: MutableList<String> = mutableListOf("اختار الصالون المراد تقييمه")
    /**
     * Holds only the prompt until a salon is picked, then only the chosen reservation's single
     * service name.
     */
    var servicenameb: MutableList<String> = mutableListOf("اختار الخدمة")
    /**
     * Done reservations of the current user in the order the server returned them, set by each
     * successful load in onCreate or refreshData.
     */
    lateinit var listResult:List<DoneReservations>
    lateinit var servicesList:Spinner
    lateinit var salonList:Spinner
    /**
     * True only while a real salon, not the prompt, is selected; the confirm button refuses to
     * open the dialog otherwise.
     */
    var salonSelected = false
    /**
     * Index into listResult of the picked reservation, from which every id in the submitted rating
     * is read.
     */
    var lastPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_salon_rate)
        val db = DatabaseHandler(this)
        user = db.userDetails

        worker_a = findViewById(R.id.worker_a)
        rating_general = findViewById<RatingBar>(R.id.rating_general)
        rating__service = findViewById<RatingBar>(R.id.rating__service)
        rating_worker = findViewById<RatingBar>(R.id.rating_worker)
        rating_timing = findViewById<RatingBar>(R.id.rating_timing)


        servicesList = findViewById(R.id.services_a)
        servicenameb = mutableListOf("اختار الخدمة")

        // Starts with only the prompt; the coroutine below installs a new adapter once
        // reservations arrive.
        val salonListAdapter = ArrayAdapter(this, R.layout.listview1, salonsnameb)
        salonList = findViewById(R.id.salons_a)
        salonList.adapter = salonListAdapter
        salonList.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, pos: Int, p3: Long) {
                if(pos>0){ // start from 1
                    Toast.makeText(baseContext, "تم اختيار الصالون  " + salonsnameb[pos], Toast.LENGTH_SHORT).show()
                    salonSelected = true
                    lastPosition = pos - 1 // start from zero
                    // Example: with three reservations the spinner shows four entries, and picking
                    // position 2 sets lastPosition to 1 and shows listResult[1]'s service and
                    // worker.
                    servicenameb = mutableListOf(listResult[pos - 1].service_name!!)
                    worker_a.text = "اسم العامل: "+listResult[pos - 1].fname+"  "+listResult[pos - 1].lname
                    val servicesListAdapter = ArrayAdapter(this@SalonRate, R.layout.listview1, servicenameb)
                    servicesList.adapter = servicesListAdapter
                }else if(pos==0){
                    salonSelected = false
                }
            }
            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
        val servicesListAdapter = ArrayAdapter(this, R.layout.listview1, servicenameb)
        servicesList.adapter = servicesListAdapter
        lifecycleScope.launch {
            try {

                // A missing uid, or one that is not a number, throws here and lands in the catch,
                // leaving the salon spinner with only its prompt.
                val uid: Int = user["uid"]!!.toInt()

                listResult = MarsApi.retrofitService.getDoneReservation_user(uid)
                Log.d(ContentValues.TAG, "Message data DoneReservatios: " + Gson().toJson(listResult))

                salonsnameb = mutableListOf("اختار الصالون المراد تقييمه")
                for (i in listResult.indices) {
                    salonsnameb.add(listResult[i].salon_name!!)
                }
                val salonListAdapter = ArrayAdapter(this@SalonRate, R.layout.listview1, salonsnameb)
                salonList = findViewById(R.id.salons_a)
                salonList.adapter = salonListAdapter
            } catch (e: Exception) {
                Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)
            }
        }


        comment = findViewById(R.id.rating_comment)
        comment.setOnClickListener {
            comment.setTextColor(getResources().getColor(R.color.my_button_Color))
            comment.setText("")
        }
        val alertDialogTrigger: TextView = findViewById(R.id.rate_confirm)
        alertDialogTrigger.setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View) {
                // All four bars must be at least 1 before the dialog opens; they are checked again
                // when the dialog's own confirm is tapped.
                if(rating_general.rating>=1 &&  rating__service.rating>=1 && rating_worker.rating>=1 && rating_timing.rating>=1){
                    if(salonSelected == true){
                    Log.d(ContentValues.TAG, "Message data DoneReservatios: "+listResult[lastPosition].salon_id+"&& service"+listResult[lastPosition].service_name)

                    // setup the alert builder
                    val dialogView = layoutInflater.inflate(R.layout.dialog_rate, null)
                    val rateDialog = AlertDialog.Builder(this@SalonRate)
                        .setView(dialogView)
                        .setCancelable(true)
                        .create()


                    val rate_confirm_dialoge: TextView = dialogView.findViewById(R.id.dialoge_rate_confirm)
                    rate_confirm_dialoge.setOnClickListener(object:View.OnClickListener {
                        override fun onClick(v: View) {
                            if(rating_general.rating>=1 &&  rating__service.rating>=1 && rating_worker.rating>=1 && rating_timing.rating>=1) {
                                // Off until the answer is in, so a second tap does not send the rating again.
                                v.isEnabled = false
                                lifecycleScope.launch {
                                    try {

                                        val uid: String = user["uid"]!!
                                        // Besides the user's own uid, the reservation's uid,
                                        // salon, parent and child ids and the reservation id
                                        // itself are sent, all taken from the picked reservation.
                                        val u = listResult[lastPosition].uid.toString()
                                        val csal = listResult[lastPosition].salon_id.toString()
                                        val pid = listResult[lastPosition].parent_id.toString()
                                        val chid = listResult[lastPosition].child_id.toString()
                                        // Float ratings go out as strings, so four stars is sent
                                        // as "4.0".
                                        val rgen = rating_general.rating.toString()
                                        val rser = rating__service.rating.toString()
                                        val rwork = rating_worker.rating.toString()
                                        val rtim = rating_timing.rating.toString()
                                        val comm = comment.text.toString()
                                        val rid = listResult[lastPosition].id.toString()


                                        val status = MarsApi.retrofitService.rateSalon(uid, u, csal, pid, chid, rgen, rser, rwork, rtim, comm, rid)
                                        Log.d(ContentValues.TAG, "Message data DoneReservatios: "+"status"+Gson().toJson(status))

                                        // On success the dialog closes, the reservation list is
                                        // reloaded and the bars and comment are cleared. On
                                        // failure the dialog stays open, its confirm on again.
                                        rateDialog.dismiss()
                                        refreshData()
                                        resetValues()

                                    } catch (e: Exception) {
                                        Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)
                                        v.isEnabled = true
                                        Toast.makeText(baseContext, "فشل في إرسال التقييم!", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }else{
                                Toast.makeText(baseContext, "يجب ان يكون جميع التقييمات اكبر من 1", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                    // create and show the alert dialog
                    var window = rateDialog.window
                    // The window exists once create() has run; the transparent background leaves
                    // only the dialog_rate layout's own background visible.
                    window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                    rateDialog.show()
                    }else{
                        Toast.makeText(baseContext, "يجب اختيار صالون على الاقل", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(baseContext, "يجب ان يكون جميع التقييمات اكبر من 1", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Setting every bar back to 0 means the at-least-1 check blocks another submission until the
     * user rates again.
     */
    fun resetValues(){
            rating_general.rating = 0F;
            rating__service.rating = 0F;
            rating_worker.rating = 0F;
            rating_timing.rating = 0F;
            comment.setText("");
    }
    /**
     * Repeats the load from onCreate and also resets the service spinner to just its prompt; a
     * failure is only logged, so the previous list and adapters stay in place.
     */
    fun refreshData(){
        lifecycleScope.launch {
            try {

                val uid: Int = user["uid"]!!.toInt()

                listResult = MarsApi.retrofitService.getDoneReservation_user(uid)
                Log.d(ContentValues.TAG, "Message data DoneReservatios: " + Gson().toJson(listResult))

                salonsnameb = mutableListOf("اختار الصالون المراد تقييمه")
                for (i in listResult.indices) {
                    salonsnameb.add(listResult[i].salon_name!!)
                }
                val salonListAdapter = ArrayAdapter(this@SalonRate, R.layout.listview1, salonsnameb)
                salonList = findViewById(R.id.salons_a)
                salonList.adapter = salonListAdapter
                    servicenameb = mutableListOf("اختار الخدمة")
                    val servicesListAdapter = ArrayAdapter(this@SalonRate, R.layout.listview1, servicenameb)
                    servicesList.adapter = servicesListAdapter
            } catch (e: Exception) {
                Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)
            }
        }
    }
    /**
     * Starts userHome and finishes this screen, instead of the default back behaviour, so where
     * the user lands does not depend on the back stack.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, userHome::class.java))
        finish()
    }
}
