/*
 * Shows the user's salons as sections of workers, each with the salon's average rating, and lets a
 * worker be deleted or have their services edited. onCreate loads the salons, fills the salon
 * spinner and calls serverCall once per salon. Each call adds one section to sectionedData and
 * that salon's id to sectionSalons, in the order the responses arrive. Tapping a worker row sets
 * salon_id_choced and uid_worker. A long press on the row's delete view deletes the worker, and
 * its update view opens a dialog of main services and sub-services. Tick changes in the dialog
 * collect in listResult3 flags and new_workerservices, and the confirm button uploads them in one
 * call.
 */
package com.quaviro.salonat.salon

import android.content.ContentValues
import android.content.ContentValues.TAG
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.quaviro.salonat.R
import com.quaviro.salonat.adapters.SalonMainServicesAdapter
import com.quaviro.salonat.adapters.SalonSubServicesAdapter
import com.quaviro.salonat.adapters.SectionRecyclerViewAdapter
import com.quaviro.salonat.adapters.ShowWorkerAdapter
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.database.Worker
import com.quaviro.salonat.database.salon_services
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.MSalonService
import com.quaviro.salonat.helper.MarsApi
import com.quaviro.salonat.helper.SectionModel
import com.quaviro.salonat.helper.workerService

import kotlinx.coroutines.launch

/**
 * Implements the three adapter click callbacks, so the adapters built here report taps back to
 * this activity. The handlers share state through the fields below and through keys in the
 * sharedPrefFile preferences.
 */
