/*
 * Lets the signed-in user pick one of their salons, lists that salon's workers, and edits which
 * services a worker offers there. onCreate fills the salon spinner from getSalonLight_user and
 * preselects the salon id stored under "id_salon". Choosing a salon loads its service names into
 * the second spinner and reloads its workers through serverCall. Tapping a worker row either
 * deletes that worker or opens a dialog that lists the salon's main services and the sub-services
 * of one of them, ticked where the worker already holds them. Sub-service taps either flag held
 * services in listResult3 or queue new entries in new_workerservices, and confirm sends both; the
 * callbacks read the tapped ids back from shared preferences.
 */
package com.quaviro.salonat.salon

import android.content.ContentValues
import android.content.Context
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
import com.quaviro.salonat.adapters.ShowWorkerAdapter
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.database.SalonDataDetails
import com.quaviro.salonat.database.Worker
import com.quaviro.salonat.database.salon_services
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.MSalonService
import com.quaviro.salonat.helper.MarsApi
import com.quaviro.salonat.helper.workerService
import kotlinx.coroutines.launch

/**
 * Each adapter built here gets this activity as its click listener, so all three callbacks below
 * share the fields that follow.
 */
class ShowRateActivity : AppCompatActivity(),
    ShowWorkerAdapter.WorkerCellclickListener,
    SalonMainServicesAdapter.MainServiceCellclickListener,
    SalonSubServicesAdapter.SubServiceCellclickListener {
    /**
     * Only the "uid" entry is read, and it is converted with toInt, so a missing or non-numeric
     * uid makes the salon request fail inside its try block.
     */
    private var user = HashMap<String, String>()
    lateinit var worker_salon_mainservices:RecyclerView
    lateinit var worker_salon_sub_services:RecyclerView
    var mainServicesAdapter:SalonMainServicesAdapter?=null
    var subServicesAdapter:SalonSubServicesAdapter?=null
    var servicesList:Spinner?=null
    var salonList:Spinner?=null
    /**
     * Index 0 is a prompt, not a salon, so spinner position p maps to listResult[p - 1].
     */
    var salonsnameb: MutableList<String> = mutableListOf("اختار الصالون المطلوب تعديل العامل به")
    /**
     * Like salonsnameb, index 0 is a prompt row; the remaining rows follow the order of the
     * salon's services as returned.
     */
    var servicenameb: MutableList<String> = mutableListOf("اختار الخدمة المطلوب تعديل العامل بها")
    var salon_services1: List<salon_services> = emptyList()
    lateinit var mainServiceModel2: MSalonService
    lateinit var serviceModel: MSalonService
    /**
     * Starts as the id stored under "id_salon" (-1 if absent) and becomes the id of any salon
     * picked later; the worker, delete and service calls all use it.
     */
    internal var salon_id_choced = 0
    /**
     * A position in salonsnameb, so it is one more than the matching listResult index, and stays 0
     * when no salon matches.
     */
    private var salon_id_choced_position = 0
    /**
     * Set only once the salon request succeeds; onItemSelected reads it only for positions above
     * 0, which exist only after that.
     */
    lateinit var listResult: List<Barber>
    var salonMainServices: MutableList<MSalonService> = ArrayList()
    var salonSubServices: MutableList<MSalonService> = ArrayList()
    var salonSubServicesnew: MutableList<MSalonService> = ArrayList()
    /**
     * Changes queued in the update dialog for services the worker does not already hold; flage_d 0
     * adds a service and 1 removes it. Confirm also appends held services flagged for removal.
     */
    var new_workerservices: MutableList<workerService> = ArrayList()
    /**
     * The chosen worker's services in the chosen salon. Sub-service taps set flage_d on these
     * entries rather than queueing new ones.
     */
    lateinit var listResult3: List<workerService>
    /**
     * Read from "id_worker" at each delete or update tap, so it is -1 when that key is missing.
     */
    var uid_worker: Long = -1
    lateinit var deliverylist1: RecyclerView
    lateinit var radapter: ShowWorkerAdapter
    lateinit var listResultWorker: List<Worker>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_rate)
        user = DatabaseHandler(this).userDetails
        deliverylist1= findViewById(R.id.delivery_list_worker)

        servicesList= findViewById(R.id.services_x)
        salonList= findViewById(R.id.salons_x)
        // The same preferences file carries "id_salon" here and, in the callbacks below, the ids
        // of the tapped worker and services.
        val sharedPreferences = getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
        salon_id_choced= sharedPreferences.getInt("id_salon",-1)

        lifecycleScope.launch {
            try {

                // Until this request returns, the spinner keeps the prompt-only adapter set after
                // this block.
                listResult = MarsApi.retrofitService.getSalonLight_user(user["uid"]!!.toInt())
                Log.d(ContentValues.TAG, "Message data DoneReservatios: " + Gson().toJson(listResult))
                // A fresh list rather than appending, so the adapter created below holds the names
                // only once.
                salonsnameb = mutableListOf("اختار الصالون المطلوب تعديل العامل به")

                for (i in listResult.indices) {
                    salonsnameb.add(listResult[i].name)
                                            // With the prompt at index 0, a stored id that matches
                                            // the third salon (i = 2) selects position 3.
                                            if (listResult[i].id == salon_id_choced){
                                                salon_id_choced_position=i+1

                                            }
                }


                // A new adapter is needed because the one set earlier still holds the list
                // replaced above.
                val aa = ArrayAdapter(this@ShowRateActivity, R.layout.listview1, salonsnameb)
                salonList?.setAdapter(aa)
                // Selecting a salon row fires the listener set below, which loads that salon's
                // services and workers again.
                salonList!!.setSelection(salon_id_choced_position);



            } catch (e: Exception) {
                Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)

            }
        }

        // At this point salonsnameb still holds only the prompt, and the stored salon is selected
        // once the request above finishes.
        var aa = ArrayAdapter(this, R.layout.listview1, salonsnameb)

        salonList?.apply {
            adapter = aa
            setSelection(salon_id_choced_position);
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {

                    // Position 0 is the prompt, so picking it leaves the services spinner and the
                    // worker list as they were.
                    if (position >0) {
                        Toast.makeText(
                            baseContext,
                            "تم اختيار الصالون  " + salonsnameb[position],
                            Toast.LENGTH_SHORT
                        ).show()



                        lifecycleScope.launch {
                            try {


                                // position - 1 skips the prompt row; for position 1 this is
                                // listResult[0].
                                Log.d(ContentValues.TAG, "Message data DoneReservatios2_id: "+listResult[position-1].id)

                                val listResultx = MarsApi.retrofitService.getServices_salon(listResult[position-1].id)
                                // An answer for a salon picked before the one now shown changes
                                // nothing: the later pick loads its own salon.
                                if (salonList!!.selectedItemPosition != position) return@launch

                                // The chosen id is updated only after the stale-answer check, so a
                                // worker or service call never uses a salon that is no longer
                                // shown.
                                salon_id_choced=listResult[position-1].id
                                // Reloads the worker list for this salon; the list returned by
                                // serverCall is not used.
                                serverCall(salon_id_choced.toString(),this@ShowRateActivity)
                                Log.d(ContentValues.TAG, "Message data DoneReservatios2: " + Gson().toJson(listResultx))
                                // Another fresh list, so service names from an earlier salon never
                                // mix with this one's.
                                servicenameb = mutableListOf("اختار الخدمة المراد تعديل العامل التابع لها")


                                for (i in listResultx.indices) {
                                    // A null service_name throws here; the catch below then leaves
                                    // the services spinner as it was.
                                    servicenameb.add(listResultx[i].service_name!!)
                                }


                                val aa2 = ArrayAdapter(this@ShowRateActivity, R.layout.listview1, servicenameb)
                                servicesList?.setAdapter(aa2)



                            } catch (e: Exception) {
                                Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)

                            }
                        }

                        // Runs before the request above returns, so until then the spinner shows
                        // whatever servicenameb held from the previous load.
                        val aa2 = ArrayAdapter(this@ShowRateActivity, R.layout.listview1, servicenameb)
                        servicesList?.setAdapter(aa2)

                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {

                }
            }



        }

        // At start this spinner shows only the prompt; it is refilled once a salon is picked.
        val aa2 = ArrayAdapter(this, R.layout.listview1, servicenameb)
        servicesList?.setAdapter(aa2)

        // Loads workers for the stored salon id, which is sent as "-1" when none was stored.
        serverCall(salon_id_choced.toString(),this)
    }
    /**
     * Passes token, a salon id as text, to getAllWorkers and shows the answer in deliverylist1;
     * the owner supplies the coroutine scope. Both callers here ignore the returned list, since
     * the workers are shown from inside the coroutine.
     */
    internal fun serverCall(token: String, viewLifecycleOwner: LifecycleOwner): List<Worker> {
        // Clears the previous salon's workers before the new request starts.
        listResultWorker= emptyList()
          viewLifecycleOwner.lifecycleScope.launch {
            try {
                listResultWorker = MarsApi.retrofitService.getAllWorkers(token)
                Log.d(ContentValues.TAG, "Message data payload1: " + listResultWorker.size)
                Log.d(ContentValues.TAG, "Message sort: listResultWorker  " + Gson().toJson(listResultWorker))

                // The adapter gets a mutable copy, so its own changes do not touch
                // listResultWorker.
                radapter = ShowWorkerAdapter(
                    listResultWorker.toMutableList(),
                    this@ShowRateActivity,
                    this@ShowRateActivity
                )
                deliverylist1.adapter = radapter
                deliverylist1.requestFocus()



            } catch (e: Exception) {
                Log.d(ContentValues.TAG, "Message data payloadnotconccc: " + e.message)
                // On failure an empty adapter replaces the old one, so the previous salon's
                // workers are not left on screen.
                radapter = ShowWorkerAdapter(
                    emptyList<Worker>().toMutableList(),
                    this@ShowRateActivity,
                    this@ShowRateActivity
                )
                deliverylist1.adapter = radapter
                deliverylist1.requestFocus()

            }
        }

        return listResultWorker
    }
    /**
     * The worker adapter has stored the tapped worker's id as "id_worker"; position is the row in
     * the adapter's own list, which no longer matches listResultWorker after a delete or while a
     * salon's workers load. Delete runs only when map is true.
     */
    override fun onWorkerCellClickListener(position: Int, v: View, b1: Boolean, map: Boolean) {


        if (v.getId() == R.id.workerdelete ) {

            // When map is false the delete tap does nothing.
            if (map){
                lifecycleScope.launch {

                        try {




                            uid_worker=getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE).getLong("id_worker", -1)
                            Log.d(ContentValues.TAG, "Message data DoneReservatios2_id: "+uid_worker)
                            val gson = Gson()
                            listResult3 = ArrayList()
                            val json2 = gson.toJson(listResult3)
                            Log.d(ContentValues.TAG, "Message data DoneReservatios333xx2: $json2 id $uid_worker")

                            // Sends the stored worker id with the current salon id; the answer is
                            // not read and the worker list is not reloaded here.
                            MarsApi.retrofitService.delete_worker(uid_worker,salon_id_choced)

                            Log.d(ContentValues.TAG, "Message data DoneReservatios333xx3: " + gson.toJson(listResult3))



                        } catch (e: Exception) {
                            Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)

                        }
                    }
                }}


        if (v.getId() == R.id.workerupdate ) {

            // With no parent, the dialog's own view sizes the inflated layout.
            val dialogView = layoutInflater.inflate(R.layout.dialog_updateim_work_conf, null)
            val alertDialog = AlertDialog.Builder(this@ShowRateActivity)
                .setView(dialogView)
                .setCancelable(true)
                .create()




            // Fully transparent, so only the dialog layout's own background shows.
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Kept as fields so onMainServiceCellClickListener can swap the sub-service adapter
            // while the dialog is open.
            worker_salon_mainservices=dialogView.findViewById(R.id.worker_salon_mainservices)
            worker_salon_sub_services=dialogView.findViewById(R.id.worker_salon_sub_services)

            // The coroutine below waits for this one. Until get_worker_service returns,
            // listResult3 is the empty list assigned here.
            val workerServices = lifecycleScope.launch {

                try {

                    // The worker is identified by the id stored in preferences, not by the
                    // position argument.
                    uid_worker=getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE).getLong("id_worker", -1)
                    Log.d(ContentValues.TAG, "Message data DoneReservatios2_id: "+uid_worker)
                    val gson = Gson()
                    listResult3 = ArrayList()
                    val json2 = gson.toJson(listResult3)
                    Log.d(ContentValues.TAG, "Message data DoneReservatios333xx2: $json2 id $uid_worker")

                    // If this fails, listResult3 stays empty, so nothing shows as held and confirm
                    // sends only the queued entries.
                    listResult3 = MarsApi.retrofitService.get_worker_service(uid_worker,salon_id_choced)
                    val json = gson.toJson(listResult3)
                    Log.d(ContentValues.TAG, "Message data DoneReservatios333xx3: $json")



                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)

                }
            }


            // Fresh lists on every open, so changes queued in an earlier dialog are not sent
            // again.
            salonSubServices = ArrayList()
            salonMainServices = ArrayList()
            new_workerservices = ArrayList()

            lifecycleScope.launch {
                try {


                    // The sub-service selection marks below need the worker's services, so they
                    // are awaited first.
                    workerServices.join()
                    // The whole salon's service tree arrives in one call; parent_id 0 marks a main
                    // service and any other value names its main service's child_id.
                    val salon_details: SalonDataDetails = MarsApi.retrofitService.getSalonDetails(salon_id_choced.toString())
                    Log.d(ContentValues.TAG, "Message data id_salon:  hey0"+ salon_id_choced)
                    Log.d(ContentValues.TAG, "Message data mainservices:  hey0"+ Gson().toJson(salon_details))
                    // A null service list throws here; the catch below then leaves both dialog
                    // lists empty.
                    salon_services1 = salon_details.salon_services!!
                    // Fill salonMainServices
                    for (i in salon_services1.indices) {
                        if (salon_services1[i].parent_id == 0) {
                            mainServiceModel2 = MSalonService("salonname")
                            mainServiceModel2.mainServices.parent_id = 0
                            mainServiceModel2.mainServices.child_id = salon_services1[i].child_id
                            mainServiceModel2.mainServices.service_name = salon_services1[i].service_name
                            salonMainServices.add(mainServiceModel2)
                            Log.d(ContentValues.TAG, "Message data mainservices:  hey0"+ salon_services1[i].service_name)


                        }
                    }
                    for (i in salon_services1.indices) {
                        // The dialog opens on the first main service. For example, if its child_id
                        // is 5, only services with parent_id 5 are listed. A salon with no main
                        // services throws IndexOutOfBounds, which the catch below handles.
                        if (salonMainServices[0].mainServices.child_id == salon_services1[i].parent_id) {
                            serviceModel = MSalonService("salonname")
                            serviceModel.mainServices.child_id = salon_services1[i].child_id
                            serviceModel.mainServices.parent_id = (
                                salon_services1[i].parent_id
                            )
                            serviceModel.mainServices.service_name = salon_services1[i].service_name
                            serviceModel.service_price = salon_services1[i].service_price
                            serviceModel.discount = salon_services1[i].discount



                            for (i3 in listResult3!!.indices) {



                                // A service counts as held only when both child_id and parent_id
                                // match an entry of the worker.
                                if (listResult3!![i3].child_id == serviceModel.mainServices.child_id) {
                                    if (listResult3!![i3].parent_id == serviceModel.mainServices.parent_id) {
                                         serviceModel.isSelected = true


                                    }


                                }
                            }
                            salonSubServices.add(serviceModel)
                        }
                    }




                    // Highlights the same main service whose sub-services were just listed.
                    salonMainServices[0].isMainSelected = true
                    mainServicesAdapter = SalonMainServicesAdapter(
                        salonMainServices, this@ShowRateActivity,
                        this@ShowRateActivity
                    )
                    worker_salon_mainservices.adapter = mainServicesAdapter
                    mainServicesAdapter!!.notifyDataSetChanged()
                    subServicesAdapter = SalonSubServicesAdapter(salonSubServices, this@ShowRateActivity, this@ShowRateActivity )
                    worker_salon_sub_services.adapter = subServicesAdapter




                    Log.d(ContentValues.TAG, "Message data mainservices: hey" + salonMainServices[0].mainServices.service_name)



                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "Message data hghg: " + e.message)

                }
            }
            // Held services unticked in this dialog have flage_d 1 and are copied into the queue
            // with the current salon and worker ids; newly ticked or unticked ones are already
            // queued.
            dialogView.findViewById<TextView>(R.id.diag_confirm_remove2).setOnClickListener {

                for (i in listResult3!!.indices) {
                    if (listResult3!![i].flage_d==1){
                        var newworkerservice= workerService()
                        newworkerservice.flage_d = 1
                        newworkerservice.child_id = listResult3!![i].child_id
                        newworkerservice.parent_id = listResult3!![i].parent_id
                        newworkerservice.salon_id = salon_id_choced
                        newworkerservice.uid = uid_worker
                        new_workerservices.add(newworkerservice)
                    }
                }

                // The count includes every queued tap, so a service ticked and then unticked
                // counts twice.
                Toast.makeText(
                    this@ShowRateActivity,
                    "send to server :  " + new_workerservices.size,
                    Toast.LENGTH_LONG
                )
                    .show()
                Log.d(ContentValues.TAG, "Message data new_workerservices: " + Gson().toJson(new_workerservices))

                lifecycleScope.launch {

                    try {

                        MarsApi.retrofitService.add_services_to_worker_by_salon(new_workerservices)


                    } catch (e: Exception) {
                        Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)
                        Toast.makeText(this@ShowRateActivity, e.message, Toast.LENGTH_LONG).show()
                    }
                }


                // The dialog closes without waiting for the request. A failure is shown in a toast.
                alertDialog.dismiss()
            }
            dialogView.findViewById<TextView>(R.id.diag_confirm_cancel2).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    // Only the queue is cleared; flags set on listResult3 are discarded because
                    // the next open fetches it again.
                    new_workerservices = ArrayList()
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()

        }

    }

    /**
     * Rebuilds the sub-service list for the main service id stored under "main_service"; the
     * position argument is not used.
     */
    override fun onMainServiceCellClickListener(position: Int, v: View, b1: Boolean, map: Boolean) {
        val sharedPreferences = getSharedPreferences("sharedPrefFile",Context.MODE_PRIVATE)
        var main_service= sharedPreferences.getInt("main_service",-1)
        Log.d(ContentValues.TAG, "countt_2__${position}MM" )
        salonSubServices = ArrayList()
        for (i in salon_services1!!.indices) {
            // The parent_id != 0 check keeps main services out of the list even when main_service
            // is 0.
            if (salon_services1!![i].parent_id!=0 && main_service == salon_services1!![i].parent_id) {

                serviceModel = MSalonService("salonname")
                serviceModel.mainServices.parent_id = (
                    salon_services1!![i].parent_id
                )
                serviceModel.mainServices.child_id = salon_services1!![i].child_id
                serviceModel.mainServices.service_name = salon_services1!![i].service_name
                serviceModel.service_price = salon_services1!![i].service_price
                serviceModel.discount = salon_services1!![i].discount



                for (i3 in listResult3!!.indices) {



                    if (listResult3!![i3].child_id == serviceModel.mainServices.child_id) {
                        if (listResult3!![i3].parent_id == serviceModel.mainServices.parent_id) {
                            // A held service unticked in this dialog stays unticked.
                            serviceModel.isSelected = listResult3!![i3].flage_d != 1


                        }


                    }
                }
                // A service ticked or unticked in this dialog shows its last queued change.
                new_workerservices.lastOrNull { it.child_id == serviceModel.mainServices.child_id && it.parent_id == serviceModel.mainServices.parent_id }
                    ?.let { serviceModel.isSelected = it.flage_d == 0 }


                salonSubServices.add(serviceModel)



            }
        }


        // A new adapter over the rebuilt list, so positions passed to
        // onSubServiceCellClickListener index this salonSubServices.
        subServicesAdapter =SalonSubServicesAdapter(salonSubServices, this, this )
        worker_salon_sub_services.adapter = subServicesAdapter
        subServicesAdapter!!.notifyDataSetChanged()

    }

    /**
     * Records one sub-service tap. The ids come from the "sub_service" and "sub_service_parent"
     * preferences, and position is used only to read the row's isSelected.
     */
    override fun onSubServiceCellClickListener(position: Int, v: View, b1: Boolean, map: Boolean) {

        val sharedPreferences = getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
        // Read only for the log line below.
        var sub_service_name= sharedPreferences.getString("sub_service_name","null")
        var sub_service= sharedPreferences.getInt("sub_service",-1)
        var sub_service_parentid= sharedPreferences.getInt("sub_service_parent",-1)
        Log.d(ContentValues.TAG, "sub_service_name${sub_service_name}ch $sub_service" +"parnt $sub_service_parentid")

        var sub_serviceflag=false

        for (i in listResult3!!.indices) {


            // Every held entry whose child_id and parent_id both match is updated, and
            // sub_serviceflag records that at least one matched.
            if (listResult3!![i].child_id == sub_service) {

                if (listResult3!![i].parent_id == sub_service_parentid) {
                    // An unselected row marks the held service for removal with flage_d 1; a
                    // selected row clears the mark with flage_d 0.
                    if (!salonSubServices[position].isSelected) {
                        Toast.makeText(
                            this,
                            "service deleted",
                            Toast.LENGTH_LONG
                        ).show()
                        listResult3!![i].flage_d=1

                    } else {
                        Toast.makeText(
                            this,
                            "service back",
                            Toast.LENGTH_LONG
                        ).show()
                        listResult3!![i].flage_d=0

                    }

                    sub_serviceflag = true
                }

            }
        }

        // A service the worker does not hold is queued instead. Each tap appends, so ticking and
        // then unticking child 7 under parent 3 queues (7, 3, flage_d 0) then (7, 3, flage_d 1),
        // and both are sent on confirm.
        if (!sub_serviceflag) {

            if (!salonSubServices[position].isSelected) {
                Toast.makeText(
                    this,
                    "new service deleted",
                    Toast.LENGTH_LONG
                ).show()
                // flage_d 1 queues removal of a service the worker does not hold.
                var newworkerservice= workerService()
                newworkerservice.flage_d = 1
                newworkerservice.child_id = sub_service
                newworkerservice.parent_id = sub_service_parentid
                newworkerservice.salon_id = salon_id_choced
                newworkerservice.uid = uid_worker
                new_workerservices.add(newworkerservice)
            } else {

                Toast.makeText(
                    this,
                    "new service added ",
                    Toast.LENGTH_LONG
                ).show()
                // flage_d 0 queues the service as added for this worker in the current salon.
                var newworkerservice= workerService()
                newworkerservice.flage_d = 0
                newworkerservice.child_id = sub_service
                newworkerservice.parent_id = sub_service_parentid
                newworkerservice.salon_id = salon_id_choced
                newworkerservice.uid = uid_worker
                new_workerservices.add(newworkerservice)


            }
        }
    }
}
