/*
 * Lets a salon user attach catalogue services to one of their salons and remove them again,
 * working against a remote API. onCreate starts three independent coroutines. The first loads the
 * service catalogue and splits it into main services and the sub services of the first main
 * service. The second fills the salon spinner from the user's salons. The third marks the sub
 * services the chosen salon already offers. Later clicks rebuild the sub-service list, call
 * refresh_services to re-read the salon's current services, and send add or remove requests using
 * values that the click handlers read back from the "sharedPrefFile" preferences.
 */
package com.quaviro.salonat.salon

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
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

import com.google.gson.Gson
import com.quaviro.salonat.R
import com.quaviro.salonat.adapters.SalonMainServicesAdapter
import com.quaviro.salonat.adapters.SalonSubServicesAdapter2
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.database.salon_services
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.MSalonService
import com.quaviro.salonat.helper.MService
import com.quaviro.salonat.helper.MarsApi

import kotlinx.coroutines.launch

/**
 * Acts as the click listener for both service adapters. Each adapter is built with this activity
 * passed in both of its trailing argument slots.
 */
class AddServiceActivity: AppCompatActivity(),
        SalonMainServicesAdapter.MainServiceCellclickListener,SalonSubServicesAdapter2.SubServiceCellclickListener  {
    /**
     * Holds the full catalogue from get_all_child_services. onMainServiceCellClickListener filters
     * it again on each click, so it must stay unchanged after loading.
     */
    var listResult: List<MService> = emptyList()
    /**
     * Assigned only in the second coroutine. The spinner listener that indexes it is attached
     * after that assignment.
     */
    lateinit var listResultBarber: List<Barber>
    lateinit var salon_services1: List<salon_services>
     var user: HashMap<String,String> = HashMap()
    /**
     * Holds the salon id that add, remove and details requests are sent for. It is -1 when the
     * "id_salon" preference is absent, and the spinner selection overwrites it.
     */
    var salon_id_choced:Int=-1
    /**
     * Spinner index of the saved salon. The list starts with a prompt entry, so this is the barber
     * index plus one, and it stays 0 when no barber matches.
     */
    var salon_id_choced_position:Int=0
    lateinit var serviceModel: MSalonService
    lateinit var mainServiceModel2: MSalonService

    private var mainServicesAdapter: SalonMainServicesAdapter? = null
    private var subServicesAdapter: SalonSubServicesAdapter2? = null
     var salonList: Spinner? = null
    /**
     * Wires the buttons, then starts the three loaders. The loaders can finish in any order,
     * because each one suspends on its own network call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_service)
        val db = DatabaseHandler(this)
        // The "uid" entry of this map is later forced non-null and parsed as an Int for the salon
        // request. If it is missing or not numeric, the second coroutine throws and only logs the
        // error.
        user = db.userDetails
        val sharedPrefFile = "sharedPrefFile"
        val sharedPreferences: SharedPreferences = this.getSharedPreferences(
                sharedPrefFile,
                Context.MODE_PRIVATE
        )
        salon_id_choced = sharedPreferences.getInt("id_salon",-1)
        salonList = findViewById<View>(R.id.salons_services) as Spinner

        addservice_btnUploadcancel1 = findViewById(R.id.addservice_btnUploadcancel1)
        addservice_btnUploadcancel1!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        addservice_btnUploadok= findViewById(R.id.addservice_btnUploadok)
        addservice_btnUploadok!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Rebuilt on every press, so repeated presses never accumulate earlier results.
                Selected_salonSubServices= mutableListOf()
                // Scans in list order and stops entirely at the first selected row with a zero
                // period or price. Valid rows that come after it are not collected, while rows
                // before it stay collected.
                for (i in 0..salonSubServices.size-1) {
                    if(salonSubServices[i].isSelected) {
                        // The non-null assertions mean a selected row whose period or price is
                        // null throws out of the click handler. A zero value shows a toast and
                        // ends the scan.
                        if(salonSubServices[i].service_period!! ==0) {
                            Toast.makeText(
                                baseContext, "يجب اختيار مدة الخدمة  ",
                                Toast.LENGTH_SHORT
                            ).show()
                            break
                        }
                        if(salonSubServices[i].service_price!! ==0.0) {
                            Toast.makeText(
                                baseContext, "يجب اختيار سعر الخدمة  ",
                                Toast.LENGTH_SHORT
                            ).show()
                            break
                        }
                        Selected_salonSubServices.add(salonSubServices[i])

                    }

                }
                // Reports the count that was collected, even when the scan stopped early. With
                // three selected rows where the second has price 0.0, the count shown is 1.
                Toast.makeText(
                    baseContext, "تم اضافة عدد "+Selected_salonSubServices.size+" خدمات",
                    Toast.LENGTH_SHORT
                ).show()

            }
        })

         addservice_mainservices=findViewById(R.id.addservice_mainservices)
         addservice_sub_services=findViewById(R.id.addservice_sub_services)

        lifecycleScope.launch {
            try {
                val mainServicesList = MarsApi.retrofitService.get_all_child_services()
                listResult=mainServicesList
                Log.d(
                    "ContentValues",
                    "Message data id_salon:  hey0"
                )
                Log.d(
                        "ContentValues",
                        "Message data mainservices:  hey0"+ Gson().toJson(listResult)
                )
                // Entries with parent_id 0 become main services. Entries with a null parent_id are
                // skipped here.
                for (i in 0..listResult.size-1) {
                    if (listResult[i].parent_id!=null &&  listResult[i].parent_id == 0) {
                        mainServiceModel2 = MSalonService("salonname")
                        mainServiceModel2.mainServices.parent_id = 0
                        mainServiceModel2.mainServices.child_id = listResult[i].child_id
                        mainServiceModel2.mainServices.service_name = listResult[i].service_name
                        salonMainServices.add(mainServiceModel2)
                        Log.d(
                                "ContentValues",
                                "Message data mainservices:  hey0"+ listResult[i].service_name
                        )
                    }
                }

                // Takes as sub services only the children of the first main service. With entries
                // (child 1, parent 0), (child 5, parent 1) and (child 6, parent 2), the main list
                // is [1] and the sub list is [5]. An empty main list makes index 0 throw, and the
                // catch only logs it.
                for (i in 0..listResult.size-1) {
                    if ( salonMainServices[0].mainServices.child_id == listResult[i].parent_id) {
                        serviceModel= MSalonService("salonname")
                        serviceModel.mainServices.child_id = listResult[i].child_id
                        serviceModel.mainServices.parent_id = listResult[i].parent_id
                        serviceModel.mainServices.service_name = listResult[i].service_name
                        salonSubServices.add(serviceModel)
                    }
                }
                // Marks the first main service as selected, matching the sub services just loaded
                // for it.
                salonMainServices[0].isMainSelected=true
                mainServicesAdapter = SalonMainServicesAdapter(salonMainServices, this@AddServiceActivity ,this@AddServiceActivity)
                addservice_mainservices.adapter = mainServicesAdapter
                mainServicesAdapter!!.notifyDataSetChanged()
                subServicesAdapter = SalonSubServicesAdapter2(salonSubServices, this@AddServiceActivity,this@AddServiceActivity)
                addservice_sub_services.adapter = subServicesAdapter
                Log.d(
                        ContentValues.TAG,
                        "Message data mainservices: hey" + salonMainServices[0].mainServices.service_name
                )
            } catch (e: Exception) {
                Log.d(ContentValues.TAG, "Message data hghg: "+e.message)
            }
        }
        // Builds the spinner entries with the prompt at index 0 followed by one name per salon, in
        // the same order as listResultBarber.
        lifecycleScope.launch {
            try {
                listResultBarber = MarsApi.retrofitService.getSalonLight_user (user["uid"]!!.toInt())
                Log.d("ContentValues", "Message data DoneReservatios: "+ Gson().toJson(listResult))
                salonsnameb= mutableListOf<String>("اختار الصالون المراد اضافة الخدمة له")
                for (i in 0..listResultBarber.size-1) {
                    salonsnameb.add(listResultBarber[i].name)
                    // Example: salons with ids [7, 12] and a saved id of 12 give position 2.
                    if(listResultBarber[i].id==salon_id_choced) {
                        salon_id_choced_position=i+1
                    }
                }
                val arrayAdapter2 = ArrayAdapter<String>(this@AddServiceActivity, R.layout.listview1, salonsnameb)
                if(salonList!=null) {
                    salonList?.setAdapter(arrayAdapter2)
                }
                // The selection is applied before the listener is attached and again after, each
                // time together with a fresh adapter.
                salonList!!.setSelection(salon_id_choced_position);
                salonList!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // Position 0 is the prompt, so it changes nothing. Any other position maps
                        // back to listResultBarber[position - 1].
                        if (position > 0) {
                            Toast.makeText(
                                baseContext, "تم اختيار الصالون  " + salonsnameb[position],
                                Toast.LENGTH_SHORT
                            ).show()
                            salon_id_choced = listResultBarber[position-1].id
                            // Reloads which sub services the newly chosen salon already offers.
                            refresh_services()
                        }
                    }

                    override fun onNothingSelected(arg0: AdapterView<*>?) {
                    }
                })

                if(salonList!=null) {
                    salonList?.setAdapter(arrayAdapter2)
                }
                salonList!!.setSelection(salon_id_choced_position);
            } catch (e: Exception) {
                Log.d(ContentValues.TAG, "Message data payloadnotcon3: "+e.message)
            }
        }
        // Reads the salon's existing services so they appear checked with their stored price and
        // period. It can only mark entries already in salonSubServices when the response arrives.
        lifecycleScope.launch {
            try {
                val listResult = MarsApi.retrofitService.getSalonDetails(salon_id_choced.toString())
                Log.d(
                        "ContentValues",
                        "Message data id_salon:  hey0"+ salon_id_choced
                )
                // A null salon_services list throws here, and the catch only logs it.
                salon_services1=listResult.salon_services!!

                for (i in 0..salon_services1.size-1) {
                    for (j in 0..salonSubServices.size-1) {
                        // A match needs both parent_id and child_id to be equal. Matching child_id
                        // alone would also hit children of a different parent.
                        if(salon_services1[i].parent_id==salonSubServices[j].mainServices.parent_id && salon_services1[i].child_id==salonSubServices[j].mainServices.child_id) {
                            salonSubServices[j].isSelected=true
                            salonSubServices[j].service_price=salon_services1[i].service_price
                            salonSubServices[j].service_period=salon_services1[i].service_period
                        }

                    }
                }
                subServicesAdapter = SalonSubServicesAdapter2(salonSubServices, this@AddServiceActivity, this@AddServiceActivity)
                addservice_sub_services.adapter = subServicesAdapter
            } catch (e: Exception) {
                Log.d(ContentValues.TAG, "Message data hghg: "+e.message)
            }
        }
    }

    /**
     * Ignores position for filtering and takes the chosen main service id from the "main_service"
     * preference. It rebuilds salonSubServices from the catalogue and then refreshes the salon's
     * selections.
     */
    override fun onMainServiceCellClickListener(position: Int, v: View, mainS: Boolean, isselected: Boolean)
    {
        val sharedPrefFile = "sharedPrefFile"
        val sharedPreferences: SharedPreferences = this.getSharedPreferences(
                sharedPrefFile,
                Context.MODE_PRIVATE
        )
        var countt = position
        Log.d("ContentValues", "countt_2__" + countt + "MM")
        // A missing key gives -1. No catalogue parent_id is then expected to match, which leaves
        // the sub list empty.
        val main_service = sharedPreferences.getInt("main_service", -1)
        salonSubServices= mutableListOf()
        for (i in 0..listResult.size-1) {
            // main services (parent_id == 0) are not listed as sub services
            if (listResult[i].parent_id != 0 && listResult[i].parent_id!=null && main_service == listResult[i].parent_id) {
                serviceModel = MSalonService("salonname")
                serviceModel.mainServices.parent_id = listResult[i].parent_id
                serviceModel.mainServices.child_id = listResult[i].child_id
                serviceModel.mainServices.service_name = listResult[i].service_name
                salonSubServices.add(serviceModel)
            }
        }

        // A new adapter is created for the new list object, because salonSubServices was replaced
        // rather than mutated.
        subServicesAdapter = SalonSubServicesAdapter2(salonSubServices, this,this)
        addservice_sub_services.adapter = subServicesAdapter
        subServicesAdapter!!.notifyDataSetChanged()
        refresh_services()
    }

    /**
     * Acts only when ischecked is true. ishide then chooses between adding the service and
     * removing it.
     */
    override fun onSubServiceCellClickListener(position: Int, v: View, ischecked: Boolean, ishide: Boolean)
    {
        val sharedPrefFile = "sharedPrefFile"
        val sharedPreferences: SharedPreferences = this.getSharedPreferences(
                sharedPrefFile,
                android.content.Context.MODE_PRIVATE
        )
        // The service identity, price and period come from preferences, not from position. Missing
        // keys give -1 for ids and 0 for price and period.
        val sub_service = sharedPreferences.getInt("sub_service", -1)
        val parentid = sharedPreferences.getInt("sub_service_parent", -1)
        val sub_service_price = sharedPreferences.getFloat("sub_service_price", 0.0f)
        val sub_service_period = sharedPreferences.getInt("sub_service_period", 0)
        Log.d("ContentValues", "Message data b1:  hey0"+ ischecked    +"child "+ sub_service   +"parent " + parentid   +"price " + sub_service_price   +"period " + sub_service_period  )

        if(ischecked) {
            if(ishide)
            {
                lifecycleScope.launch {
                    try {
                        // The price is sent as the string form of a Float, for example "25.0". The
                        // period is sent as an integer string, and the last argument is always
                        // "0".
                        val listResult = MarsApi.retrofitService.add_service_salon(salon_id_choced.toString(),parentid.toString() ,sub_service.toString(),sub_service_price.toString(),sub_service_period.toString(),"0")
                        Log.d("ContentValues", "Message data id_salon:  hey0"+ salon_id_choced)
                        Log.d("ContentValues", "Message data hghg: json ststus "+ Gson().toJson(listResult))
                    } catch (e: Exception) {
                        Log.d(ContentValues.TAG, "Message data hghg: "+e.message)
                    }
                }
                // This toast is shown as soon as the request is launched, before the server
                // answers. It appears even if the call later fails and is only logged.
                Toast.makeText(
                    baseContext, " تم اضافة عنصر بنجاح  ",
                    Toast.LENGTH_SHORT
                ).show()
            }
            else
            {
                lifecycleScope.launch {
                    try {
                        // Removes the service by salon, parent and child id. Price and period are
                        // not sent.
                        val listResult = MarsApi.retrofitService.remove_service_salon(salon_id_choced.toString(),parentid.toString() ,sub_service.toString())
                        Log.d("ContentValues", "Message data id_salon:  hey0"+ salon_id_choced)
                        Log.d("ContentValues", "Message data hghg: json ststus "+ Gson().toJson(listResult))
                    } catch (e: Exception) {
                        Log.d(ContentValues.TAG, "Message data hghg: "+e.message)
                    }
                }
                Toast.makeText(
                    baseContext, "حذف  ",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    /**
     * Clears every row first, so services the newly chosen salon lacks do not stay checked from
     * the previous salon. It then re-marks the ones the server returns.
     */
    fun refresh_services() {

        for (i in 0..salonSubServices.size-1) {
            salonSubServices[i].isSelected=false
            salonSubServices[i].service_price=0.0
            salonSubServices[i].service_period=0

        }
        // Runs asynchronously. Until it completes, the rows hold the cleared values from the loop
        // above.
        lifecycleScope.launch {
            try {
                val listResult = MarsApi.retrofitService.getSalonDetails(salon_id_choced.toString())
                Log.d(
                        "ContentValues",
                        "Message data id_salon:  hey0"+ salon_id_choced
                )
                Log.d(
                        "ContentValues",
                        "Message data id_salon:  hey0"+ Gson().toJson(listResult)
                )

                salon_services1=listResult.salon_services!!

                // Uses the same parent and child match as the initial load. Each matching salon
                // service copies its price and period onto the row.
                for (i in 0..salon_services1.size-1) {

                    for (j in 0..salonSubServices.size-1) {
                        if(salon_services1[i].parent_id==salonSubServices[j].mainServices.parent_id && salon_services1[i].child_id==salonSubServices[j].mainServices.child_id) {
                            salonSubServices[j].isSelected=true
                            salonSubServices[j].service_price=salon_services1[i].service_price
                            salonSubServices[j].service_period=salon_services1[i].service_period
                        }
                    }
                }
                subServicesAdapter = SalonSubServicesAdapter2(salonSubServices, this@AddServiceActivity, this@AddServiceActivity)
                addservice_sub_services.adapter = subServicesAdapter

            } catch (e: Exception) {
                Log.d(ContentValues.TAG, "Message data hghg: "+e.message)
            }
            // Binds a fresh adapter even after a failed request, so the list still shows, with
            // every row cleared.
            subServicesAdapter = SalonSubServicesAdapter2(salonSubServices, this@AddServiceActivity,this@AddServiceActivity)
            addservice_sub_services.adapter = subServicesAdapter
        }
    }

    /**
     * Index 0 is always the prompt entry. The spinner handler relies on this offset when it maps a
     * position to a salon.
     */
    var salonsnameb:MutableList<String> = mutableListOf("اختار الصالون المراد اضافة الخدمة له")
    lateinit var addservice_mainservices: RecyclerView
    lateinit var addservice_sub_services: RecyclerView
    private var addservice_btnUploadcancel1: TextView? = null
    private var addservice_btnUploadok: TextView? = null
    /**
     * Rows currently shown in the sub-service list. The click handlers replace this list, and
     * refresh_services and the details loader mutate its rows.
     */
    var salonSubServices: MutableList<MSalonService> = mutableListOf()
    /**
     * Filled only by the OK button. No other code in the file reads it.
     */
    var Selected_salonSubServices: MutableList<MSalonService> = mutableListOf()
    /**
     * Filled once by the first loader. The appended items are not cleared before adding, so a
     * second run of that loader would add duplicates.
     */
    var salonMainServices: MutableList<MSalonService> = mutableListOf()
}
