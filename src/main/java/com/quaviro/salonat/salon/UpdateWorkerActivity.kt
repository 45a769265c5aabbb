/*
 * Lets a salon user pick one of their salons, see its workers, and edit which salon services a
 * worker offers. The salon spinner starts from the salon id saved in shared preferences. Each pick
 * loads that salon's service names and its worker list, and each request runs in the activity's
 * lifecycleScope. Tapping a worker either deletes it or opens a dialog. The dialog loads the
 * worker's current services and then the salon's service tree, lists main services with their sub
 * services, and records each tick or untick. On confirm, the queued changes go to the server in
 * one request. The adapters report taps through the listener methods, which read the tapped ids
 * from the same "sharedPrefFile" preferences.
 */
package com.quaviro.salonat.salon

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
import com.quaviro.salonat.adapters.WorkerAdapter
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.database.SalonDataDetails
import com.quaviro.salonat.database.Worker
import com.quaviro.salonat.database.salon_services
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.MSalonService
import com.quaviro.salonat.helper.MService
import com.quaviro.salonat.helper.MarsApi
import com.quaviro.salonat.helper.workerService
import kotlinx.coroutines.launch

/**
 * Receives taps from three adapters. The main and sub service listeners only do anything useful
 * after the update dialog has set up worker_salon_sub_services and salon_services1.
 */
