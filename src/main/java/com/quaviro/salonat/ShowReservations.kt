/*
 * Lists the signed-in user's reservations and turns a tapped one into a follow-up screen. onCreate
 * reads the user's uid from DatabaseHandler, fetches that user's reservations through MarsApi
 * inside lifecycleScope, orders them by done and hands them to ClientReservationsShowAdapter.
 * onReservationCellClickListener picks one of three confirm dialogs from the "Done" int in
 * sharedPrefFile. Confirming stores "showReservation" under "from_which_screen" and opens
 * SalonReservation or SalonRate with the given service list. The back text and the system Back
 * both start userHome anew and finish this activity.
 */
package com.quaviro.salonat

import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quaviro.salonat.adapters.ClientReservationsShowAdapter
import com.quaviro.salonat.database.MsalonServiceSend
import com.quaviro.salonat.database.Reservations
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.MarsApi
import kotlinx.coroutines.launch

class ShowReservations : AppCompatActivity(), ClientReservationsShowAdapter.ShowReservationsCellclickListener{


/**
 * Assigned only after the fetch succeeds, so it stays uninitialized when the request fails and
 * must not be read outside that success path.
 */
lateinit var rec_clientreservations:RecyclerView
private var clientshowreservationsAdapter: ClientReservationsShowAdapter? = null
private var user: HashMap<String,String> = HashMap()
override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_show_reservations)
    val sharedPref = getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
    var user_id :String?
    val db = DatabaseHandler(this)
    user = db.userDetails
     user_id = user["uid"]

    var shared_user_reservations:MutableList<Reservations> = arrayListOf()


    var gson: Gson = Gson()

    var from_which_screen = sharedPref.getString("from_which_screen","salonDetails")
    val rows: String? = sharedPref.getString("res", "")
    if (!rows.isNullOrEmpty()) {
        var user_reservation: Reservations = gson.fromJson(rows, Reservations::class.java)
    }

shared_user_reservations= arrayListOf()
lifecycleScope.launch {
    try {

        // A missing uid fails the !! and a non-numeric one fails toInt. Both throw inside the try,
        // so they end at the catch below like a network error, and no adapter is set.
        val list = MarsApi.retrofitService.getReservation_user(user_id!!.toInt())

        val gson = Gson()
        val json = gson.toJson(list)

        for (item in list) {
            shared_user_reservations.add(item)
        }
        // Together with the reversal below, this gives ascending done order. The descending sort
        // is stable, so equal-done items keep server order here and the reversal then flips them:
        // server order A, B with equal done ends as B, A.
        shared_user_reservations = shared_user_reservations.sortedByDescending {it.done}.toMutableList()

        shared_user_reservations= shared_user_reservations.reversed().toMutableList()

        rec_clientreservations=findViewById(R.id.rec_clientreservations)
        // The adapter is attached in one step after the list is complete, so it never sees a
        // partly filled list.
        clientshowreservationsAdapter= ClientReservationsShowAdapter(shared_user_reservations,this@ShowReservations,this@ShowReservations)
        rec_clientreservations.adapter=clientshowreservationsAdapter
        Log.d(TAG,"Message data mainservices: "+json)

    }catch (e:Exception){
        Log.d(TAG,"Message data payloadnotcon3: " + e.message)
    }
}

    var txt_back = findViewById<TextView>(R.id.txt_back)
    txt_back.setOnClickListener {
        val intent = Intent(this, userHome::class.java)
        startActivity(intent)
        finish()
    }
}
    /**
     * Same as the back text: it replaces the default pop with a fresh userHome, because userHome
     * finished when it opened this screen.
     */
    override fun onBackPressed(){
        val intent = Intent(this, userHome::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Chooses the dialog by the int stored under "Done" in sharedPrefFile at the moment of the
     * click, defaulting to 0 when absent. Values 0 and 2 both lead to SalonReservation through
     * different layouts, 1 leads to SalonRate, and any other value shows nothing.
     */
    override fun onReservationCellClickListener(
        sentMutableList: List<MsalonServiceSend>?,
        position: Int,
        v: View,
        b1: Boolean,
        map: Boolean
    ) {

        val sharedPref = getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
        // One editor is shared by all three confirm handlers, and each writes "from_which_screen"
        // through it.
        val editor=sharedPref.edit()


        var done_state =sharedPref.getInt("Done",0)



        if(done_state==0){
            val   someview = layoutInflater.inflate(R.layout.dialog_confirm_update_blue, null)
            val alertdialog = AlertDialog.Builder(this).setView(someview).setCancelable(true).create()
            // Clears the dialog window's default background so only the inflated layout's own
            // shape shows.
            alertdialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val diag_back=someview.findViewById<TextView>(R.id.diag_back)
            diag_back.setOnClickListener {
                alertdialog.dismiss()
            }
            val diag_confirm=someview.findViewById<TextView>(R.id.diag_confirm)
            diag_confirm.setOnClickListener {


                editor.putString("from_which_screen","showReservation")

                val intent = Intent(this, SalonReservation::class.java)

                // List is not Serializable. Copying into ArrayList picks the
                // Serializable putExtra overload.
                intent.putExtra("sentMutableList", ArrayList(sentMutableList))
                // commit writes synchronously, so "from_which_screen" is already persisted when
                // the next activity starts.
                editor.commit()
                startActivity(intent)
                // finish drops this screen from the task, so it is not left underneath the opened
                // screen.
                finish()
                alertdialog.dismiss()

            }
            alertdialog.show()
        }else if(done_state==1){


            val   someview = layoutInflater.inflate(R.layout.dialog_confirm_rate_green, null)
            val alertdialog = AlertDialog.Builder(this).setView(someview).setCancelable(true).create()
            alertdialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val diag_back1=someview.findViewById<TextView>(R.id.diag_back1)
            diag_back1.setOnClickListener {
                alertdialog.dismiss()
            }
            val diag_confirmgreen=someview.findViewById<TextView>(R.id.diag_confirmgreen)
            diag_confirmgreen.setOnClickListener {
                editor.putString("from_which_screen","showReservation")

                val intent = Intent(this, SalonRate::class.java)

                intent.putExtra("sentMutableList", ArrayList(sentMutableList))
                editor.commit()
                startActivity(intent)
                finish()
                alertdialog.dismiss()

            }
            alertdialog.show()
        }else if(done_state==2){
            // Done 2 uses its own green layout and view ids, yet confirms to the same
            // SalonReservation screen as Done 0.
            val   someview = layoutInflater.inflate(R.layout.dialog_confirm_update_green, null)
            val alertdialog = AlertDialog.Builder(this).setView(someview).setCancelable(true).create()
            alertdialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val diag_back2=someview.findViewById<TextView>(R.id.diag_back2)
            diag_back2.setOnClickListener {
                alertdialog.dismiss()
            }
            val diag_confirm_red=someview.findViewById<TextView>(R.id.diag_confirm_red)
            diag_confirm_red.setOnClickListener {
                editor.putString("from_which_screen","showReservation")


                val intent = Intent(this, SalonReservation::class.java)

                intent.putExtra("sentMutableList", ArrayList(sentMutableList))
                editor.commit()
                startActivity(intent)
                finish()
                alertdialog.dismiss()
            }
            alertdialog.show()
        }

    }




}
