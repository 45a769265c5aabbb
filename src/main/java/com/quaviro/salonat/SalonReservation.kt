/*
 * Lets a user choose a worker, a date and a time for salon services picked on an earlier screen,
 * then books them or changes an existing booking. onCreate reads the salon, the chosen services
 * and the mode from shared preferences and the intent. It then fetches the salon's worker-service
 * list and fills the worker spinner with the workers who offer a chosen service. Picking a worker
 * calls showWrkerTiminginSalon, which gathers that worker's booked dates, fetches the salon's
 * working hours and rebuilds the hour grid; a grid cell click writes the time label. The confirm
 * button sends an add request or, in edit mode, an update request, and shows a follow-up dialog.
 */
package com.quaviro.salonat

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.quaviro.salonat.adapters.ShowWorkerTimesAdapter
import com.quaviro.salonat.database.MsalonServiceSend
import com.quaviro.salonat.database.Reservations
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.MarsApi
import com.quaviro.salonat.helper.WorkerHoursTable
import com.quaviro.salonat.helper.workerService
import com.quaviro.salonat.helper.worker_dates
import com.wdullaer.materialdatetimepicker.time.Timepoint

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * The fields below are shared by onCreate, the spinner listener and showWrkerTiminginSalon, so a
 * worker selection is only resolved correctly after the fetch in onCreate has filled
 * listResultworker and workerIndices.
 */
