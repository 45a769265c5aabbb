/*
 * Shows the reservations of one salon at a time, chosen from the salons of the user stored in
 * DatabaseHandler, and lets the user narrow them to one day and look at them split into quarter
 * hours. onCreate takes the starting salon from shared preferences, loads the user's salons into a
 * spinner whose first entry is a prompt, and wires a date filter to a click on sub_title_res.
 * showReservinSalon runs two independent requests, one for reservations and one for the salon's
 * working hours, which share resList, hours and salon_id_choced; ShowReservationAdapter is drawn
 * only once hours exists. A cell click from that adapter comes back to
 * onShowReservationCellClickListener2, which groups the list it is handed by minute and shows the
 * groups in a dialog.
 */
package com.quaviro.salonat.salon

import android.content.ContentValues
import android.content.ContentValues.TAG
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quaviro.salonat.R
import com.quaviro.salonat.adapters.BarberReservationsShowAdapter
import com.quaviro.salonat.adapters.ShowReservationAdapter
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.database.MsalonServiceSend
import com.quaviro.salonat.database.Reservations
import com.quaviro.salonat.database.SalonDataDetails
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.HoursTable
import com.quaviro.salonat.helper.MarsApi
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Implements both adapter click interfaces so it can pass itself as the listener to
 * ShowReservationAdapter and BarberReservationsShowAdapter.
 */