class ShowRateActivity2 : AppCompatActivity(),
    ShowWorkerAdapter.WorkerCellclickListener,
    SalonMainServicesAdapter.MainServiceCellclickListener,
    SalonSubServicesAdapter.SubServiceCellclickListener {
    /**
     * The outer list; each of its rows is one salon section.
     */
    lateinit var deliverylist1: RecyclerView
    /**
     * The user's salons. Spinner row p maps to listResult[p-1], because spinner row 0 is fixed
     * text.
     */
    lateinit var listResult: List<Barber>
    private var user: HashMap<String, String> = HashMap<String,String>()
    var salonList: Spinner? = null
    var servicesList: Spinner? = null
    /**
     * Spinner entries: index 0 is fixed text that the listener ignores, followed by one name per
     * listResult entry in the same order.
     */
    var salonsnameb:MutableList<String?> = mutableListOf("اختار الصالون المطلوب تعديل العامل به")
    var servicenameb:MutableList<String?> = mutableListOf("اختار الخدمة المطلوب تعديل العامل بها")
    lateinit var listResultWorker: List<Worker>
    lateinit var sectionedData: MutableList<SectionModel>
    /** The salon id of each section, in the order of sectionedData. */
    var sectionSalons: MutableList<Int> = ArrayList()
    lateinit var radapter: SectionRecyclerViewAdapter
    /**
     * The stored salon is used until the spinner picks another one or a worker row is tapped,
     * which sets its section's salon. It is the salon used for delete, service lookup and upload.
     */
    var salon_id_choced: Int = 0
    /**
     * The spinner row of the stored salon. It stays 0, the fixed first entry, when the stored id
     * matches none of the user's salons.
     */
    private var salon_id_choced_position: Int = 0
    lateinit var  worker_salon_mainservices:RecyclerView
    lateinit var  worker_salon_sub_services:RecyclerView
    lateinit var  mainServiceModel2:MSalonService
    /**
     * All services of the salon shown in the dialog. Rows with parent_id 0 are main services, and
     * the other rows point through parent_id to a main service's child_id.
     */
    var salon_services1: List<salon_services> = listOf()
    var salonMainServices: MutableList<MSalonService> = mutableListOf()
    var salonSubServices: MutableList<MSalonService> = mutableListOf()
    var salonSubServicesnew: MutableList<MSalonService> = mutableListOf()
    lateinit var serviceModel:MSalonService
    var mainServicesAdapter: SalonMainServicesAdapter? = null
    var subServicesAdapter: SalonSubServicesAdapter? = null
    /**
     * The tapped worker's current services at salon_id_choced, fetched again each time the dialog
     * opens. An entry's flage_d is set to 1 when it is unticked and back to 0 when it is ticked
     * again.
     */
    lateinit var listResult3:List<workerService>
    /**
     * Changes for services the worker did not have, in tap order; on confirm, one removal entry
     * per unticked existing service is added. flage_d is 0 for an added service and 1 for a
     * removed one, as the handlers below set it.
     */
    var new_workerservices:MutableList<workerService> = mutableListOf()
    /**
     * Stays -1 until a worker row is tapped; after that it holds the id read from the id_worker
     * preference.
     */
    var uid_worker:Long = -1

    override fun onCreate(inst: Bundle?) {
        super.onCreate(inst)
        setContentView(R.layout.activity_show_rate2)

        // The user details must contain a uid. If it is missing, the !! below throws inside the
        // try block, and the only result is a log line.
        user = DatabaseHandler(this).userDetails

        deliverylist1 = findViewById(R.id.delivery_list_worker)
        servicesList = findViewById(R.id.services_x)
        salonList = findViewById(R.id.salons_x)

        val pref: SharedPreferences = this.getSharedPreferences(
            "sharedPrefFile",
            Context.MODE_PRIVATE
        )
        // Is -1 when no salon has been stored. That id then matches no salon and is passed
        // unchanged to the worker fetch at the end of onCreate.
        salon_id_choced = pref.getInt("id_salon",-1)


        sectionedData = ArrayList()
        // The coroutine runs until its first network call suspends. The code after this block,
        // including the spinner listener, is therefore set up before any salon arrives.
        lifecycleScope.launch {
            try {
                listResult = MarsApi.retrofitService.getSalonLight_user(user["uid"]!!.toInt())
                Log.d(
                    ContentValues.TAG, "Message data DoneReservatios: "
                            + Gson().toJson(listResult)
                )
                // This builds a new list object, so the adapter attached further down still shows
                // only the first entry. A fresh adapter is attached below for that reason.
                salonsnameb = mutableListOf("اختار الصالون المطلوب تعديل العامل به")
                for ((i, salon) in listResult.withIndex()) {
                    salonsnameb.add(salon.name)
                    // The row is offset by one for the fixed entry. For example, a stored id that
                    // matches listResult[2] gives spinner row 3.
                    if(listResult[i].id==salon_id_choced){salon_id_choced_position=i+1}
                    // Starts one worker fetch per salon. Each fetch adds its section when it
                    // returns, so sections appear in response order rather than listResult order.
                    serverCall(listResult[i].id.toString(),this@ShowRateActivity2, i)
                }
                val adapter: ArrayAdapter<String?> = ArrayAdapter(
                    this@ShowRateActivity2,
                    R.layout.listview1, salonsnameb
                )
                salonList?.adapter = adapter
                // Selecting the stored salon's row lets the spinner listener load that salon's
                // services. Row 0 leaves the services unloaded.
                salonList!!.setSelection(salon_id_choced_position)
            } catch (e: Exception) {
                Log.d(TAG, "Message data payloadnotcon3: " + e.message)
            }
        }

        // Built from the one-entry list before the salons arrive, so at first the spinner shows
        // only the fixed entry.
        val adapter: ArrayAdapter<String?> = ArrayAdapter(
            this@ShowRateActivity2,
            R.layout.listview1, salonsnameb
        )
        if (salonList != null) {
            salonList!!.adapter = adapter
            salonList!!.setSelection(salon_id_choced_position)
            salonList!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Row 0 is the fixed first entry and has no salon behind it.
                    if (position > 0) {
                        Toast.makeText(
                            baseContext, "تم اختيار الصالون  " + salonsnameb[position],
                            Toast.LENGTH_SHORT
                        ).show()
                        lifecycleScope.launch {
                            try {
                                Log.d(
                                    ContentValues.TAG, "Message data DoneReservatios2_id: "
                                            + listResult[position-1].id
                                )
                                // position-1 maps the spinner row back to listResult; for example,
                                // row 1 is listResult[0].
                                val listResult2 = MarsApi.retrofitService.getServices_salon(
                                    listResult[position-1].id
                                )
                                // Set only after getServices_salon returns, so a failed call
                                // leaves the previous salon in place.
                                salon_id_choced=listResult[position-1].id
                                // Index -1 fetches the workers only, so no second section is added
                                // for this salon.
                                serverCall(salon_id_choced.toString(),this@ShowRateActivity2, -1)
                                Log.d(
                                    ContentValues.TAG, "Message data DoneReservatios2: "
                                            + Gson().toJson(listResult2)
                                )
                                // A new list is assigned here, so the adapter attached at the end
                                // of the listener keeps the old names until adapter2 replaces it.
                                servicenameb = mutableListOf("اختار الخدمة المراد تعديل العامل التابع لها")
                                for ((i, service) in listResult2.withIndex()) {
                                    servicenameb.add(service.service_name)

                                }
                                val adapter2: ArrayAdapter<String?> = ArrayAdapter(
                                    this@ShowRateActivity2,
                                    R.layout.listview1, servicenameb
                                )
                                servicesList?.adapter = adapter2
                            } catch (e: Exception) {
                                Log.d(TAG, "Message data payloadnotcon3: " + e.message)
                            }
                        }
                        // Runs before the coroutine above finishes. The service spinner therefore
                        // first shows the previous salon's names, or only the fixed entry.
                        val adapter: ArrayAdapter<String?> = ArrayAdapter(
                            this@ShowRateActivity2,
                            R.layout.listview1, servicenameb
                        )
                        servicesList?.adapter = adapter
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
        val adapter2: ArrayAdapter<String?> = ArrayAdapter(
            this@ShowRateActivity2,
            R.layout.listview1, servicenameb
        )
        servicesList?.adapter = adapter2
        // Fetches the stored salon's workers without adding a section; onCreate does not use the
        // result.
        serverCall(salon_id_choced.toString(),this@ShowRateActivity2, -1)
    }

    /**
     * Returns right after launching the fetch, without waiting for it. Callers in this class
     * ignore the returned list and rely on the sections added to sectionedData.
     */
    fun serverCall(token: String, viewLifecycleOwner: LifecycleOwner, salonIndex: Int):List<Worker> {
        listResultWorker = listOf()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                listResultWorker = MarsApi.retrofitService.getAllWorkers(token)
                Log.d(
                    ContentValues.TAG,
                    "Message data payload1: " + listResultWorker.size
                )
                val gson = Gson()
                Log.d(
                    "ContentValues", "Message sort: listResultWorker  "
                            + gson.toJson(listResultWorker)
                )
                // The section receives a mutable copy of the fetched workers.
                val sectionItems2 = listResultWorker.toMutableList()
                // A salonIndex of -1 means fetch the workers only. No rating section is added,
                // because there is no listResult index to read the ratings from.
                if (salonIndex != -1) {
                    // The four rates are summed as text. Each step parses the running String, adds
                    // one rate and writes the result back; a null rate adds nothing.
                    var sum = "0"
                    if (listResult.get(salonIndex).time_rate_val != null) {
                        sum = (sum.toDouble() + listResult.get(salonIndex).time_rate_val!!.toDouble()).toString()
                    }
                    if (listResult.get(salonIndex).warker_rate_val != null) {
                        sum = (sum.toDouble() + listResult.get(salonIndex).warker_rate_val!!.toDouble()).toString()
                    }
                    if (listResult.get(salonIndex).service_rate_val != null) {
                        sum = (sum.toDouble() + listResult.get(salonIndex).service_rate_val!!.toDouble()).toString()
                    }
                    if (listResult.get(salonIndex).behavior_rate_val != null) {
                        sum = (sum.toDouble() + listResult.get(salonIndex).behavior_rate_val!!.toDouble()).toString()
                    }

                    // The sum is always divided by 4, so a null rate counts as 0. For example,
                    // time 4, worker 5, service 3 and a null behavior rate give 12.0 / 4 = 3.0.
                    Log.d(
                        ContentValues.TAG,
                        "Message data sum_rate_val: " + (sum.toDouble() / 4).toString()
                    ); sum =
                        (sum.toDouble() / 4).toString()


                    sectionedData.add(
                        SectionModel(
                            listResult[salonIndex].name,
                            sum,
                            sectionItems2
                        )
                    )
                    // Added right after its section so that sectionSalons[i] stays the salon of
                    // sectionedData[i]. The worker tap handler depends on this pairing.
                    sectionSalons.add(listResult[salonIndex].id)
                }


                // The section adapter is rebuilt each time a salon's section is added, since the
                // responses may arrive in any order.
                if (salonIndex != -1) {
                    radapter = SectionRecyclerViewAdapter(
                        sectionedData,
                        this@ShowRateActivity2,
                        this@ShowRateActivity2
                    )

                    deliverylist1.adapter = radapter
                    deliverylist1.requestFocus()
                    Log.d(
                        ContentValues.TAG,
                        "Message data sectionedData: " + gson.toJson(
                            sectionedData
                        )
                    )
                }

            } catch (e: Exception) {
                // A failed fetch is only logged. No section is added, so the salon is missing from
                // both sectionedData and sectionSalons and the pairing still holds.
                Log.d(
                    ContentValues.TAG,
                    "Message data payloadnotconccc: " + e.message
                )
                emptyList<Worker>()
            }
        }
        return listResultWorker
    }
    /**
     * Handles taps on the delete and update views of a worker row. A tap on any other view only
     * updates salon_id_choced and uid_worker.
     */
    override fun onWorkerCellClickListener(
        position: Int, v: View,
        isPressed: Boolean, isLongClicked: Boolean
    ) {
        // position is the row within the tapped section: the section gives the salon, and the
        // worker adapter has stored the tapped worker's id as "id_worker".
        salon_id_choced = sectionSalons[deliverylist1.findContainingViewHolder(v)!!.bindingAdapterPosition]
        // Read on every tap, so the delete and the dialog act on the worker of the most recently
        // tapped row.
        uid_worker = getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE).getLong("id_worker", -1)
        // Deletion needs a long press on the delete view. A short press does nothing beyond the
        // two assignments above.
        if (v.id == R.id.workerdelete && isLongClicked) {
            lifecycleScope.launch {
                try {
                    val gson = Gson()
                    listResult3 = mutableListOf()
                    Log.d(
                        ContentValues.TAG, "Message data DoneReservatios333xx2: "
                                + gson.toJson(listResult3) + " id " + uid_worker
                    )
                    // The delete goes to the tapped section's salon.
                    MarsApi.retrofitService.delete_worker(
                        uid_worker, salon_id_choced
                    )


                    Log.d(
                        ContentValues.TAG, "Message data DoneReservatios333xx3: "
                                + gson.toJson(listResult3)
                    )

                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)

                }
            }
        }
        if (v.id == R.id.workerupdate) {

            val view = layoutInflater.inflate(
                R.layout.dialog_updateim_work_conf,
                null
            )
            // The dialog is cancelable. Closing it that way leaves new_workerservices unchanged,
            // and the next update tap resets it anyway.
            val alertDialog = AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(true)
                .create()

            // The window background is transparent, so only the inflated layout's own background
            // shows.
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            worker_salon_mainservices = view.findViewById<RecyclerView>(R.id.worker_salon_mainservices)
            worker_salon_sub_services = view.findViewById(R.id.worker_salon_sub_services)



            // Kept as a Job so that the loading coroutine below can join it.
            val workerServices = lifecycleScope.launch {
                try {
                    val gson = Gson()
                    // Emptied first, so if the fetch fails the dialog opens with no service
                    // preselected.
                    listResult3 = mutableListOf()
                    Log.d(
                        ContentValues.TAG, "Message data DoneReservatios333xx2: "
                                + gson.toJson(listResult3) + " id " + uid_worker
                    )

                    listResult3 =MarsApi.retrofitService.get_worker_service(
                        uid_worker,
                        salon_id_choced
                    )


                    Log.d(
                        ContentValues.TAG, "Message data DoneReservatios333xx3: "
                                + gson.toJson(listResult3)
                    )

                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)
                }
            }


            // Reset for each dialog, so changes from an earlier dialog are not sent again.
            salonSubServices = mutableListOf()
            salonMainServices = mutableListOf()
            new_workerservices = mutableListOf()
            lifecycleScope.launch {
                try {
                    // The ticks below need the worker's services, so they are awaited first.
                    workerServices.join()
                    val listResult2 = MarsApi.retrofitService.getSalonDetails(salon_id_choced.toString())
                    val gson: Gson = Gson()

                    Log.d(ContentValues.TAG, "Message data id_salon:  hey0" +salon_id_choced)
                    Log.d(ContentValues.TAG, "Message data mainservices:  hey0" +gson.toJson(listResult2))

                    // A null salon_services makes !! throw; the catch block below logs it and the
                    // dialog lists stay empty.
                    salon_services1 = listResult2.salon_services!!
                    for ((j, ser) in salon_services1.indices.withIndex()) {
                        // parent_id 0 marks a main service. Its child_id is the id that its
                        // sub-services carry as parent_id.
                        if ((0 == salon_services1[j].parent_id)) {
                            mainServiceModel2 = MSalonService("salonname")
                            mainServiceModel2.mainServices.parent_id = 0
                            mainServiceModel2.mainServices.child_id =salon_services1[j].child_id
                            mainServiceModel2.mainServices.service_name = salon_services1[j].service_name
                            salonMainServices.add(mainServiceModel2)
                            Log.d(
                                ContentValues.TAG,
                                "Message data mainservices:  hey0" + salon_services1[j].service_name
                            )
                        }



                    }

                    // The first main service is shown as open, so at first only its sub-services
                    // are listed.
                    for (j in salon_services1.indices) {
                        if ((salonMainServices[0].mainServices.child_id==salon_services1[j].parent_id)){
                            serviceModel = MSalonService("salonname")
                            serviceModel.mainServices.child_id=salon_services1[j].child_id
                            serviceModel.mainServices.parent_id=salon_services1[j].parent_id
                            serviceModel.mainServices.service_name=salon_services1[j].service_name
                            serviceModel.service_price=salon_services1[j].service_price
                            serviceModel.discount=salon_services1[j].discount

                            // A sub-service is ticked when the worker already has an entry with
                            // the same child_id and parent_id.
                            for(m in listResult3.indices) {
                                if(listResult3[m].child_id==serviceModel.mainServices.child_id){
                                    if(listResult3[m].parent_id==serviceModel.mainServices.parent_id){
                                        serviceModel.isSelected=true
                                    }
                                }
                            }

                            salonSubServices.add(serviceModel)
                        }
                    }


                    // Marks the first main service as the open one, to match the sub-services
                    // listed.
                    salonMainServices[0].isMainSelected = true
                    mainServicesAdapter =
                        SalonMainServicesAdapter(salonMainServices, this@ShowRateActivity2, this@ShowRateActivity2)
                    worker_salon_mainservices.adapter = mainServicesAdapter
                    mainServicesAdapter!!.notifyDataSetChanged()


                    subServicesAdapter = SalonSubServicesAdapter(salonSubServices, this@ShowRateActivity2, this@ShowRateActivity2)
                    worker_salon_sub_services.adapter = subServicesAdapter


                    Log.d(
                        ContentValues.TAG,
                        "Message data mainservices: hey" + salonMainServices!![0].mainServices.service_name
                    )

                } catch (e: java.lang.Exception) {
                    Log.d(ContentValues.TAG, "Message data hghg: " + e.message)
                }
            }
            var diag_confirm_remove2 = view.findViewById<TextView>(R.id.diag_confirm_remove2)
            diag_confirm_remove2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                   // Unticked existing services become removal entries here, placed after the
                   // entries from sub-service taps. Existing services that are still ticked send
                   // nothing.
                   for (k in listResult3.indices){
                       if(listResult3[k].flage_d==1){
                           val ee=workerService()
                           ee.flage_d=1
                           ee.child_id=listResult3[k].child_id
                           ee.parent_id=listResult3[k].parent_id
                           ee.salon_id=salon_id_choced
                           ee.uid=uid_worker
                           new_workerservices.add(ee)



                       }}

                    Toast.makeText(
                        this@ShowRateActivity2,
                        "send to server :  " + new_workerservices.size,
                        Toast.LENGTH_LONG
                    ).show()

                    val gson = Gson()
                    Log.d(ContentValues.TAG, "Message data new_workerservices: " +gson.toJson(new_workerservices))
                    lifecycleScope.launch {
                        try {
                            // Each entry already carries salon_id and uid, so the request sends
                            // only the list.
                            MarsApi.retrofitService.add_services_to_worker_by_salon(new_workerservices)

                        } catch (e: java.lang.Exception) {
                            Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)
                            Toast.makeText(this@ShowRateActivity2, e.message, Toast.LENGTH_LONG).show()
                        }
                    }

                    // The dialog closes right away. The upload continues in lifecycleScope and a
                    // failure is shown in a toast.
                    alertDialog.dismiss()
                }
            })
            var diag_confirm_cancel2 = view.findViewById<TextView>(R.id.diag_confirm_cancel2)
            diag_confirm_cancel2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Drops the queued changes for new services. The flags on listResult3 need no
                    // reset, because the list is fetched again when the dialog next opens.
                    new_workerservices = mutableListOf()
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()
        }

    }

    /**
     * Rebuilds the sub-service list for the main service whose child_id is stored under
     * main_service in preferences. Ticks made earlier in this dialog are kept.
     */
    override fun onMainServiceCellClickListener(position: Int, v: View, isPressed: Boolean, isLongClicked: Boolean) {
            val pref: SharedPreferences = this.getSharedPreferences(
                "sharedPrefFile",
                Context.MODE_PRIVATE
            )
            Log.d("ContentValues", "countt_2__" + position + "MM" );
            val main_service = pref.getInt("main_service", -1)

            // A new list is built here, and later sub-service taps index this list through
            // position.
            salonSubServices = mutableListOf()

            for ((i, ser) in salon_services1.indices.withIndex()) {
                // Rows with no parent or with parent_id 0 are main services and are skipped.
                if ((null==salon_services1[i].parent_id)||(0 == salon_services1[i].parent_id)){ }
                else{
                    if (salon_services1[i].parent_id== main_service) {
                        serviceModel = MSalonService("salonname")
                        serviceModel.mainServices.parent_id=salon_services1[i].parent_id
                        serviceModel.mainServices.child_id=salon_services1[i].child_id
                        serviceModel.mainServices.service_name=salon_services1[i].service_name
                        serviceModel.service_price=salon_services1[i].service_price
                        serviceModel.discount=salon_services1[i].discount
                        // This is the same preselection rule as in the dialog: a matching child_id
                        // and parent_id means the worker already has the service, unless it was
                        // unticked in this dialog (flagged 1).
                        for(m in listResult3.indices) {
                            if(listResult3[m].child_id==serviceModel.mainServices.child_id){
                                if(listResult3[m].parent_id==serviceModel.mainServices.parent_id){
                                    serviceModel.isSelected=listResult3[m].flage_d!=1
                                }
                            }
                        }
                        // A service ticked or unticked in this dialog shows its last queued change.
                        new_workerservices.lastOrNull { it.child_id==serviceModel.mainServices.child_id && it.parent_id==serviceModel.mainServices.parent_id }
                            ?.let { serviceModel.isSelected=it.flage_d==0 }

                        salonSubServices.add(serviceModel)
                    }}}


        // A fresh adapter over the rebuilt list replaces the one on screen.
        subServicesAdapter = SalonSubServicesAdapter(salonSubServices, this, this)
            worker_salon_sub_services.adapter = subServicesAdapter
        subServicesAdapter!!.notifyDataSetChanged()

    }

    /**
     * Records a tick change on a sub-service. The service's ids come from the sub_service and
     * sub_service_parent preferences, and the row's isSelected is taken as its state after the
     * tap.
     */
    override fun onSubServiceCellClickListener(position: Int, v: View, isPressed: Boolean, isLongClicked: Boolean) {
        var item_nameAdded=false
        val pref: SharedPreferences = this.getSharedPreferences(
            "sharedPrefFile",
            Context.MODE_PRIVATE
        )
        val sub_service_name = pref.getString("sub_service_name", "null")
        val sub_service = pref.getInt("sub_service", -1)
        val sub_service_parent = pref.getInt("sub_service_parent", -1)
        Log.d("ContentValues", "sub_service_name" +sub_service_name+ "ch " +sub_service+"parnt "+sub_service_parent )


        // For a service the worker already has, only its flage_d changes: 1 when it is unticked
        // and 0 when it is ticked again. The confirm button uploads only the entries flagged 1.
        for(m in listResult3.indices) {
            if (listResult3[m].child_id==sub_service){
                if(listResult3[m].parent_id==sub_service_parent){
                    item_nameAdded=true
                    // position must index salonSubServices as currently shown, which is the list
                    // the main-service handler last rebuilt.
                    if(!salonSubServices[position].isSelected){
                        Toast.makeText(
                            this@ShowRateActivity2,
                            "service deleted",
                            Toast.LENGTH_LONG
                        ).show()
                        listResult3[m].flage_d=1

                    }
                    else {
                        Toast.makeText(
                            this@ShowRateActivity2,
                            "service back",
                            Toast.LENGTH_LONG
                        ).show()
                        listResult3[m].flage_d=0
                    }

                }
            }}
        // A service the worker lacks gets a new entry on every tap. For example, tick, untick and
        // tick on child 9 queue flags 0, 1 and 0, and all three go into the uploaded list in that
        // order.
        if(!item_nameAdded){
        if(!salonSubServices[position].isSelected){
        Toast.makeText(
            this@ShowRateActivity2,
            "new service deleted",
            Toast.LENGTH_LONG
        ).show()
            val ee=workerService()
            ee.flage_d=1
            ee.child_id=sub_service
            ee.parent_id=sub_service_parent
            ee.salon_id=salon_id_choced
            ee.uid=uid_worker
            new_workerservices.add(ee)
        }
            else{Toast.makeText(
                this@ShowRateActivity2,
                "new service added ",
                Toast.LENGTH_LONG
            ).show()
                val ee=workerService()
                ee.flage_d=0
                ee.child_id=sub_service
                ee.parent_id=sub_service_parent
                ee.salon_id=salon_id_choced
                ee.uid=uid_worker
                new_workerservices.add(ee)

            }
        }
    }

}
