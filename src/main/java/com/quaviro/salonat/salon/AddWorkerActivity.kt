/*
 * Registers a new worker for a salon chosen from the logged-in user's salons. A spinner lists
 * those salons, fetched by the user's uid. Picking one loads its services into two lists. Entries
 * with parent_id 0 become main services, and entries whose parent_id equals a main service's
 * child_id become that main service's sub-services. The activity is the click listener for both
 * service adapters, so tapping a main service rebuilds the sub-service list from the cached
 * salon_services1. Submit reads the form, collects the ids of every ticked sub-service and, once
 * the email, salon and service checks pass, sends everything in one add_worker_to_salon_by_owner
 * call. The clear button resets the form for another worker.
 */
package com.quaviro.salonat.salon

import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.quaviro.salonat.R
import com.quaviro.salonat.adapters.SalonMainServicesAdapter
import com.quaviro.salonat.adapters.SalonSubServicesAdapter
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.database.salon_services
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.Functions
import com.quaviro.salonat.helper.MSalonService
import com.quaviro.salonat.helper.MarsApi

import kotlinx.coroutines.launch

/**
 * Each adapter it builds receives this@AddWorkerActivity twice, so the activity serves both as the
 * adapter's context and as its click listener.
 */
class AddWorkerActivity : AppCompatActivity(), SalonMainServicesAdapter.MainServiceCellclickListener, SalonSubServicesAdapter.SubServiceCellclickListener {
    private var add_worker_fname: TextInputLayout? = null
    private var add_worker_lname: TextInputLayout? = null
    private var add_worker_mobile: TextInputLayout? = null
    private var add_worker_address: TextInputLayout? = null
    private var add_worker_email: TextInputLayout? = null
    private var add_worker_password: TextInputLayout? = null
    private var mainServicesAdapter: SalonMainServicesAdapter? = null
    private var subServicesAdapter: SalonSubServicesAdapter? = null
    /**
     * Scroll target for the main-services list. Each tap of the previous or next arrow moves it by
     * two, and it is clamped to the list's range.
     */
    var pos = 0
    private var worker_btnUploadback1: TextView? = null
    /**
     * Replaced in onCreate by the stored user details. Only its uid entry is read, parsed as an
     * Int for the salon lookup.
     */
    private var user =  HashMap<String, String>();
    lateinit var mainServiceModel2: MSalonService
    lateinit var serviceModel: MSalonService
    lateinit var worker_salon_mainservices: RecyclerView
    lateinit var worker_salon_sub_services: RecyclerView
    /**
     * Both service lists are replaced with new lists rather than cleared. Each adapter therefore
     * keeps the list it was built with until a new adapter is set.
     */
    var salonMainServices: MutableList<MSalonService> = mutableListOf()
    var salonSubServices: MutableList<MSalonService> = mutableListOf()
    /**
     * Spinner labels. Index 0 holds a fixed prompt, so label i (for i of 1 or more) belongs to
     * listResult[i - 1].
     */
    var salonsnameb: MutableList<String> = mutableListOf("\u0627\u062e\u062a\u0627\u0631 \u0627\u0644\u0635\u0627\u0644\u0648\u0646 \u0627\u0644\u0645\u0631\u0627\u062f \u0627\u0636\u0627\u0641\u0629 \u0627\u0644\u0639\u0627\u0645\u0644 \u0644\u0647")
    var selectedItemIndex = 0
    var salonList: Spinner? = null
    /**
     * Assigned before the spinner gets its adapter, so onItemSelected can always index it.
     */
    lateinit var listResult : List<Barber>
    /**
     * Salon id sent on submit. A value of -1 means no salon is chosen, and submit stops at the
     * salon check.
     */
    @JvmField
    var salon_id_choced = -1
    var fname = ""
    var lname = ""
    var mobile = ""
    var address = ""
    var email = ""
    var password = ""
    // For Service
    var salon_services1 : List<salon_services> = emptyList()
    /**
     * Salon whose services are loaded. It is set together with salon_id_choced on a pick, but it
     * is not reset when the prompt row is chosen again, so the shown services stay those of the
     * last salon picked.
     */
    var id_salon = -1
    /**
     * Assigned only here, so every MSalonService built in this activity receives this initial
     * value.
     */
    var salonname = ""
    @JvmField
    var done = false

