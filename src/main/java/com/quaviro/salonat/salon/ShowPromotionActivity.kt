/*
 * Lets the signed-in user pick one of their salons from a spinner and lists that salon's offers in
 * a RecyclerView. onCreate starts with the salon id saved in shared preferences and requests its
 * offers at once. Separately, it fetches the user's salons to fill the spinner and preselect that
 * salon. Choosing another spinner entry stores its id in salon_id_choced and calls
 * showPromsinSalon again, which rebinds the list with a new SalonPromotionAdapter. Both network
 * calls run in lifecycleScope, and salon_id_choced is the shared state that lets an offers answer
 * for a salon no longer chosen be dropped.
 */
package com.quaviro.salonat.salon

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.quaviro.salonat.R
import com.quaviro.salonat.adapters.SalonPromotionAdapter
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.database.MsalonServiceSend
import com.quaviro.salonat.database.salon_services
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.MSalonService
import com.quaviro.salonat.helper.MarsApi
import kotlinx.coroutines.launch

/**
 * Acts as the adapter's cell click listener, so each SalonPromotionAdapter built in
 * showPromsinSalon gets this activity as both its context and its listener.
 */
class ShowPromotionActivity  : AppCompatActivity(),
        SalonPromotionAdapter.PromotionCellclickListener{
    /**
     * Salons returned for the user, in spinner order shifted by one; it is assigned inside the
     * coroutine before the selection listener that reads it is attached.
     */
    lateinit var listResult: List<Barber>
    lateinit var recyclerView: RecyclerView
    var salonList: Spinner? = null
    /**
     * Salon whose offers are shown, with 0 meaning none chosen; showPromsinSalon compares against
     * it to discard answers for an earlier choice.
     */
    var salon_id_choced: Int = 0
    /**
     * Spinner index of salon_id_choced, counted with the prompt entry at index 0; for salons with
     * ids 7, 12, 15 and a saved id 12 it becomes 2. It stays 0 if the saved id is not among the
     * user's salons.
     */
    var salon_id_choced_position: Int = 0
    /**
     * Rows handed to the adapter; each bind replaces it with a new list rather than clearing it.
     */
    var mSalonService = mutableListOf<MSalonService>()

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_promotion)
        user = DatabaseHandler(this).userDetails
        salonList = findViewById<View>(R.id.salons_show_promotionb) as Spinner
        recyclerView = findViewById(R.id.recyclerView)
        // The field starts at 0 for a new activity, so the saved "id_salon" is read here; a
        // missing key also gives 0, and offers are then requested for salon id 0.
        if (salon_id_choced == 0) {
            val prefs = getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
            salon_id_choced = prefs.getInt("id_salon", 0)
        }
        showPromsinSalon(salon_id_choced)
        // The offers request started above and this salons request run independently, so either
        // may finish first.
        lifecycleScope.launch {
            try {
                // A missing "uid" makes the !! throw, and a non-numeric one makes toInt throw; the
                // catch below turns both into the failure toast, leaving the spinner with only the
                // prompt.
                listResult = MarsApi.retrofitService.getSalonLight_user(user["uid"]!!.toInt())
                Log.d(ContentValues.TAG, "Message data DoneReservatios: " + Gson().toJson(listResult))

                // Rebuilt from scratch so the prompt stays at index 0 and each name lines up with
                // listResult shifted by one.
                salonsnameb = mutableListOf("اختار الصالون المراد اظهار العروض له")
                for (i in listResult.indices) {
                    salonsnameb.add(listResult[i].name)
                    if (listResult[i].id == salon_id_choced) {
                        salon_id_choced_position = i + 1 //عشان الاول موجود اختر الصالون
                    }
                }
                val arrayAdapter = ArrayAdapter(
                    this@ShowPromotionActivity,
                    R.layout.listview1,
                    salonsnameb
                )
                if (salonList != null) {
                    salonList!!.adapter = arrayAdapter
                    // The selection is set before the listener below is attached.
                    salonList!!.setSelection(salon_id_choced_position)
                    salonList!!.onItemSelectedListener = object :
                        OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Index 0 is the prompt and selects no salon; entry n maps to
                            // listResult[n - 1], so with three salons position 3 picks the salon
                            // at index 2.
                            if (position > 0) {

                                Toast.makeText(
                                    baseContext,
                                    "تم اختيار الصالون  " + salonsnameb[position],
                                    Toast.LENGTH_SHORT
                                ).show()
                                salon_id_choced = listResult[position - 1].id
                                showPromsinSalon(salon_id_choced)
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
                }
            } catch (e: java.lang.Exception) {
                Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)
                Toast.makeText(baseContext, "فشل في تحميل الصالونات!", Toast.LENGTH_SHORT).show()
            }
        }
        // Runs before the salons request returns, because launch suspends at the network call;
        // until then the spinner shows just the prompt, at index 0, since the position has not
        // been computed yet.
        val adapter = ArrayAdapter(this, R.layout.listview1, salonsnameb)
        if (salonList != null) {
            salonList!!.adapter = adapter
            salonList!!.setSelection(salon_id_choced_position)
        }
    }
    /**
     * Fetches the offers for the given salon id and rebinds the list. Each call for the salon still
     * chosen when its answer comes replaces what was shown before.
     */
    fun showPromsinSalon(salonIdChoced: Int) {
        var listResult2: List<salon_services> = ArrayList<salon_services>()
        lifecycleScope.launch {
            try {
                Log.d(ContentValues.TAG, "Message data payload : ")
                listResult2 = MarsApi.retrofitService.get_offers_salonid(salonIdChoced.toString()).toMutableList()
                // An answer for a salon chosen before the current one is dropped.
                if (salonIdChoced != salon_id_choced) return@launch
                // A fresh list once the answer is in, filled and bound with no suspension between,
                // so offers of another call (an earlier salon or the same one) are not appended to.
                mSalonService = ArrayList<MSalonService>()
                var prommodel: MSalonService
                for (i in listResult2.indices) {
                    Log.d(
                        ContentValues.TAG,
                        "Message data offers: listResult2[i].discount  " + listResult2[i].discount
                    )
                    prommodel = MSalonService("salonname")
                    // A null salon_id or salon_name makes !! throw, which sends control to the
                    // catch, and an empty list is shown instead of partial offers.
                    prommodel.barber.id = listResult2[i].salon_id!!
                    prommodel.barber.name = listResult2[i].salon_name!!
                    prommodel.mainServices.parent_id = listResult2[i].parent_id
                    prommodel.mainServices.child_id = listResult2[i].child_id
                    prommodel.barber.imagePath = listResult2[i].salon_image
                    prommodel.barber.address = listResult2[i].salon_address
                    prommodel.mainServices.service_name = listResult2[i].service_name
                    prommodel.discount = listResult2[i].discount
                    prommodel.service_price = listResult2[i].service_price
                    mSalonService.add(prommodel)
                    Log.d(
                        ContentValues.TAG,
                        "Message data offers:prommodel.discount  " + prommodel.discount
                    )
                }
                val gson = Gson()
                Log.d(
                    ContentValues.TAG,
                    "Message data payload :  listResult :" + gson.toJson(listResult2)
                )
                Log.d(
                    ContentValues.TAG,
                    "Message data payload :  mSalonService :" + gson.toJson(mSalonService)
                )
                // The layout manager and a new adapter are set on every successful call, so the
                // list shows exactly the current mSalonService.
                recyclerView.setLayoutManager(
                    LinearLayoutManager(
                        this@ShowPromotionActivity,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                )
                recyclerView.setAdapter(
                    SalonPromotionAdapter(
                        mSalonService,
                        this@ShowPromotionActivity,
                        this@ShowPromotionActivity
                    )
                )
            } catch (e: Exception) {
                // Any failure, whether from the request or a null field, binds an empty list so
                // offers from a previous salon are not left on screen; unlike the success path,
                // this branch does not check whether the salon is still the chosen one.
                Log.d(ContentValues.TAG, "Message data payloadnotcon: " + e.message)
                mSalonService = ArrayList<MSalonService>();
                recyclerView.setLayoutManager(
                    LinearLayoutManager(
                        this@ShowPromotionActivity,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                )
                recyclerView.setAdapter(
                    SalonPromotionAdapter(
                        mSalonService,
                        this@ShowPromotionActivity,
                        this@ShowPromotionActivity
                    )
                )

            }
        }
    }
    /**
     * Whichever cell is tapped, the same AddPromotionActivity opens, and no extras are put on the
     * intent.
     */
    override fun onPromotionCellClickListener(
        sentMutableList: MutableList<MsalonServiceSend>,
        position: Int,
        v: View,
        b1: Boolean,
        map: Boolean
    ) {

        val i = Intent(this, AddPromotionActivity::class.java)
        startActivity(i)


        // Pauses Glide's image requests for the application context once the new screen has been
        // requested.
        Glide.with(applicationContext).pauseRequests()
    }
    /**
     * User details from the local DatabaseHandler; only "uid" is read, and it is parsed as an Int
     * for the salons request.
     */
    private var user = HashMap<String, String>()
    /**
     * Spinner entries, declared with the prompt already in place so the adapter set at the end of
     * onCreate has one entry before the salons arrive.
     */
    var salonsnameb = mutableListOf("اختار الصالون المراد اظهار العروض له")

}