class SalonReservation : AppCompatActivity(),ShowWorkerTimesAdapter.ShowReservationCellclickListener2 {
    lateinit var textView_time: TextView
    /**
     * Index into workerIndices, not into the spinner; it stays 0 until an entry past the
     * placeholder is picked, and picking the placeholder again keeps the last value.
     */
    var worker_position = 0
    private var user: HashMap<String, String> = HashMap()
    var id_salon = 0
    /**
     * Rebuilt from scratch on each showWrkerTiminginSalon call and handed to every
     * ShowWorkerTimesAdapter that is built.
     */
    var resList: MutableList<worker_dates>? = ArrayList()
    lateinit var workerSpinner: Spinner
    /**
     * Parallel to workerNames minus its first entry, holding positions into listResultworker.
     */
    var workerIndices: MutableList<Int> = ArrayList()
    lateinit var listResultworker: List<workerService>
    lateinit var sectionServicesAdapter: ShowWorkerTimesAdapter
    lateinit var recyclerView: RecyclerView
    /**
     * Null until the first salon-details fetch succeeds; the date listener checks it before
     * rebuilding the grid.
     */
    var hours: MutableList<WorkerHoursTable>? = null
    lateinit var textView_date: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_salon_reservation_updated2)
        recyclerView = findViewById<RecyclerView>(R.id.delivery_list_reservation2)
        val textView_servicename: TextView = findViewById(R.id.textView_servicename);
        val textView_priceconf: TextView = findViewById(R.id.textView_priceconf)
        val linear_horiz_salonname: TextView = findViewById(R.id.linearhoriz_salonname)

        // Every value read from this file is written elsewhere; the defaults decide behaviour on a
        // first run, for example a missing from_which_screen means a new booking.
        val mSettings1 = getSharedPreferences("sharedPrefFile", MODE_PRIVATE)
        val editor1 = mSettings1.edit()

        // toString turns a null result into the text "null" rather than failing.
        val sn = mSettings1.getString("salonName", "000").toString()

        id_salon = mSettings1.getInt("id_salon", 0)
        linear_horiz_salonname.text = sn
        // Gives the lateinit field a value before showWrkerTiminginSalon reads it on the next
        // line, which would otherwise throw; with an empty list that call collects no dates and
        // only fetches the working hours.
        listResultworker = ArrayList()
        showWrkerTiminginSalon(id_salon)

        val textView_conf: TextView = findViewById(R.id.textView_conf);

        val from_which_screen = mSettings1.getString("from_which_screen", "salonDetails")
        val service_date = mSettings1.getString("service_date", "")
        val service_time = mSettings1.getString("service_time", "")

        textView_date = findViewById(R.id.textView_date);
        textView_time = findViewById(R.id.textView_time)
        // The !! makes the screen throw at start if the caller did not pass this extra.
        val sentMutableList = intent.getParcelableArrayListExtra<MsalonServiceSend>("sentMutableList")!!
        val names = mSettings1.getString("names", "")
        val final_prices = mSettings1.getString("final_prices", "")
        textView_servicename.text = names
        // Appends to the label's layout text, so the price follows whatever prefix the layout
        // sets.
        textView_priceconf.text = textView_priceconf.text.toString() + " " + final_prices


        // Position 0 of the spinner is this placeholder, which matches no worker's full name, so
        // the confirm handler finds no worker for it.
        val workerNames: MutableList<String> = mutableListOf("""اختار عامل""")
        listResultworker = ArrayList()

        // workerNames is the same list that workerAdapter wraps below. Names appended in this
        // coroutine go straight into the list the spinner reads, which is then told of them.
        lifecycleScope.launch {
            try {
                listResultworker =
                    MarsApi.retrofitService.get_worker_service_salon_id(
                            id_salon
                    )

                Log.d("ContentValues", "Message data worker services: " + Gson().toJson(listResultworker))
                // keep only the workers offering one of the chosen services
                for (u in 0..(listResultworker.size - 1)) {
                    for (p in 0..(sentMutableList.size - 1)) {
                        // parentId is matched against parent_id and childId against child_id.
                        // A value that is not numeric throws here, and the catch leaves
                        // workerNames and workerIndices only partly filled.
                        if (sentMutableList.get(p).parentId!!.toInt() == listResultworker[u].parent_id) {
                            if (sentMutableList.get(p).childId!!.toInt() == listResultworker[u].child_id) {
                                    workerNames.add(
                                        listResultworker[u].fname + " " + listResultworker[u].lname
                                )
                                // Stores the index u into listResultworker, not the worker's uid.
                                // Spinner entry i+1 maps to workerIndices[i], because workerNames
                                // starts with one placeholder entry. A worker that matches several
                                // chosen services is added once per match, so both lists stay the
                                // same length.
                                workerIndices.add(u)
                                Log.d("ContentValues", "Message data list: " + sentMutableList.get(p).parentId!!.toInt() + listResultworker[u].parent_id + sentMutableList.get(p).childId!!.toInt() + listResultworker[u].child_id)
                            }
                        }
                    }
                }
                (workerSpinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
            } catch (e: Exception) {
                Log.d("ContentValues", "Message data payloadnotcon3: " + e.message)
            }

        }


        // The adapter wraps workerNames directly, so a spinner position is also an index into
        // workerNames. The selectedItemPosition lookups in the confirm handler rely on this.
        val workerAdapter: ArrayAdapter<String> = ArrayAdapter<String>(this,
            R.layout.listview1, workerNames)
        workerSpinner = findViewById(R.id.workman_a)
        workerSpinner.setAdapter(workerAdapter)
        workerSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // position 0 is the placeholder entry
                if(position >0) {
                    // Example: with workerNames placeholder, A, B, picking B (position 2) sets
                    // worker_position 1, and workerIndices[1] then gives B's index in
                    // listResultworker.
                    worker_position = position-1
                }
                Log.d("ContentValues", "Message data worker_position: " + worker_position)
                Toast.makeText(

                    baseContext, "تم اختيار العامل  " + workerNames[position],

                    Toast.LENGTH_SHORT
                ).show()
                // Each selection rebuilds resList and the hour grid for the newly chosen worker.
                showWrkerTiminginSalon(id_salon)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })


        // Starts the date label at today, such as 05.03.2024; the edit branch at the end of
        // onCreate may overwrite it.
        var currentDateString: String = SimpleDateFormat("dd.MM.yyyy",
            Locale.US).format(System.currentTimeMillis())
       textView_date.text = currentDateString

        // This one Calendar is updated by the date listener, so reopening the picker starts on the
        // last chosen date.
        var cal: Calendar = Calendar.getInstance()

        val datePickerListener: DatePickerDialog.OnDateSetListener =
            DatePickerDialog.OnDateSetListener {
                    view13, selectedYear, selectedMonth, selectedDay ->
                cal.set(Calendar.YEAR, selectedYear)
                cal.set(Calendar.MONTH, selectedMonth)
                cal.set(Calendar.DAY_OF_MONTH, selectedDay)



                val myFormat = "dd.MM.yyyy" // mention the format you need
                val sdf = SimpleDateFormat(myFormat, Locale.US)
                // The label text in this format is what the confirm handler sends as
                // reservation_date and what the grid adapter receives.
                textView_date.text = sdf.format(cal.time)
                // The adapter is rebuilt with the newly chosen date once showWrkerTiminginSalon
                // has set hours; until then its answer builds the grid with the date shown.
                if (hours != null) {
                    sectionServicesAdapter = ShowWorkerTimesAdapter(hours!!, resList!!,
                        this@SalonReservation,
                        this@SalonReservation,textView_date.text.toString())
                    recyclerView.setAdapter(sectionServicesAdapter)
                }
                Toast.makeText(
                    baseContext, "تم تعديل تاريخ الحجز",
                    Toast.LENGTH_SHORT).show()
            }
        // The picker dialog opens with the year, month and day currently held in cal.
        textView_date.setOnClickListener(View.OnClickListener {
            DatePickerDialog(
                this@SalonReservation, datePickerListener,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            ).show()

        })
        // The current hour and minute seed every time picker and the time label.
        val now = Calendar.getInstance()
        val hour = now[Calendar.HOUR_OF_DAY]
        val minute = now[Calendar.MINUTE]
        var timePicker: TimePicker
        timePicker =  findViewById(R.id.timePicker)
        val timePickerDialogz = TimePickerDialog(
            this,TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                updateEndTime(hourOfDay,minute)
                Toast.makeText(
                    baseContext, "تم تعديل وقت الحجز",
                    Toast.LENGTH_SHORT
                ).show()
            },
            hour,
            minute, false
        )
        val timePickerDialog = SpinnerIntervalTimePickerDialog(
            this,
            R.style.ThemeOverlay_AppCompat_Dialog,
            SpinnerIntervalTimePickerDialog.OnTimeSetListener { view, hour, minute ->
                updateEndTime(hour,minute)
                Toast.makeText(
                    baseContext, "تم تعديل وقت الحجز",
                    Toast.LENGTH_SHORT
                ).show()
            },
            hour,
            minute,
            false,
            15
        )

       val textView_time_b: TextView = findViewById(R.id.textView_time_b)
        textView_time_b?.setOnClickListener {

        }
        timePicker.setOnTimeChangedListener({view, hourOfDay, minute -> run { } })
        // Sets the time label to now before any picker or grid cell is used; for 14:07 it shows
        // 02:07 with the second suffix.
        updateEndTime(hour,minute)
        val timePickerDialog2 = com.wdullaer.materialdatetimepicker.time.TimePickerDialog.newInstance(
            com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute, second ->
                updateEndTime(hourOfDay,minute)
                Toast.makeText(
                    baseContext, "تم تعديل وقت الحجز",
                    Toast.LENGTH_SHORT
                ).show()
            },
            hour,
            minute,
            false
        )
        // Minutes step by 15 while hours step by one.
        timePickerDialog2.setTimeInterval(1, 15)

        // Limits that dialog's selectable range to 7:30 through 20:30.
        val presStart = Timepoint(7, 30)
        val presEnd = Timepoint(20, 30)

        timePickerDialog2.setMinTime(presStart)
        timePickerDialog2.setMaxTime(presEnd)

        timePickerDialog2.title = "اختار الوقت من فضلك"

        textView_time?.setOnClickListener {
        }
        textView_conf.setOnClickListener {
            var dialogaccept = false;
            // Set once the dialog below is built, so a failed request can take it down again.
            var confirmDialog: AlertDialog? = null
            if (mSettings1.getString(
                    "from_which_screen",
                    "salonDetails"
                ) == "salonDetails"
            ) {
                var res = Reservations()
                val gson = Gson()
                val json = mSettings1.getString("res", "")
                if (!json.isNullOrEmpty()) {
                    res = gson.fromJson(json, Reservations::class.java)
                }
                res.id = 0
                res.reservation_date = textView_date.text.toString()
                res.reservation_time = textView_time.text.toString()
                // Stores the spinner's display text, not an id; the coroutine below recovers the
                // worker's uid by matching that text against fname and lname.
                res.worker_fname = workerNames[workerSpinner.selectedItemPosition]

                val json2 = gson.toJson(res)
                editor1.putString("res", json2)
                // Stays 0 when no worker matches, which is how the placeholder case is detected;
                // when two workers share a full name, the last one in the list wins.
                var wuid = 0L
                lifecycleScope.launch {
                    try {
                        for (u in 0..(listResultworker.size - 1)) {
                            if (listResultworker[u].fname + " " + listResultworker[u].lname == res.worker_fname) {
                                wuid = listResultworker[u].uid
                            }
                        }
                        val db = DatabaseHandler(this@SalonReservation)
                        user = db.userDetails

                        val uid = user["uid"]
                        // dialogaccept is set before the request is made, and lifecycleScope
                        // starts this coroutine at once on the main thread, so unless something
                        // before this point suspends, the flag is already true when the check at
                        // the end of the click handler runs; a failure later takes the dialog down
                        // through confirmDialog.
                        if(wuid > 0)
                        {
                                dialogaccept = true
                            // Only the first chosen service's parent and child ids are sent, so
                            // sentMutableList must not be empty; the user id from the local
                            // database must be present and numeric or the catch runs.
                            MarsApi.retrofitService.add_reservations(
                                id_salon,
                                wuid,
                                uid!!.toInt(), sentMutableList[0].parentId!!.toInt(), sentMutableList[0].childId!!.toInt(),
                                res.reservation_date!!,  res.reservation_time!!
                            )

                        }
                        else { Toast.makeText(
                            baseContext, "اختار عامل من فضلك",
                            Toast.LENGTH_SHORT
                        ).show()}

                        } catch (e: Exception) {
                        Log.d("ContentValues", "Message data payloadnotcon3: " + e.message)
                        dialogaccept = false
                        confirmDialog?.dismiss()
                        Toast.makeText(baseContext, "فشل في الحجز!", Toast.LENGTH_SHORT).show()
                    }

                }
           } else {
                // Edit mode reuses the stored reservation id and builds a fresh Reservations
                // object instead of reading the saved "res" JSON.
                val res_id = mSettings1.getInt("res_id", 0)
                var res = Reservations()

                res.id = res_id
                res.reservation_date = textView_date.text.toString()
                res.reservation_time = textView_time.text.toString()
                res.worker_fname = workerNames[workerSpinner.selectedItemPosition]

                val json2 = Gson().toJson(res)
                // Saved under a separate key from the new-booking branch, so the two modes never
                // overwrite each other's stored reservation.
                editor1.putString("res_upd", json2)
                lifecycleScope.launch {
                    try {
                        // This block first calls update_done for the reservation; a failure here
                        // is only logged, and the second block below still runs.
                        var wuid = 0L
                        for (u in 0..(listResultworker.size - 1)) {
                            if (listResultworker[u].fname + " " + listResultworker[u].lname == res.worker_fname) {
                                wuid = listResultworker[u].uid
                            }
                        }
                        showWrkerTiminginSalon(id_salon)
                        val db = DatabaseHandler(this@SalonReservation)
                        user = db.userDetails

                        if(wuid > 0)
                        {
                            dialogaccept = true
                            val res5 = MarsApi.retrofitService.update_done(
                                res_id
                            )
                            Log.d(
                                "ContentValues",
                                "Message data mainservices: update " + Gson().toJson(res5)
                            )}
                        else { Toast.makeText(
                            baseContext, "اختار عامل من فضلك",
                            Toast.LENGTH_SHORT
                        ).show()}

                        } catch (e: Exception) {
                        Log.d("ContentValues", "Message data payloadnotcon3: " + e.message)
                    }
                    // Second step of an edit: sends the new worker, date and time; a failure here
                    // clears the flag, dismisses the dialog and shows a failure toast.
                    try {
                        var wuid = 0L
                        for (u in 0..(listResultworker.size - 1)) {
                            if (listResultworker[u].fname + " " + listResultworker[u].lname == res.worker_fname) {
                                wuid = listResultworker[u].uid
                            }
                        }
                        showWrkerTiminginSalon(id_salon)
                        val db = DatabaseHandler(this@SalonReservation)
                        user = db.userDetails

                        if(wuid > 0)
                        {
                            dialogaccept = true
                            MarsApi.retrofitService.update_reservations(
                                res_id,

                                wuid,
                                res.reservation_date!!,
                                res.reservation_time!!
                            )

                        }
                        else { Toast.makeText(
                            baseContext, "اختار عامل من فضلك",
                            Toast.LENGTH_SHORT
                        ).show()}

                        } catch (e: Exception) {
                        Log.d("ContentValues", "Message data payloadnotcon3: " + e.message)
                        dialogaccept = false
                        confirmDialog?.dismiss()
                        Toast.makeText(baseContext, "فشل في تعديل الحجز!", Toast.LENGTH_SHORT).show()
                    }

                }
            }
            // commit writes synchronously, so the stored "res" or "res_upd" value is saved before
            // the dialog can start another screen.
            editor1.commit()

            val intent = Intent(this, RservationConfirm::class.java)
                val dialogView2: View =
                    layoutInflater.inflate(R.layout.dialog_confirm_final, null)
                val builder2 = AlertDialog.Builder(this@SalonReservation)
                    .setView(dialogView2).setCancelable(true)
                val dialog2 = builder2.create()
                // Assigned here so the coroutines launched above, which resume later, can dismiss
                // this dialog if their request fails.
                confirmDialog = dialog2
                dialog2.window!!.setBackgroundDrawable(
                    ColorDrawable(
                        Color.TRANSPARENT
                    )
                )
                val diag_confirm_yes = dialogView2.findViewById<TextView>(R.id.diag_confirm_yes)
                // Both buttons leave this screen: the first goes to salon details, the second to
                // the reservations list, and each calls finish.
                diag_confirm_yes.setOnClickListener {
                    val i = Intent(this@SalonReservation, SalonDetails::class.java)
                    startActivity(i)
                    finish()
                }
                val diag_confirm_no =
                    dialogView2.findViewById<TextView>(R.id.diag_confirm_no)
                diag_confirm_no.setOnClickListener {
                    val i = Intent(this, ShowReservations::class.java)
                    startActivity(i)
                    finish()
                }
            // Shown only when a worker was found; with the placeholder selected, the flag stays
            // false and only the prompt toast appears.
            if(dialogaccept) {
                dialog2.show()
            }

        }
        // Runs after the date and time labels were set to now, so in edit mode the stored date and
        // time replace them and the button text changes.
        if (from_which_screen != "salonDetails") {
            textView_conf.setText("تعديل")
            textView_date.text = service_date
            textView_time.text = service_time

        }
    }

    /**
     * Converts a 24-hour time into a padded 12-hour label with a suffix. 0:05 gives 12:05 with the
     * first suffix, 12:00 gives 12:00 with the second, and 13:30 gives 01:30 with the second.
     */
    private fun updateEndTime(hours: Int, mins: Int) {

        var hours = hours
        var timeSet = "ص"
        // Hours 1 to 11 keep the first suffix unchanged, and only 13 and above are reduced by 12.
        if (hours > 12) {
            hours -= 12
            timeSet = "م"
        } else if (hours == 0) {
            hours += 12
        } else if (hours == 12) timeSet = "م"
        val aTime = StringBuilder().append(pad(hours)).append(':')
            .append(pad(mins)).append(" ").append(timeSet).toString()
        textView_time.text = aTime
    }


    /**
     * Pads to two digits: 7 gives 07 and 12 gives 12.
     */
    private fun pad(c: Int): String {
        return if (c >= 10) c.toString() else "0$c"
    }

    /**
     * A new booking asks through a dialog whether to go to salon details or promotions; edit mode
     * goes straight to the reservations list. Either way this activity finishes.
     */
    override fun onBackPressed() {
        val mSettings = getSharedPreferences("sharedPrefFile", MODE_PRIVATE)

        if (mSettings.getString(
                "from_which_screen",
                "salonDetails"
            ) == "salonDetails"
        ) {
            val dialogView: View = layoutInflater.inflate(
                R.layout.dialog_confirm_final_activity,
                null
            )
            val builder = AlertDialog.Builder(this@SalonReservation)
                .setView(dialogView).setCancelable(true)
            val dialog = builder.create()
            dialog.window!!.setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
            val diag_confirm_yes = dialogView.findViewById<TextView>(R.id.diag_confirm_details)
            diag_confirm_yes.setOnClickListener {
                val i = Intent(this@SalonReservation, SalonDetails::class.java)
                startActivity(i)
                finish()
            }
            val diag_confirm_no =
                dialogView.findViewById<TextView>(R.id.diag_confirm_promotions)
            diag_confirm_no.setOnClickListener {
                val i = Intent(this@SalonReservation, Promotions::class.java)
                startActivity(i)
                finish()
            }
            dialog.show()
        } else{
            val i = Intent(this@SalonReservation, ShowReservations::class.java)
            startActivity(i)
            finish()
        }
    }

    /**
     * Builds the hour grid in two stages: it first collects the selected worker's booked dates
     * into resList synchronously, then fetches the salon's working hours in a coroutine and
     * replaces the RecyclerView adapter with a new ShowWorkerTimesAdapter. The request uses
     * id_salon, and the grid takes the date currently shown in the date label.
     */
    fun showWrkerTiminginSalon(salonIdChoced : Int)
    {
        Log.d("ContentValues", "Message listResultworker: fun calld")
        // A new list on each call, so dates from a worker selected earlier never carry over.
        resList = ArrayList()
        if (listResultworker == null ) {
            Log.d("ContentValues", "Message listResultworker: emptyornull")
        }
        else {
            if  (listResultworker.isEmpty()) {
                Log.d("ContentValues", "Message listResultworker: emptyornull")
            }
        }
        if (listResultworker != null ) {
            if  (!listResultworker.isEmpty()) {
                val gson = Gson()
                Log.d("ContentValues", "Message listResultworker: " + gson.toJson(listResultworker))
                // collect the booked dates of the selected worker
                for (u in 0..(listResultworker.size - 1)) {
                            if (listResultworker[u].worker_dates != null) {

                                Log.d(
                                    "ContentValues",
                                    "Message listResultworker[u].uid  : " + listResultworker[u].uid
                                )
                                Log.d(
                                    "ContentValues",
                                    "Message listResultworker[worker_ids[worker_position]].uid  : " + listResultworker[workerIndices[worker_position]].uid
                                )
                                // The selected worker is resolved through
                                // workerIndices[worker_position]. This needs workerIndices to hold at
                                // least worker_position+1 entries, or the lookup throws. All dates
                                // of every entry sharing that uid are collected.
                                if (listResultworker[u].uid ==
                                    listResultworker[workerIndices[worker_position]].uid) {
                                    var dates = listResultworker[u].worker_dates
                                    for (r in 0..(dates!!.size-1)) {
                                        resList!!.add(
                                            listResultworker[u].worker_dates!![r]
                                        )
                                    }
                                }
                            }

                    }
                Log.d(
                    "ContentValues",
                    "Message datares List: " + gson.toJson(resList)
                )


        }
        }
        Log.d(
            "ContentValues",
            "Message datares List222: " + Gson().toJson(resList)
        )

        Log.d("ContentValues", "Message data worker_position: " + worker_position)
        // The adapter is replaced only after the salon-details call returns, so the grid shows the
        // old worker's data until then; any failure, including a missing work time, is only
        // logged.
        lifecycleScope.launch {
        try {
            val mainservices =  MarsApi.retrofitService.getSalonDetails(
                id_salon.toString()
            )
            Log.d(
                "ContentValues",
                "Message data id_salon:  hey0"+id_salon
            )
            val gson = Gson()
            Log.d(
                "ContentValues",
                "Message data mainservices:  hey0"+gson.toJson(mainservices)
            )


            // Only the hour before the first colon is used and minutes are dropped; "09:30" gives
            // 9, and a missing value or non-numeric text throws into the catch.
            var work_time_start =  mainservices.work_time_start!!.split(":")[0].toInt()
            var work_time_end  = mainservices.work_time_end!!.split(":")[0].toInt()
            hours = ArrayList<WorkerHoursTable>()
            // one row per hour of the working day, the end hour being read as afternoon
            var lastHour = work_time_end+12
            for (l in work_time_start..lastHour) {
                hours!!.add(WorkerHoursTable(l, 0))
            }
            Log.d("baseContext", "hoursx: "+gson.toJson(hours))
            Log.d("baseContext", "hours reslist: "+resList)
            sectionServicesAdapter = ShowWorkerTimesAdapter(
                hours!!, resList!!, this@SalonReservation,
                this@SalonReservation,textView_date.text.toString() )
            recyclerView.setAdapter(sectionServicesAdapter)
        } catch (e: Exception) {
            Log.d("ContentValues", "Message data hghg: " + e.message)
        }

        }
    }

    /**
     * Called by ShowWorkerTimesAdapter when a grid cell is clicked; it reads the hour and minute
     * stored under hr and mins in the same preferences file and shows them in the time label, and
     * missing values default to 0, which shows as 12:00 with the first suffix.
     */
    override fun onShowReservationCellClickListener2(
        sentMutableList: MutableList<worker_dates>,
        position: Int,
        v: View,
        b1: Boolean,
        map: Boolean,
    ) {
        val mSettings1 = getSharedPreferences("sharedPrefFile", MODE_PRIVATE)
        updateEndTime(
            mSettings1.getInt("hr", 0),
            mSettings1.getInt("mins", 0))
    }
}
