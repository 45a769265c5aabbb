/*
 * Shows one salon's services grouped into sections, and lets the user switch salons with a
 * spinner. onCreate reads the saved salon id and loads that salon's services at once. It then
 * fetches the user's salons to fill the spinner. Picking an entry stores the new id in
 * salon_id_choced and calls refresh_services again. refresh_services fetches the salon details,
 * splits the flat service list into main services and their children, and binds a fresh
 * SectionServicesAdapter to recyclerView. Both network calls run in lifecycleScope, and any
 * exception from them is only logged.
 */
package com.quaviro.salonat.salon

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quaviro.salonat.R
import com.quaviro.salonat.adapters.SalonSubServicesAdapter3
import com.quaviro.salonat.adapters.SectionServicesAdapter
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.database.salon_services
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.MSalonService
import com.quaviro.salonat.helper.MarsApi
import com.quaviro.salonat.helper.SectionModelServices
import kotlinx.coroutines.launch

/**
 * The activity passes itself to SectionServicesAdapter both as context and as the sub-service
 * click listener.
 */
class ShowServicesActivity : AppCompatActivity(),
    SalonSubServicesAdapter3.SubServiceCellclickListener {
    var mSalonService: MutableList<MSalonService> = ArrayList()

    lateinit var serviceModel: MSalonService
    lateinit var mainServiceModel2: MSalonService

    lateinit var sectionServicesAdapter: SectionServicesAdapter
    private var user: HashMap<String, String> = HashMap()
    var salonMainServices: MutableList<MSalonService> = ArrayList()
    var sectionModelServices: MutableList<SectionModelServices> = ArrayList()
    var salonSubServices: MutableList<MSalonService> = ArrayList()
    lateinit var recyclerView : RecyclerView

    /**
     * The value -1 means no salon is chosen, and refresh_services does nothing while it holds -1.
     * It is first read from shared preferences and later replaced by spinner picks.
     */
    private var salon_id_choced = -1


    /**
     * This is set only once getSalonLight_user returns. The spinner listener that reads it is
     * attached after that point.
     */
    lateinit var listResultBarber: List<Barber>

    lateinit var salon_services1:List<salon_services>

    var salonList: Spinner?=null
    /**
     * Position 0 is a prompt, not a salon, and onItemSelected ignores it.
     */
    var salonsnameb: MutableList<String> = mutableListOf("اختار الصالون المراد اظهار خدماته")
    /**
     * This stays 0, the prompt, when the saved salon id is not among the user's salons.
     */
    var salon_id_choced_position =0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_services)

        // The uid is later forced with !! and parsed as an Int. A missing or non-numeric uid
        // throws inside the try, so the spinner is never filled.
        user = DatabaseHandler(this).userDetails
        val pref: SharedPreferences =
            getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
        // With the default -1, the first refresh_services call loads nothing until a salon is
        // picked.
        salon_id_choced=pref.getInt("id_salon", -1)

        recyclerView = findViewById(R.id.delivery_list_Services1)


        // This runs before the salon list arrives, so the saved salon's services can show without
        // waiting for the spinner.
        refresh_services()


        salonList = findViewById(R.id.salons_y)
        lifecycleScope.launch {
            try {
                listResultBarber = MarsApi.retrofitService.getSalonLight_user(
                    Integer.parseInt(user["uid"]!!)
                )
                Log.d(
                    "ContentValues",
                    "Message data DoneReservatios: " + Gson().toJson(listResultBarber)
                )
                salonsnameb = mutableListOf("اختار الصالون المراد اظهار خدماته")
                // Spinner entries follow the placeholder, so salon i sits at position i + 1
                for (i in listResultBarber.indices) {
                    salonsnameb.add(listResultBarber[i].name)
                    if (listResultBarber[i].id==salon_id_choced)
                        salon_id_choced_position=i+1
                }
                val aa = ArrayAdapter(
                    this@ShowServicesActivity,
                    R.layout.listview1,
                    salonsnameb
                )
                if (salonList != null) {
                    salonList!!.adapter = aa
                }
                // For example, if the saved id matches the third salon returned (index 2), the
                // spinner opens at position 3.
                salonList!!.setSelection(salon_id_choced_position)
                salonList!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long,
                    ) {
                        // Position p maps to listResultBarber[p - 1], so position 1 is the first
                        // salon returned.
                        if (position > 0) {
                            Toast.makeText(
                                this@ShowServicesActivity.baseContext,
                                "تم اختيار الصالون  " + salonsnameb[position],
                                Toast.LENGTH_SHORT
                            ).show()
                            salon_id_choced=listResultBarber[position-1].id
                            refresh_services()
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }


                if (salonList != null) {
                    salonList!!.adapter = aa
                }
                salonList!!.setSelection(salon_id_choced_position)


            } catch (e:Exception) {
                Log.d("ContentValues", "Message data payloadnotcon3: " + e.message)
            }
        }

    }
    fun refresh_services(){
        if (salon_id_choced!=-1) {
            // This captures the id at launch time, so a spinner pick made while getSalonDetails is
            // pending can be told apart after the await.
            val salon_id_asked = salon_id_choced
            lifecycleScope.launch {
                try {

                    var salon_details = MarsApi.retrofitService.getSalonDetails(salon_id_choced.toString())
                    // An answer for a salon chosen before the current one is dropped.
                    if (salon_id_asked != salon_id_choced) return@launch
                    // Fresh lists once the answer is in, filled and bound with no suspension
                    // between, keep sections of another call from being appended to the new ones.
                    sectionModelServices= ArrayList<SectionModelServices>()
                    salonMainServices= ArrayList<MSalonService>()
                    salonSubServices= ArrayList<MSalonService>()


                    Log.d(
                        "ContentValues",
                        "Message data id_salon:  hey0" + salon_id_choced
                    )
                    Log.d(
                        "ContentValues",
                        "Message data id_salon:  hey0" + Gson().toJson(salon_details)
                    )

                    // If salon_services is null, this throws. The catch logs it, and the
                    // previously bound adapter stays on screen.
                    salon_services1=salon_details.salon_services!!


                    // Services with parent_id 0 are the main services
                    for ( i in salon_services1.indices) {
                        val main_id=salon_services1[i].parent_id

                        if (main_id==0){
                            // A new model is built for each main service, so entries in
                            // salonMainServices never share one object.
                            mainServiceModel2 = MSalonService("salonname")

                            mainServiceModel2.mainServices.parent_id=0
                            mainServiceModel2.mainServices.child_id=salon_services1[i].child_id
                            mainServiceModel2.mainServices.service_name=salon_services1[i].service_name

                            salonMainServices.add(mainServiceModel2)
                            Log.d("ContentValues", "Message data mainservices:  hey0"+salon_services1[i].service_name)
                        }
                    }


                    // Group the sub-services under the main service they belong to
                    for (i2 in salonMainServices.indices) {
                        // Each section gets its own new list. If one list were reused, every
                        // section would show the same children.
                        salonSubServices = ArrayList()

                        for(i4 in salon_services1.indices){
                            // A sub-service belongs to a main service when its parent_id equals
                            // that main's child_id. For example, a main with child_id 5 collects
                            // every service whose parent_id is 5. A main with no matches gets an
                            // empty section, and children matching no main are never shown.
                            if (salonMainServices[i2].mainServices.child_id==salon_services1[i4].parent_id) {
                                serviceModel = MSalonService("salonname")
                                serviceModel.mainServices.child_id = salon_services1[i4].child_id
                                serviceModel.mainServices.parent_id = salon_services1[i4].parent_id
                                serviceModel.mainServices.service_name = salon_services1[i4].service_name

                                // Price, period and discount are copied only for sub-services. The
                                // main-service models are not given these values.
                                serviceModel.service_price =salon_services1[i4].service_price
                                serviceModel.service_period =salon_services1[i4].service_period
                                serviceModel.discount =salon_services1[i4].discount
                                salonSubServices.add(serviceModel)
                            }
                        }

                        val groups = SectionModelServices(salonMainServices[i2], salonSubServices)
                        sectionModelServices.add(groups)
                    }
                    // Every refresh builds a new adapter over the new lists, replacing the one
                    // bound before.
                    sectionServicesAdapter =
                        SectionServicesAdapter(sectionModelServices, this@ShowServicesActivity, this@ShowServicesActivity)
                    recyclerView.adapter = sectionServicesAdapter

                } catch (e:Exception) {
                    Log.d("ContentValues", "Message data hghg: " + e.message)


                }
            }

        }
    }

    /**
     * Sub-service cell clicks reported by the adapter arrive here, and the method does nothing
     * with them.
     */
    override fun onSubServiceCellClickListener(
        position: Int,
        v: View,
        b1: Boolean,
        map: Boolean,
    ) {


    }


}