    /**
     * Views and all button listeners are wired synchronously. The salon fetch runs in a coroutine,
     * and the listeners do not wait for it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_worker)
        val db = DatabaseHandler(this)
        user = db.userDetails
        add_worker_fname = findViewById(R.id.add_worker_fname)
        add_worker_lname = findViewById(R.id.add_worker_lname)
        add_worker_mobile = findViewById(R.id.add_worker_mobile)
        add_worker_address = findViewById(R.id.add_worker_address)
        add_worker_email = findViewById(R.id.add_worker_email)
        add_worker_password = findViewById(R.id.add_worker_password)



        worker_btnUploadback1 = findViewById(R.id.worker_btnUploadback1)

        worker_btnUploadback1!!.setOnClickListener {
            finish()
        }


        salonList = findViewById(R.id.salons_p)
        worker_salon_mainservices = findViewById(R.id.worker_salon_mainservices)
        worker_salon_sub_services = findViewById(R.id.worker_salon_sub_services)
        // lifecycleScope runs on the main thread. The request suspends without blocking, and the
        // spinner is filled in the same coroutine once the answer arrives, so views can be touched
        // directly.
        lifecycleScope.launch {
            try {
                // Inside the try, so a missing or non-numeric uid is caught and only logged. In
                // that case the spinner never gets an adapter.
                val listResultN = MarsApi.retrofitService.getSalonLight_user(user.get("uid")!!.toInt())
                listResult = listResultN
                Log.d(ContentValues.TAG, "Message data DoneReservatios: " + Gson().toJson(listResult))
                // Starts again from the prompt alone, then adds one label per salon in server
                // order. This keeps every label's index equal to its salon's index plus one.
                salonsnameb = mutableListOf("\u0627\u062e\u062a\u0627\u0631 \u0627\u0644\u0635\u0627\u0644\u0648\u0646 \u0627\u0644\u0645\u0631\u0627\u062f \u0627\u0636\u0627\u0641\u0629 \u0627\u0644\u0639\u0627\u0645\u0644 \u0644\u0647")
                for (barber in listResult) salonsnameb.add(barber.name)
                val aa = ArrayAdapter(
                    this@AddWorkerActivity,
                    R.layout.listview1,
                    salonsnameb
                )
                //Setting the ArrayAdapter data on the Spinner
                salonList!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        if (position > 0) {
                            Toast.makeText(baseContext, "\u062a\u0645 \u0627\u062e\u062a\u064a\u0627\u0631 \u0627\u0644\u0635\u0627\u0644\u0648\u0646  " + salonsnameb[position], Toast.LENGTH_SHORT).show()
                            // Example: with salons [A(id 4), B(id 9)], picking position 2 takes
                            // listResult[1].id, which is 9. The same id then drives the service
                            // reload.
                            salon_id_choced = listResult.get(position - 1).id
                            id_salon =salon_id_choced
                            refresh_services()
                        }
                        else if (position == 0)
                        {
                            // Choosing the prompt only blocks submit. The services already shown
                            // and the ticks in them are left as they were.
                            salon_id_choced = -1
                        }
                    }
                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
                // Set after the listener and after listResult is filled, so any selection
                // callback, including one for the initial position 0, finds both in place.
                salonList?.adapter = aa

            } catch (e: Exception) {
                Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)
            }
        }
        if (id_salon != -1) {
            lifecycleScope.launch {
                try {
                    val listResultn = MarsApi.retrofitService.getSalonDetails(id_salon.toString())
                    Log.d(ContentValues.TAG, "Message data id_salon:  hey0" + id_salon)
                    Log.d(ContentValues.TAG, "Message data mainservices: " + " hey0" + Gson().toJson(listResultn))
                    salon_services1 = listResultn.salon_services!!
                    for (i in 0..salon_services1.size - 1) {
                        val parent_id = salon_services1[i].parent_id
                        if (parent_id != null && parent_id == 0) {
                            mainServiceModel2 = MSalonService(salonname)
                            mainServiceModel2.mainServices.parent_id = 0
                            mainServiceModel2.mainServices.child_id = salon_services1[i].child_id
                            mainServiceModel2.mainServices.service_name =  salon_services1[i].service_name
                            salonMainServices.add(mainServiceModel2)
                            Log.d(ContentValues.TAG, "Message data mainservices: " + " hey0" +  salon_services1[i].service_name)
                        }
                    }

                    //store sub services for main_service 0
                    for (i in 0..salon_services1.size - 1) {
                        val parent_id = salonMainServices.get(0).mainServices.child_id

                        if (parent_id == salon_services1[i].parent_id) {
                            serviceModel = MSalonService(salonname)
                            serviceModel.mainServices.child_id = salon_services1[i].child_id
                            serviceModel.mainServices.parent_id = salon_services1[i].parent_id
                            serviceModel.mainServices.service_name =salon_services1[i].service_name
                            serviceModel.service_price = salon_services1[i].service_price
                            serviceModel.discount = salon_services1[i].discount
                            salonSubServices.add(serviceModel)
                        }
                    }

                    salonMainServices.get(0).isMainSelected = true
                    mainServicesAdapter = SalonMainServicesAdapter(salonMainServices, this@AddWorkerActivity, this@AddWorkerActivity)
                    worker_salon_mainservices.adapter = mainServicesAdapter
                    mainServicesAdapter!!.notifyDataSetChanged()

                    subServicesAdapter = SalonSubServicesAdapter(salonSubServices, this@AddWorkerActivity, this@AddWorkerActivity)
                    worker_salon_sub_services.adapter = subServicesAdapter
                    Log.d(ContentValues.TAG, "Message data mainservices: " + " hey" + salonMainServices.get(0).mainServices.service_name)
                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "Message data hghg: " + e.message)
                    salonMainServices.get(0).isMainSelected = true
                    mainServicesAdapter = SalonMainServicesAdapter(salonMainServices, this@AddWorkerActivity, this@AddWorkerActivity)
                    worker_salon_mainservices.adapter = mainServicesAdapter
                    mainServicesAdapter!!.notifyDataSetChanged()
                }
            }
        }

        val txt_sub_previous = findViewById<TextView>(R.id.txt_sub_previous)
        txt_sub_previous.setOnClickListener { v ->
            pos = pos - 2
            // Example: from pos 1, the step gives -1, which is clamped to 0.
            if (pos < 0) pos = 0
            worker_salon_mainservices!!.scrollToPosition(pos)
        }
        val txt_sub_next = findViewById<TextView>(R.id.txt_sub_next)
        val worker_btnUploadcancel1 = findViewById<TextView>(R.id.worker_btnUploadcancel1)

        txt_sub_next.setOnClickListener { v ->
            pos = pos + 2
            // Example: with 5 main services, pos 4 steps to 6 and is clamped to 4. The size is
            // read at tap time, so the clamp follows whichever list was last assigned.
            if (pos >= salonMainServices!!.size) pos = salonMainServices!!.size - 1
            worker_salon_mainservices!!.scrollToPosition(pos)
        }

        val worker_btnUploadok = findViewById<TextView>(R.id.worker_btnUploadok)

        worker_btnUploadok.setOnClickListener {
            // The trim predicate it <= ' ' strips leading and trailing spaces and control
            // characters only. Other Unicode whitespace, such as a no-break space, is kept.
            fname = add_worker_fname!!.editText!!.text.toString().trim { it <= ' ' }
            lname = add_worker_lname!!.editText!!.text.toString().trim { it <= ' ' }
            mobile = add_worker_mobile!!.editText!!.text.toString().trim { it <= ' ' }
            address = add_worker_address!!.editText!!.text.toString().trim { it <= ' ' }
            email = add_worker_email!!.editText!!.text.toString().trim { it <= ' ' }
            password = add_worker_password!!.editText!!.text.toString().trim { it <= ' ' }

            // These stay -1 unless some sub-service is ticked. Afterwards they hold only the last
            // ticked pair and serve as the at-least-one-service check.
            var parent_id = -1
            var child_id = -1
            // Parallel lists, where index k in both describes the k-th ticked sub-service.
            // Example: ticks on (parent 3, child 7) and (parent 3, child 8) give ["3","3"] and
            // ["7","8"].
            val mutblParent = ArrayList<String>()
            val mutblChild = ArrayList<String>()

            // Reads the current salonSubServices, which holds only the models built for the main
            // service shown last. Ticks made under an earlier main service are therefore not
            // collected.
            for (i in salonSubServices.indices) {
                if (salonSubServices[i].isSelected) {
                    parent_id = salonSubServices[i].mainServices.parent_id!!
                    child_id = salonSubServices[i].mainServices.child_id!!
                    mutblParent.add(parent_id.toString())
                    mutblChild.add(child_id.toString())
                }

            }

            Log.d(ContentValues.TAG, "Message data mutblParent: " + mutblParent + "mutblChild" + mutblChild)
            // The checks run in the order email, salon, service, and only the first one that fails
            // shows its message. Only the email is validated here; the other fields are sent as
            // read.
            if (Functions.isValidEmailAddress(email)) {
                if (salon_id_choced!=-1) {
                    if (parent_id != -1 && child_id != -1) {
                        lifecycleScope.launch {
                            try {
                                // The network call suspends, so the click handler finishes before
                                // the server answers. The success changes below are applied when
                                // the answer arrives.
                                val worker_details_process = MarsApi.retrofitService.add_worker_to_salon_by_owner(
                                    fname,
                                    lname,salon_id_choced.toString(),mutblParent,mutblChild,mobile,email,password,address
                                )
                                Log.d(ContentValues.TAG, "Message data DoneReservatios: " + Gson().toJson(listResult))
                                Log.d(ContentValues.TAG, "Message data done1: " + done)
                                // The server's message is shown whether or not its error flag is
                                // set.
                                Toast.makeText(getApplicationContext(), worker_details_process.message, Toast.LENGTH_SHORT).show()
                                // On success, submit is disabled and greyed and the cancel button
                                // is relabelled. The same worker therefore can't be sent twice
                                // until the fields are cleared.
                                if(!worker_details_process.error!!) {
                                    done = true
                                    worker_btnUploadok.isEnabled = false
                                    worker_btnUploadok.setBackgroundColor(Color.parseColor("#555555"))
                                    worker_btnUploadok.setTextColor(Color.parseColor("#ee008000"))
                                    worker_btnUploadcancel1.setText("\u0639\u0627\u0645\u0644 \u062c\u062f\u064a\u062f")
                                }
                            } catch (e: Exception) {
                                // Network and parsing failures land here, and so does a null error
                                // flag through the !! above. Each shows the exception message.
                                Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)
                                Toast.makeText(getApplicationContext(), e.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else
                    {
                        Toast.makeText(getApplicationContext(), "\u0623\u062e\u062a\u0627\u0631 \u062e\u062f\u0645\u0629 \u0648\u0627\u062d\u062f\u0629 \u0639\u0644\u0649 \u0627\u0644\u0627\u0642\u0644", Toast.LENGTH_SHORT).show()
                    }
                } else
                {
                    Toast.makeText(getApplicationContext(), "\u0627\u062e\u062a\u0627\u0631 \u0635\u0627\u0644\u0648\u0646 \u0644\u0648 \u0633\u0645\u062d\u062a", Toast.LENGTH_SHORT).show()
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), "\u0639\u0646\u0648\u0627\u0646 \u0628\u0631\u064a\u062f \u063a\u064a\u0631 \u0635\u0627\u0644\u062d", Toast.LENGTH_SHORT).show()
                done = false
                Log.d(ContentValues.TAG, "Message data done2: " + done)
            }
            Log.d(ContentValues.TAG, "Message data donef: " + done)
            if(done==true)
            {
                worker_btnUploadok.isEnabled = false
                worker_btnUploadok.setBackgroundColor(Color.parseColor("#555555"))
                worker_btnUploadok.setTextColor(Color.parseColor("#ee008000"))
                worker_btnUploadcancel1.setText("\u0639\u0627\u0645\u0644 \u062c\u062f\u064a\u062f")
            }
        }


        // Clears only the text fields and the success state and re-enables submit; the chosen salon
        // and ticked services are kept.
        worker_btnUploadcancel1.setOnClickListener {
            done = false
            add_worker_fname!!.editText!!.setText("")
            add_worker_lname!!.editText!!.setText("")
            add_worker_mobile!!.editText!!.setText("")
            add_worker_address!!.editText!!.setText("")
            add_worker_email!!.editText!!.setText("")
            add_worker_password!!.editText!!.setText("")
            worker_btnUploadok.isEnabled = true
            // Restores the drawable background that the success path replaced with a flat grey
            // colour.
            worker_btnUploadok.setBackgroundResource(R.drawable.ic_button_bg_blue)
            worker_btnUploadok.setTextColor(Color.parseColor("#ffffff"))
            worker_btnUploadcancel1.setText("\u062a\u0641\u0631\u064a\u063a \u0627\u0644\u062d\u0642\u0648\u0644")
        }
    }

    /**
     * Runs on every salon pick. It reloads that salon's services and rebinds both lists, with the
     * first main service highlighted and its sub-services shown.
     */
    fun refresh_services(){
        if (id_salon != -1) {
            lifecycleScope.launch {
                try {
                    Log.d(ContentValues.TAG, "Message data id_salon:  hey0" + id_salon)
                    salonMainServices =  mutableListOf()
                    salonSubServices =  mutableListOf()
                    val listResultn = MarsApi.retrofitService.getSalonDetails(id_salon.toString())
                    // Fresh again once the answer is in, filled and bound with no suspension
                    // between, so services of an overlapping call are not appended to them.
                    salonMainServices =  mutableListOf()
                    salonSubServices =  mutableListOf()
                    Log.d(ContentValues.TAG, "Message data mainservices: " + " hey0" + Gson().toJson(listResultn))
                    // With no services returned, both lists stay empty, get(0) below throws and
                    // the catch shows the empty lists.
                    if(listResultn.salon_services!=null){
                        // Cached so main-service taps can rebuild sub-services later without
                        // another request.
                        salon_services1 = listResultn.salon_services!!
                        // Pass one turns each entry with parent_id 0 into a main service, keeping
                        // server order.
                        for (i in 0..salon_services1.size - 1) {
                            val parent_id = salon_services1[i].parent_id
                            if (parent_id != null && parent_id == 0) {
                                mainServiceModel2 = MSalonService(salonname)
                                mainServiceModel2.mainServices.parent_id = 0
                                mainServiceModel2.mainServices.child_id = salon_services1[i].child_id
                                mainServiceModel2.mainServices.service_name =  salon_services1[i].service_name
                                salonMainServices.add(mainServiceModel2)
                                Log.d(ContentValues.TAG, "Message data mainservices: " + " hey0" +  salon_services1[i].service_name)
                            }
                        }

                        //store sub services for main_service 0
                        for (i in 0..salon_services1.size - 1) {
                            // Pass two keeps entries whose parent_id equals the first main
                            // service's child_id. Example: entries (0,3), (0,5), (3,7), (5,9) give
                            // mains 3 and 5, with sub-services [7]. If entries exist but none has
                            // parent_id 0, this get(0) throws and the catch shows empty lists.
                            val parent_id = salonMainServices.get(0).mainServices.child_id

                            if (parent_id == salon_services1[i].parent_id) {
                                serviceModel = MSalonService(salonname)
                                serviceModel.mainServices.child_id = salon_services1[i].child_id
                                serviceModel.mainServices.parent_id = salon_services1[i].parent_id
                                serviceModel.mainServices.service_name =salon_services1[i].service_name
                                serviceModel.service_price = salon_services1[i].service_price
                                serviceModel.discount = salon_services1[i].discount
                                salonSubServices.add(serviceModel)
                            }
                        }
                    }
                    // Flags the same first main service whose sub-services pass two collected, so
                    // the highlight and the sub-service list agree.
                    salonMainServices.get(0).isMainSelected = true
                    mainServicesAdapter = SalonMainServicesAdapter(salonMainServices, this@AddWorkerActivity, this@AddWorkerActivity)
                    worker_salon_mainservices.adapter = mainServicesAdapter
                    mainServicesAdapter!!.notifyDataSetChanged()

                    subServicesAdapter = SalonSubServicesAdapter(salonSubServices, this@AddWorkerActivity, this@AddWorkerActivity)
                    worker_salon_sub_services.adapter = subServicesAdapter
                    Log.d(ContentValues.TAG, "Message data mainservices: " + " hey" + salonMainServices.get(0).mainServices.service_name)
                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "Message data hghg: " + e.message)
                    // The lists shown are the ones submit reads.
                    worker_salon_mainservices.adapter = SalonMainServicesAdapter(salonMainServices, this@AddWorkerActivity, this@AddWorkerActivity)
                    worker_salon_sub_services.adapter = SalonSubServicesAdapter(salonSubServices, this@AddWorkerActivity, this@AddWorkerActivity)
                }
            }
        }
    }

    /**
     * The main service to expand comes from the int saved under main_service in sharedPrefFile,
     * not from the arguments. With no saved value it is -1, and no entry matches.
     */
    override fun onMainServiceCellClickListener(pos: Int, v: View, isSelected: Boolean, islast: Boolean) {
        val preferences = getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE);
        val editor = preferences.edit()
        Log.d(ContentValues.TAG, "countt_2__" + pos + "MM")
        val main_service_name = preferences.getString("main_service_name", "null")
        val main_service = preferences.getInt("main_service", -1)
        // A new list of new models, so ticks made under the previous main service drop out of the
        // list that submit reads.
        salonSubServices =  mutableListOf()

        //store sub services for main_service
        for (i in 0..salon_services1.size - 1) {
            // Only entries with a non-null, non-zero parent_id can match. Example: with
            // main_service 5 and the entries above, the list becomes [9].
            val parent_id = salon_services1[i].parent_id
            if (parent_id != null) {
                if (parent_id != 0) {
                    if (main_service == parent_id) {
                        serviceModel = MSalonService(salonname)
                        serviceModel.mainServices.parent_id = salon_services1[i].parent_id
                        serviceModel.mainServices.child_id = salon_services1[i].child_id
                        serviceModel.mainServices.service_name =salon_services1[i].service_name
                        serviceModel.service_price = salon_services1[i].service_price
                        serviceModel.discount = salon_services1[i].discount
                        salonSubServices.add(serviceModel)
                    }
                }
            }
        }
        // Built from salon_services1, which holds the services last loaded by refresh_services.
        // Before any load it is empty, so the list clears.
        subServicesAdapter = SalonSubServicesAdapter(salonSubServices, this, this)
        worker_salon_sub_services.adapter = subServicesAdapter
        subServicesAdapter!!.notifyDataSetChanged()
    }

    /**
     * Ticks are not recorded here. Submit reads each model's isSelected flag instead.
     */
    override fun onSubServiceCellClickListener(pos: Int, v: View, isSelected: Boolean, islast: Boolean) {
        Toast.makeText(this, "", Toast.LENGTH_LONG).show()
    }
}