class ReservationAllSallonsActivity : AppCompatActivity(),
    ShowReservationAdapter.ShowReservationCellclickListener2, BarberReservationsShowAdapter.ShowReservationsCellclickListener {
    lateinit var sub_title_res: TextView
    lateinit var day_date: DatePicker
    lateinit var recyclerView: RecyclerView
    lateinit var sectionServicesAdapter: ShowReservationAdapter
    /**
     * Hour rows for the current salon; null until the first salon details request succeeds, and
     * after a salon switch it still holds the previous salon's rows until the new ones arrive.
     */
    var hours: MutableList<HoursTable>? = null

    /**
     * All reservations of the chosen salon; emptied at the start of each showReservinSalon call
     * and refilled when the reservation request returns.
     */
    var resList: MutableList<Reservations> = ArrayList()
    /**
     * Subset of resList whose reservation_date equals the day in the picker, rebuilt on each
     * filter click.
     */
    var resListToRemmain: MutableList<Reservations> = ArrayList()
    private var user = HashMap<String, String>()


    var salonname = ""
    /**
     * -1 means no salon picked yet; afterwards it holds the id that both requests read and that
     * late answers are checked against.
     */
    internal var salon_id_choced:Int = -1
    /**
     * Spinner index of the chosen salon, which is its index in listResultBarber plus one because
     * index 0 is the prompt entry.
     */
    internal var salon_id_choced_position:Int = 0
    var id_salon: Int = 0
    /**
     * Index 0 is always the prompt entry, so salon k of listResultBarber sits at index k+1.
     */
    var salonsnameb: MutableList<String> = mutableListOf("اختار الصالون المراد عرض حجوزاته")
    lateinit var listResultBarber:List<Barber>
    var salonList:Spinner? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation_all_sallons)

        val db = DatabaseHandler(this)
        // Get User details
         this.user = db.userDetails

        // Always true here because the field starts at -1 in every new instance; the starting
        // salon is the saved id_salon, or 0 when none is stored.
        if(salon_id_choced == -1){
            val sharedPreferences = getSharedPreferences("sharedPrefFile",
                Context.MODE_PRIVATE)
            if (sharedPreferences != null) {
                salonname = sharedPreferences.getString("salonName", "000").toString()
                id_salon = sharedPreferences.getInt("id_salon", 0)
                Log.d(TAG, "Message data salonId "+id_salon)
                salon_id_choced = id_salon
            }
        }
        // Starts loading before the views below are looked up; the coroutines touch recyclerView
        // only after their requests return, by which time the rest of onCreate has assigned it.
        showReservinSalon(salon_id_choced)
        salonList = findViewById<Spinner>(R.id.salons_res)
           lifecycleScope.launch {
            try {
                // Fetch the salons of this user
                listResultBarber = MarsApi.retrofitService.getSalonLight_user( user["uid"]!!.toInt() )
                Log.d(ContentValues.TAG, "Message data DoneReservatios: " + Gson().toJson(listResultBarber))
                salonsnameb = mutableListOf("اختار الصالون المراد عرض حجوزاته")
                // Adds each salon name after the prompt and remembers where the current salon
                // landed; with no match the position stays 0 and the prompt is shown. Example: a
                // current id equal to the id at list index 1 gives position 2.
                listResultBarber.indices.forEach {
                    salonsnameb.add(listResultBarber[it].name.toString())
                    if (listResultBarber[it].id == salon_id_choced)
                        salon_id_choced_position = (it+1)
                }

                val aa: ArrayAdapter<String?> = ArrayAdapter<String?>(
                    this@ReservationAllSallonsActivity, R.layout.listview1, salonsnameb
                )

                salonList?.adapter = aa
                salonList!!.setSelection(salon_id_choced_position);


                salonList!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // Picking the prompt at position 0 does nothing; any other position maps
                        // back to listResultBarber[position-1], which becomes the current salon
                        // and reloads reservations and hours.
                        if(position >0){
                            Toast.makeText(baseContext, "تم اختيار الصالون  " + salonsnameb[position], Toast.LENGTH_SHORT).show()
                            salon_id_choced = listResultBarber[position-1].id
                            showReservinSalon(salon_id_choced)
                        }

                    }
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }


                salonList?.adapter = aa
                salonList!!.setSelection(salon_id_choced_position);



            } catch (ce: Exception) {
                // Any failure of the salon request or of building the spinner above ends up here
                // and is only logged.
                Log.d(TAG, "Message data payloadnotcon3: " + ce.message)
            }
        }




        recyclerView = findViewById(R.id.delivery_list_reservation1)
        day_date = findViewById(R.id.day_date)
        sub_title_res = findViewById(R.id.sub_title_res)
        val c = Calendar.getInstance()

        // Filtering happens only on this click, never when the picker changes, because the picker
        // is initialised with a null listener.
        sub_title_res.setOnClickListener {

            //month start from 0 to 11
            val month = day_date.month+1
            Toast.makeText(baseContext, "تم اختيار التاريخ  " +day_date.year+":"+month+":"+day_date.dayOfMonth, Toast.LENGTH_SHORT).show()

            // A new list on each click, so results of earlier filters never accumulate.
            resListToRemmain = ArrayList()
            // When resList is empty the range 0..-1 has no elements and the adapter is built over
            // an empty list.
            for (y in 0..resList.size-1){
                // search
                val date_str_i = resList[y].reservation_date
                val format = SimpleDateFormat("dd.MM.yyyy", Locale.US)
                val dd_i = format.parse(date_str_i)

                // Builds the picked day in the same dd.MM.yyyy pattern, padding only the month; an
                // unpadded day still parses because a dot follows it. Example: day 5 with month
                // index 2 gives month 3 and the text 5.03 followed by the year.
                var picked_date_str = day_date.dayOfMonth.toString()+"."
                if(month<10) picked_date_str +="0"
                 picked_date_str += month.toString()+"."+day_date.year.toString()

                val picked_date = format.parse(picked_date_str)
                Log.d(TAG, "Message data setDate1:  ${picked_date}")
                Log.d(TAG, "Message data setDate1:  ${picked_date_str}")
                Log.d(TAG, "Message data setDate1:  ${date_str_i}")
                Log.d(TAG, "Message data setDate1:  ${dd_i}")


                // Both values parse to midnight in the default time zone, so compareTo is 0
                // exactly when day, month and year match.
                if( (dd_i.compareTo(picked_date)) == 0){
                    resListToRemmain.add(resList[y])
                }
            }

            // Needs the working-hours request to have finished; before that, or if it failed,
            // hours is null and nothing is drawn.
            sectionServicesAdapter = ShowReservationAdapter(hours ?: return@setOnClickListener,resListToRemmain, this , this)
            recyclerView.adapter = sectionServicesAdapter


        }
        // Shows today's date; with the null listener a new date has no effect until sub_title_res
        // is clicked.
        day_date.init(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),null)

    }

    /**
     * Reloads reservations and working hours for the given salon. The requests read the field
     * salon_id_choced, and each answer is dropped when the parameter no longer equals that field.
     * The two coroutines run independently and either may finish first; the one that draws last
     * shows both the new hours and the new reservations.
     */
    fun showReservinSalon(salonIdChoced :Int){
        // Cleared first so that, if the hours coroutine finishes first, it draws no reservations
        // of the previous salon.
        resList = ArrayList()

        lifecycleScope.launch {
            try {
                // Fetch the reservations of the chosen salon
                val list: List<Reservations> = MarsApi.retrofitService.getSalonReservations(salon_id_choced)
                // An answer for a salon chosen before the current one is dropped.
                if (salonIdChoced != salon_id_choced) return@launch
                Log.d(ContentValues.TAG, "Message data id_salon:  hey0" + id_salon)
                Log.d(ContentValues.TAG, "Message data getSalonReservations:  hey0" + Gson().toJson(list))

                resList =list?.toMutableList() ?: mutableListOf()


                // On a first load, if the details have not arrived yet, hours!! throws and the
                // catch below logs it; the hours coroutine then draws with this resList when it
                // completes.
                sectionServicesAdapter = ShowReservationAdapter(hours!!,resList, this@ReservationAllSallonsActivity , this@ReservationAllSallonsActivity)
                recyclerView.adapter = sectionServicesAdapter



            } catch (ce: Exception) {
                Log.d(TAG, "Message data hghg: " + ce.message)
            }
        }

        lifecycleScope.launch {
            try {
                // Fetch the salon details to build its working hours
                val  d: SalonDataDetails = MarsApi.retrofitService.getSalonDetails(salon_id_choced.toString())
                if (salonIdChoced != salon_id_choced) return@launch
                Log.d(ContentValues.TAG, "Message data id_salon:  hey0" + id_salon)
                Log.d(ContentValues.TAG, "Message data mainservices:  hey0" + Gson().toJson(d))

                // Only the text before the first colon is used, so minutes are ignored; a null
                // time or a non-numeric hour throws and leaves hours as it was.
                val st_h = d.work_time_start!!.split(":")[0]
                val end_h = d.work_time_end!!.split(":")[0]
                val start_hour: Int = st_h.toInt()
                val end_hour: Int   = end_h.toInt()


                hours = ArrayList<HoursTable>()
                // One row per hour from start_hour to end_hour+12 inclusive. Example: start 9:00
                // and end 10:00 give hours 9 through 22, fourteen rows.
                for(i in start_hour .. end_hour+12 ){
                    hours!!.add(HoursTable(i))
                }

                Log.d("baseContext", "hours: "+(Gson().toJson(hours)))

                // Uses whatever resList holds now, which is empty if the reservations have not
                // arrived yet; the reservation coroutine redraws when they do.
                sectionServicesAdapter = ShowReservationAdapter(hours!!,resList, this@ReservationAllSallonsActivity , this@ReservationAllSallonsActivity)
                recyclerView.adapter = sectionServicesAdapter


            } catch (ce: Exception) {
                Log.d(TAG, "Message data hghg: " + ce.message)
            }
        }

    }





    /**
     * Called back by ShowReservationAdapter with a list of reservations. The no_res value from
     * shared preferences selects the dialog: 0 shows a plain notice, and any other value,
     * including -1 when the key is absent, shows the quarter-hour breakdown.
     */
    override fun onShowReservationCellClickListener2(sentMutableList: List<Reservations>,
                                                     position: Int, v: View, b1: Boolean, map: Boolean) {

        val sharedPreferences =
            getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)

        var act_res_num = 0

        act_res_num = sharedPreferences.getInt("no_res",-1)

        if(act_res_num == 0){

            val view2 = layoutInflater.inflate(R.layout.dialog_services_inform, null)
            val builder = AlertDialog.Builder(this)
                .setView(view2)
                .setCancelable(true)
            val  dialog = builder.create()
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val search_enter = view2.findViewById<TextView>(R.id.diag_confirm_search2)

            search_enter.setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
        }else {

            var res_00 = 0
            var res_15 = 0
            var res_30 = 0
            var res_45 = 0

            var search_enter_00 = mutableListOf<Reservations>()
            var search_enter_15 = mutableListOf<Reservations>()
            var search_enter_30 = mutableListOf<Reservations>()
            var search_enter_45 = mutableListOf<Reservations>()

            // Sorts each reservation into a quarter by its minutes, which may be followed by a
            // space and a suffix. Example: a time of 10:37 followed by a space and a letter gives
            // 37, which goes to the 30 group.
            for (i in 0..sentMutableList.size - 1) {
                // for minute
                val reservation_time = sentMutableList[i].reservation_time
                // The destructuring needs at least two parts, so a reservation_time without a
                // colon throws IndexOutOfBoundsException.
                val (_, end_minute) = reservation_time!!.split(":")
                var min_mint = (end_minute.split(" "))[0]
                if (min_mint.toInt() < 15) {
                    res_00 += 1
                    search_enter_00.add(sentMutableList[i])
                } else if (min_mint.toInt() >= 15 && min_mint.toInt() < 30) {
                    res_15 += 1
                    search_enter_15.add(sentMutableList[i])
                } else if (min_mint.toInt() >= 30 && min_mint.toInt() < 45) {
                    res_30 += 1
                    search_enter_30.add(sentMutableList[i])
                } else if (min_mint.toInt() >= 45) {
                    res_45 += 1
                    search_enter_45.add(sentMutableList[i])
                }
            }

            val view2 = layoutInflater.inflate(R.layout.dialog_services_inform02, null)
            val builder = AlertDialog.Builder(this)
                .setView(view2)
                .setCancelable(true)
            val dialog = builder.create()

            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val search_enter=   view2.findViewById<TextView>(R.id.diag_confirm_search2)

            search_enter.setOnClickListener {
                dialog.dismiss()
            }
            // The hour on all four labels comes from the first reservation only, so this branch
            // needs a non-empty list.
            val enter_ho = sentMutableList[0].reservation_time
            val start_hour_str = enter_ho!!.split(":")[0]
            val hour = start_hour_str.toInt()
            val search_id=  view2.findViewById<TextView>(R.id.diag_input_text2)



            // Appends the no_res value to the label text set in the layout.
            search_id.setText("" + search_id.text.toString() + " : " + act_res_num)

           val text_00=  view2.findViewById<TextView>(R.id.diag_view_text00)

            val text_15= view2.findViewById<TextView>(R.id.diag_view_text15)
            val text_30= view2.findViewById<TextView>(R.id.diag_view_text30)
            val text_45 = view2.findViewById<TextView>(R.id.diag_view_text45)
            text_00.setText(""+hour + ":00")
            text_15.setText(""+hour + ":15")
            text_30.setText(""+hour + ":30")
            text_45.setText(""+hour + ":45")
            val end_hour_pm_am = sentMutableList[0].reservation_time!!

            // The suffix comes from the last character of the first reservation's time: ص is kept,
            // anything else gets م.
            if (end_hour_pm_am.last() == 'ص') {

                text_00.setText(""+text_00.getText().toString() + " ص")
                text_15.setText(""+text_15.getText().toString() + " ص")
                text_30.setText(""+text_30.getText().toString() + " ص")
                text_45.setText(""+text_45.getText().toString() + " ص")

            } else {
                text_00.setText(""+text_00.getText().toString() + " م")
                text_15.setText(""+text_15.getText().toString() + " م")
                text_30.setText(""+text_30.getText().toString() + " م")
                text_45.setText(""+text_45.getText().toString() + " م")
            }

            val text_00_acn= view2.findViewById<TextView>(R.id.diag_view_text00_1)

            val text_15_acn=  view2.findViewById<TextView>(R.id.diag_view_text15_1)
            val text_30_acn= view2.findViewById<TextView>(R.id.diag_view_text30_1)
            val text_45_acn= view2.findViewById<TextView>(R.id.diag_view_text45_1)

            // Each count label keeps its layout text and gains the number of reservations in that
            // quarter.
            text_00_acn.setText(""+text_00_acn.getText().toString() + " : " + res_00)
            text_15_acn.setText(""+text_15_acn.getText().toString() + " : " + res_15)
            text_30_acn.setText(""+text_30_acn.getText().toString() + " : " + res_30)
            text_45_acn.setText(""+text_45_acn.getText().toString() + " : " + res_45)
            dialog.show()



            // A second dialog from another layout; its count label is rewritten by the quarter
            // clicks below.
            val view3 = layoutInflater.inflate(R.layout.dialog_services_inform2, null)
            val builder1 = AlertDialog.Builder(this)
                .setView(view3)
                .setCancelable(true)
            val dialog1 = builder1.create()
            dialog1.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val booked_count_text=  view3.findViewById<TextView>(R.id.diag_input_text2)


            val search_enter_dd=  view3.findViewById<TextView>(R.id.diag_confirm_search2)

            val recyclerViewDialog = view3.findViewById<RecyclerView>(R.id.rec_diagtreservations)
            val recyclerViewSection_0  = view2.findViewById<RecyclerView>(R.id.rec_diagtreservations_00)
            val recyclerViewSection_15 = view2.findViewById<RecyclerView>(R.id.rec_diagtreservations_15)
            val recyclerViewSection_30 = view2.findViewById<RecyclerView>(R.id.rec_diagtreservations_30)
            val recyclerViewSection_45 = view2.findViewById<RecyclerView>(R.id.rec_diagtreservations_45)
            // true means the section is still hidden, so the first click shows it and the next one
            // hides it again.
            var recclicbol_00 = true
            var recclicbol_15 = true
            var recclicbol_30 = true
            var recclicbol_45 = true




            search_enter_dd.setOnClickListener {
                dialog1.dismiss()
            }

            // Each quarter click toggles its section list inside the breakdown dialog, writes that
            // quarter's count into the second dialog's label and binds a new adapter over that
            // quarter's reservations.
            text_00.setOnClickListener {

                 if(recclicbol_00) recyclerViewSection_0.visibility = View.VISIBLE
                 else recyclerViewSection_0.visibility = View.GONE
                recclicbol_00 = !recclicbol_00


                booked_count_text.setText("عدد الخدمات المحجوزة : " + res_00)
                // Create the adapter bound to the reservations of this quarter hour
                val sectionServicesAdapt = BarberReservationsShowAdapter(search_enter_00, this@ReservationAllSallonsActivity , this@ReservationAllSallonsActivity)

                // Attach the adapter to the recyclerview to populate items


                recyclerViewSection_0.adapter = sectionServicesAdapt

            }

            text_15.setOnClickListener {

                if(recclicbol_15) recyclerViewSection_15.visibility = View.VISIBLE
                else recyclerViewSection_15.visibility = View.GONE
                recclicbol_15 = !recclicbol_15
                booked_count_text.setText("عدد الخدمات المحجوزة : " + res_15)
                // Create the adapter bound to the reservations of this quarter hour
                val sectionServicesAdapt = BarberReservationsShowAdapter(search_enter_15, this@ReservationAllSallonsActivity , this@ReservationAllSallonsActivity)

                // Attach the adapter to the recyclerview to populate items


                recyclerViewSection_15.adapter = sectionServicesAdapt
            }

            text_30.setOnClickListener {


                if(recclicbol_30) recyclerViewSection_30.visibility = View.VISIBLE
                else recyclerViewSection_30.visibility = View.GONE
                recclicbol_30 = !recclicbol_30
                booked_count_text.setText("عدد الخدمات المحجوزة : " + res_30)
                // Create the adapter bound to the reservations of this quarter hour
                val sectionServicesAdapt = BarberReservationsShowAdapter(search_enter_30, this@ReservationAllSallonsActivity , this@ReservationAllSallonsActivity)

                // Attach the adapter to the recyclerview to populate items


                recyclerViewSection_30.adapter = sectionServicesAdapt
            }
            text_45.setOnClickListener {

                if(recclicbol_45) recyclerViewSection_45.visibility = View.VISIBLE
                else recyclerViewSection_45.visibility = View.GONE
                recclicbol_45 = !recclicbol_45
                booked_count_text.setText("عدد الخدمات المحجوزة : " + res_45)
                // Create the adapter bound to the reservations of this quarter hour
                val sectionServicesAdapt = BarberReservationsShowAdapter(search_enter_45, this@ReservationAllSallonsActivity , this@ReservationAllSallonsActivity)

                // Attach the adapter to the recyclerview to populate items


                recyclerViewSection_45.adapter = sectionServicesAdapt
            }
            // Clicking a count label acts like clicking the time label of the same quarter.
            text_45_acn.setOnClickListener { text_45.performClick() }
            text_30_acn.setOnClickListener { text_30.performClick() }
            text_15_acn.setOnClickListener { text_15.performClick() }
            text_00_acn.setOnClickListener  { text_00.performClick() }

        }

    }

    /**
     * Only shows a short fixed toast; none of the arguments is used.
     */
    override fun onReservationCellClickListener(
        sentMutableList: MutableList<MsalonServiceSend>, position: Int,
        v: View, b1: Boolean, map: Boolean
    ) {
        Toast.makeText(baseContext,"مرحبا  ", Toast.LENGTH_SHORT).show()
    }


}