class UpdateWorkerActivity : AppCompatActivity(), WorkerAdapter.WorkerCellclickListener,
    SalonMainServicesAdapter.MainServiceCellclickListener, SalonSubServicesAdapter.SubServiceCellclickListener {
    lateinit var deliverylist1: RecyclerView
    lateinit var radapter: WorkerAdapter
    var salonList: Spinner? = null

    /**
     * Salons returned for the logged-in user. Spinner position p maps to listResult[p - 1],
     * because position 0 holds the prompt entry.
     */
    lateinit var listResult: List<Barber>
    /**
     * The chosen worker's current services in the chosen salon. Its flage_d values are changed in
     * place by sub-service taps, and 1 marks a held service to be removed.
     */
    lateinit var listResult3: List<workerService>
    /**
     * Workers of the current salon, replaced on each serverCall.
     */
    lateinit var listResultWorker: List<Worker>
    lateinit var serviceModel: MSalonService
    lateinit var mainServiceModel2: MSalonService
    var mainServicesAdapter: SalonMainServicesAdapter? = null
    var subServicesAdapter: SalonSubServicesAdapter? = null
    /**
     * Salon used for worker, delete and service requests. It starts as the saved "id_salon" value,
     * or -1 if none is saved, and changes only after a salon pick's service request succeeds.
     */
    private var salon_id_choced: Int = 0
    /**
     * Spinner index of the saved salon. It stays 0, the prompt, when the saved id is not among the
     * user's salons.
     */
    private var salon_id_choced_position: Int = 0

    lateinit var worker_salon_mainservices: RecyclerView
    lateinit var worker_salon_sub_services: RecyclerView
    private var user: HashMap<String, String> = hashMapOf()
    /**
     * Index 0 is always the prompt entry, so salon names start at index 1.
     */
    var salonsnameb: MutableList<String> =
        mutableListOf("اختار الصالون المطلوب تعديل العامل به")
    var servicesList: Spinner? = null
    var servicenameb: MutableList<String> =
        mutableListOf("اختار الخدمة المطلوب تعديل العامل بها")
    /**
     * The flat service list of the salon. Main services have parent_id 0, and sub services carry
     * their main service's child_id as parent_id.
     */
    var salon_services1: List<salon_services> = emptyList()
    var salonMainServices: MutableList<MSalonService> = mutableListOf()
    var salonSubServices: MutableList<MSalonService> = mutableListOf()
    var salonSubServicesnew: MutableList<MSalonService> = mutableListOf()
    /**
     * Services queued in the open dialog, in tap order. The same service can appear more than
     * once, and every entry is sent.
     */
    var new_workerservices: MutableList<workerService> = mutableListOf()

    /**
     * Id of the last tapped worker, read from preferences on each worker tap. It is -1 until then.
     */
    var uid_worker:Long=-1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_worker)
        // User details from the local database. The "uid" entry is required by the salon request
        // below.
        user = DatabaseHandler(this).userDetails
        deliverylist1 = findViewById(R.id.delivery_list_worker)
        servicesList = findViewById(R.id.services_x)
        salonList = findViewById(R.id.salons_x)

        val sharedPreferences = getSharedPreferences(
            "sharedPrefFile",
            MODE_PRIVATE
        )
        salon_id_choced = sharedPreferences.getInt("id_salon", -1)
        lifecycleScope.launch {

            try {

                // A missing "uid" makes the !! throw. The catch then only logs, and the spinner
                // keeps the prompt-only list.
                listResult =
                    MarsApi.retrofitService.getSalonLight_user(
                        Integer.parseInt(
                            user["uid"]!!
                        )
                    )
                Log.d("ContentValues", "Message data DoneReservatios: " + Gson().toJson(listResult))


                salonsnameb =
                    mutableListOf("اختار الصالون المطلوب تعديل العامل به")
                // Example: if the saved id equals listResult[2].id, the selection becomes 3
                // because of the prompt entry at 0.
                for (i in listResult.indices) {
                    salonsnameb.add(listResult[i].name)
                    if (listResult[i].id == salon_id_choced)
                        salon_id_choced_position = i + 1
                }
                val salo = ArrayAdapter(
                    this@UpdateWorkerActivity,
                    R.layout.listview1,
                    salonsnameb
                )
                salonList?.adapter = salo

                // Selecting here calls onItemSelected, which loads that salon's services and
                // workers when the position is above 0.
                salonList!!.setSelection(salon_id_choced_position)

            } catch (e: Exception) {
                Log.d("ContentValues", "Message data payloadnotcon3: " + e.message)

            }


        }
        // This adapter uses whatever salonsnameb holds when the launch above returns, before the
        // request finishes. The coroutine replaces it once the salons arrive.
        val salo = ArrayAdapter(
            this@UpdateWorkerActivity,
            R.layout.listview1,
            salonsnameb
        )
        if (salonList != null) {
            salonList!!.adapter = salo

            salonList!!.setSelection(salon_id_choced_position)

            salonList!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {


                    // Position 0 is the prompt, so picking it loads nothing and leaves the current
                    // salon, workers and services as they were.
                    if (position > 0) {
                        Toast.makeText(
                            baseContext,
                            "تم اختيار الصالون  " + salonsnameb[position],
                            Toast.LENGTH_SHORT
                        ).show()


                        lifecycleScope.launch {

                            try {
                                Log.d("ContentValues",
                                    "Message data DoneReservatios2_id: " + listResult[position - 1].id
                                )
                                // The services are fetched by the listResult id at position - 1,
                                // which matches the spinner entry because of the prompt offset.
                                val listResult2: List<MService> = MarsApi.retrofitService
                                    .getServices_salon(listResult[position - 1].id)
                                // An answer for a salon picked before the one now shown changes
                                // nothing: the later pick loads its own salon.
                                if (salonList!!.selectedItemPosition != position) return@launch
                                // Set only after the stale-answer check, so a slow answer cannot
                                // switch the worker and service requests to a salon no longer
                                // shown.
                                salon_id_choced = listResult[position - 1].id

                                // Reloads the worker list for the new salon. That list then
                                // decides which worker ids the taps refer to.
                                serverCall(salon_id_choced.toString(), this@UpdateWorkerActivity)

                                Log.d("ContentValues",
                                    "Message data DoneReservatios2: " + Gson().toJson(listResult2)
                                )

                                // The list is rebuilt from scratch on each pick, so names from an
                                // earlier salon never remain. A null service_name throws here and
                                // aborts this update.
                                servicenameb =
                                    mutableListOf("اختار الخدمة المراد تعديل العامل التابع لها")
                                for (i in listResult2.indices)
                                    servicenameb.add(listResult2[i].service_name!!)
                                val servicesAdapter = ArrayAdapter(
                                    this@UpdateWorkerActivity,
                                    R.layout.listview1,
                                    servicenameb
                                )

                                servicesList?.adapter = servicesAdapter


                            } catch (e: Exception) {
                                Log.d("ContentValues", "Message data payloadnotcon3: " + e.message)

                            }


                        }

                        // Runs before the request above returns, so it shows the previous salon's
                        // service names until the new list replaces them.
                        val servicesAdapter = ArrayAdapter(
                            this@UpdateWorkerActivity,
                            R.layout.listview1,
                            servicenameb
                        )

                        servicesList?.adapter = servicesAdapter


                    }


                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }

        // The services spinner starts with only its prompt entry.
        val servicesAdapter = ArrayAdapter(
            this@UpdateWorkerActivity,
            R.layout.listview1,
            servicenameb
        )

        servicesList?.adapter = servicesAdapter

        // Loads workers for the saved salon right away. When nothing was saved, this sends "-1".
        serverCall(salon_id_choced.toString(), this)


    }


    /**
     * Starts an asynchronous load of the salon's workers into deliverylist1 and returns at once.
     * The value returned is whatever listResultWorker holds when launch returns. Both callers here
     * ignore it.
     */
    fun serverCall(token: String, viewLifecycleOwner: LifecycleOwner): List<Worker> {
        // The list is cleared first, so a failed request leaves no workers from the previous
        // salon.
        listResultWorker = emptyList()

        viewLifecycleOwner.lifecycleScope.launch {


            try {


                listResultWorker =
                    MarsApi.retrofitService.getAllWorkers(token)

                Log.d("ContentValues", "Message data payload1: " + listResultWorker.size)
                Log.d("ContentValues", "Message sort: listResultWorker  " + Gson().toJson(
                        listResultWorker))
                // A new adapter is built over a mutable copy, so the adapter's own list changes do
                // not touch listResultWorker.
                radapter = WorkerAdapter(
                    listResultWorker.toMutableList(),
                    this@UpdateWorkerActivity,
                    this@UpdateWorkerActivity
                )
                deliverylist1.adapter = radapter
                deliverylist1.requestFocus()

            } catch (e: Exception) {

                Log.d("ContentValues", "Message data payloadnotconccc: " + e.message)

                // On failure the list view is emptied rather than left showing the previous
                // salon's workers.
                radapter = WorkerAdapter(
                    emptyList<Worker>().toMutableList(),
                    this@UpdateWorkerActivity,
                    this@UpdateWorkerActivity
                )
                deliverylist1.adapter = radapter
                deliverylist1.requestFocus()

            }


        }

        // The launched request has not finished at this point.
        return listResultWorker

    }

    /**
     * Handles the delete and update icons of a worker row. For any other view, only uid_worker is
     * refreshed. The map flag must be true for a delete to be sent.
     */
    override fun onWorkerCellClickListener(position: Int, v: View, b1: Boolean, map: Boolean) {
        // The worker adapter has stored the tapped worker's id as "id_worker"; position is the
        // row in the adapter's own list, which no longer matches listResultWorker after a delete.
        uid_worker = getSharedPreferences("sharedPrefFile", MODE_PRIVATE).getLong("id_worker", -1)
        if (v.id == R.id.workerdelete && map == true) {

            lifecycleScope.launch {


                try {

                        val gson = Gson()
                        // listResult3 is emptied before the delete is sent, so its flags no longer
                        // describe any worker.
                        listResult3 = mutableListOf()
                        val json = gson.toJson(listResult3)
                        Log.d("ContentValues", "Message data DoneReservatios333xx2: $json id $uid_worker")
                        // The delete is sent for the salon in salon_id_choced. The worker list is
                        // not reloaded here.
                        MarsApi.retrofitService.delete_worker(uid_worker, salon_id_choced)

                        Log.d("ContentValues", "Message data DoneReservatios333xx3: " + gson.toJson(listResult3))



                } catch (e: Exception) {
                    Log.d("ContentValues", "Message data payloadnotcon3: " + e.message)

                }


            }

        }
        // Builds a new dialog on each tap. The two recycler fields are replaced with this dialog's
        // views, and the service listeners then fill them.
        if (v.id == R.id.workerupdate) {
            val view = layoutInflater.inflate(R.layout.dialog_updateim_work_conf, null)
            val dialog = AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(true)
                .create()
            // A transparent window background lets the layout's own background shape show.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            worker_salon_mainservices = view.findViewById(R.id.worker_salon_mainservices)
            worker_salon_sub_services = view.findViewById(R.id.worker_salon_sub_services)

            // The handle is kept so the salon-details request can wait for this one to finish.
            val workerServices = lifecycleScope.launch {


                try {
                    val gson = Gson()
                    // Emptied first, so if the request fails the dialog shows no service as held.
                    listResult3 = mutableListOf()
                    val json = gson.toJson(listResult3)
                    Log.d("ContentValues", "Message data DoneReservatios333xx2: $json id $uid_worker")
                    listResult3 = MarsApi.retrofitService.get_worker_service(uid_worker, salon_id_choced)

                    Log.d("ContentValues", "Message data DoneReservatios333xx3: " + gson.toJson(listResult3))



                } catch (e: Exception) {
                    Log.d("ContentValues", "Message data payloadnotcon3: " + e.message)

                }


            }
            // The lists are cleared before the dialog opens, so entries from an earlier dialog
            // never carry over. This includes changes queued but not confirmed.
            salonSubServices = mutableListOf()
            salonMainServices = mutableListOf()
            new_workerservices   = mutableListOf()

            // This request waits for the worker-service request above, since the checked marks
            // below come from listResult3.
            lifecycleScope.launch {


                try {
                    workerServices.join()
                    // The join has already finished the worker-services request, whether it
                    // succeeded or not, before this request starts.
                    val listResult2: SalonDataDetails =
                        MarsApi.retrofitService.getSalonDetails(salon_id_choced.toString())
                    Log.d("ContentValues", "Message data id_salon:  hey0" + salon_id_choced)
                    Log.d("ContentValues", "Message data mainservices:  hey0" + Gson().toJson(listResult2))


                    // A missing salon_services list throws here. The catch then only logs, and
                    // both recyclers stay without adapters.
                    salon_services1 = listResult2.salon_services!!
                    // Top-level services have parent id 0
                    for (i in salon_services1.indices) {

                        // Only entries whose parent_id is exactly 0 become main services, in
                        // server order.
                        if (salon_services1.get(i).parent_id != null) if (salon_services1.get(
                                i
                            ).parent_id == 0
                        ) {
                            mainServiceModel2 = MSalonService("salonname")
                            mainServiceModel2.mainServices.parent_id = 0
                            mainServiceModel2.mainServices
                                .child_id = salon_services1.get(i).child_id
                            mainServiceModel2.mainServices
                                .service_name = salon_services1.get(i).service_name
                            salonMainServices.add(mainServiceModel2)
                            Log.d("ContentValues",
                                "Message data mainservices:  hey0" + salon_services1.get(
                                    i
                                ).service_name
                            )
                        }

                    }

                    // Sub services of the first main service, marked selected if the worker already has them
                    for (i in salon_services1.indices) {
                        // With no main service, salonMainServices[0] throws an index error. The
                        // catch then leaves both lists empty.
                        if (salonMainServices[0]!!.mainServices
                                .child_id == salon_services1.get(i).parent_id
                        ) {

                            serviceModel = MSalonService("salonname")

                            serviceModel!!.mainServices
                                .child_id = salon_services1.get(i).child_id
                            serviceModel!!.mainServices
                                .parent_id = salon_services1.get(i).parent_id
                            serviceModel!!.mainServices
                                .service_name = salon_services1.get(i).service_name
                            serviceModel!!.service_price = salon_services1.get(i).service_price
                            serviceModel!!.discount = salon_services1.get(i).discount
                            // A sub service counts as held only when both child_id and parent_id
                            // match an entry of listResult3. Here flage_d is ignored, unlike in
                            // the main-service handler.
                            for (i in listResult3.indices) {
                                if (listResult3[i].child_id == serviceModel!!.mainServices
                                        .child_id
                                ) {
                                    if (listResult3[i].parent_id == serviceModel!!.mainServices
                                            .parent_id
                                    ) {
                                        serviceModel!!.isSelected = true


                                    }
                                }
                            }

                            salonSubServices.add(serviceModel!!)
                        }

                    }
                    // Marks the first main service as the one whose sub services are shown.
                    salonMainServices[0]!!.isMainSelected = true

                    // notifyDataSetChanged on a newly set adapter only asks for another redraw of
                    // the same data.
                    mainServicesAdapter = SalonMainServicesAdapter(salonMainServices, this@UpdateWorkerActivity, this@UpdateWorkerActivity)
                    worker_salon_mainservices.adapter = mainServicesAdapter
                    mainServicesAdapter!!.notifyDataSetChanged()


                    subServicesAdapter =
                        SalonSubServicesAdapter(
                            salonSubServices,
                            this@UpdateWorkerActivity,
                            this@UpdateWorkerActivity
                        )
                    worker_salon_sub_services.adapter = subServicesAdapter

                    Log.d("ContentValues", "Message data mainservices: hey" + salonMainServices[0]!!.mainServices.service_name)
                } catch (e: Exception) {
                    Log.d("ContentValues", "Message data hghg: " + e.message)


                }


            }
            // Existing services flagged 1 are appended after the entries already queued by
            // sub-service clicks. Everything is sent in one request. The dialog closes without
            // waiting, and a failed request is shown in a toast.
            view.findViewById<TextView>(R.id.diag_confirm_remove2)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        for (i in listResult3.indices) {
                            if (listResult3[i].flage_d == 1) {
                                val ww = workerService()
                                ww.flage_d = 1
                                ww.child_id = listResult3[i].child_id
                                ww.parent_id = listResult3[i].parent_id
                                ww.salon_id = salon_id_choced
                                ww.uid = uid_worker
                                new_workerservices.add(ww)
                            }
                        }
                        // The count shown includes entries from sub-service taps and the removals
                        // of held services just appended.
                        Toast.makeText(this@UpdateWorkerActivity, "send to server :  " + new_workerservices.size,   Toast.LENGTH_LONG).show()
                        Log.d("ContentValues", "Message data new_workerservices: " + Gson().toJson(new_workerservices))

                        // The request runs in the activity's scope, so it continues after the
                        // dialog closes. An error toast can therefore appear after dismissal.
                        lifecycleScope.launch {


                            try {


                                MarsApi.retrofitService.add_services_to_worker_by_salon(new_workerservices)


                            } catch (e: Exception) {
                                Log.d("ContentValues", "Message data payloadnotcon3: " + e.message)
                                Toast.makeText(this@UpdateWorkerActivity, e.message, Toast.LENGTH_LONG).show()
                            }


                        }


                        // new_workerservices is not cleared here. It is reset the next time the
                        // update dialog opens.
                        dialog.dismiss()
                    }
                })
            view.findViewById<TextView>(R.id.diag_confirm_cancel2)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {


                        // Only the queued new entries are dropped. Flags already set on
                        // listResult3 stay until the dialog is opened again and listResult3 is
                        // fetched anew.
                        new_workerservices = mutableListOf()
                        dialog.dismiss()
                    }
                })


            dialog.show()
        }
    }

    /**
     * Rebuilds the sub-service list for the tapped main service. The main service id comes from
     * preferences, and position is used only for logging.
     */
    override fun onMainServiceCellClickListener(
        position: Int,
        v: View,
        b1: Boolean,
        map: Boolean
    ) {



        val pref = getSharedPreferences("sharedPrefFile", MODE_PRIVATE)
        Log.d("ContentValues",
            "countt_2__" + position + "MM"
        )
        // This is -1 when the adapter has stored nothing, which in practice matches no sub
        // service.
        val main_service = pref.getInt("main_service", -1)
        salonSubServices = mutableListOf()
        for (i in salon_services1.indices) {
            // The first test drops top-level entries. So for main_service 5, only entries with
            // parent_id 5 are kept, and for main_service 0 the list ends up empty.
            if (salon_services1.get(i).parent_id == null || salon_services1.get(i)
                    .parent_id != 0
            ) if (salon_services1.get(i).parent_id == main_service) {
                serviceModel = MSalonService("salonname")
                serviceModel!!.mainServices
                    .parent_id = salon_services1.get(i).parent_id
                serviceModel!!.mainServices.child_id = salon_services1.get(i).child_id
                serviceModel!!.mainServices
                    .service_name = salon_services1.get(i).service_name
                serviceModel!!.service_price = salon_services1.get(i).service_price
                serviceModel!!.discount = salon_services1.get(i).discount
                for (i in listResult3.indices) {
                    if (listResult3[i].child_id == serviceModel!!.mainServices
                            .child_id
                    ) {
                        if (listResult3[i].parent_id == serviceModel!!.mainServices
                                .parent_id
                        ) {
                            // A held service unticked in this dialog stays unticked.
                            serviceModel!!.isSelected = listResult3[i].flage_d != 1


                        }
                    }
                }
                // A service ticked or unticked in this dialog shows its last queued change.
                new_workerservices.lastOrNull { it.child_id == serviceModel!!.mainServices.child_id && it.parent_id == serviceModel!!.mainServices.parent_id }
                    ?.let { serviceModel!!.isSelected = it.flage_d == 0 }
                salonSubServices.add(serviceModel!!)

            }
        }



        // A new adapter replaces the old one, so its positions now index this new salonSubServices
        // list. The sub-service handler relies on that.
        subServicesAdapter = SalonSubServicesAdapter(salonSubServices, this@UpdateWorkerActivity, this@UpdateWorkerActivity)
        worker_salon_sub_services.adapter = subServicesAdapter
        subServicesAdapter!!.notifyDataSetChanged()

    }

    /**
     * Records one tick or untick of a sub service. The ids come from preferences, and
     * salonSubServices[position].isSelected is read as the state after the tap.
     */
    override fun onSubServiceCellClickListener(position: Int, v: View, b1: Boolean, map: Boolean) {


        val pref = getSharedPreferences("sharedPrefFile", MODE_PRIVATE)
        val sub_service_name =
            pref.getString("sub_service_name", "null")
        // A -1 id from missing preferences matches no held service, so it is queued as a new entry
        // with child_id -1.
        val sub_service = pref.getInt("sub_service", -1)
        val sub_service_parent = pref.getInt("sub_service_parent", -1)


        Log.d("ContentValues",
            "sub_service_name" + sub_service_name + "ch " + sub_service + "parnt " + sub_service_parent
        )


        // Existing worker services get their delete flag toggled; others are queued as new entries
        var alreadyHeld=false
        for (i in listResult3.indices) {
            if (listResult3[i].child_id == sub_service) {

                if (listResult3[i].parent_id == sub_service_parent) {

                    // Example: unticking a held service sets its flage_d to 1, so confirm sends it
                    // for removal. Ticking it again sets 0, and then nothing is sent for it.
                    if (!salonSubServices[position].isSelected) {
                        Toast.makeText(this@UpdateWorkerActivity, "service deleted", Toast.LENGTH_LONG).show()
                        listResult3[i].flage_d = 1
                    } else {
                        Toast.makeText(this@UpdateWorkerActivity, "service back", Toast.LENGTH_LONG).show()

                        listResult3[i].flage_d = 0
                    }
                    alreadyHeld=true

                }
            }
        }
        // A service not held by the worker gets one queued entry per tap: flage_d 0 to add it, 1
        // to remove it. Ticking and then unticking queues both entries in that order.
        if(!alreadyHeld) {
            if (!salonSubServices[position].isSelected) {
                Toast.makeText(this@UpdateWorkerActivity, "new service deleted", Toast.LENGTH_LONG)
                    .show()

                // Each entry carries the current salon and worker ids. Changing salons while the
                // dialog is open would therefore mix salons within one batch.
                val ww = workerService()
                ww.flage_d = 1
                ww.child_id = sub_service
                ww.parent_id = sub_service_parent
                ww.salon_id = salon_id_choced
                ww.uid = uid_worker
                new_workerservices.add(ww)
            } else {
                Toast.makeText(this@UpdateWorkerActivity, "new service added ", Toast.LENGTH_LONG)
                    .show()
                val ww = workerService()
                ww.flage_d = 0
                ww.child_id = sub_service
                ww.parent_id = sub_service_parent
                ww.salon_id = salon_id_choced
                ww.uid = uid_worker
                new_workerservices.add(ww)
            }

        }

    }



}
