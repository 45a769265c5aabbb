/*
 * Shows one salon's images in a horizontal list that snaps to one image at a time, and offers two
 * spinners to choose a salon and one of its services. On create, the salon id comes from shared
 * preferences and its images load at once. In parallel, the user's salons are fetched by the
 * session uid to fill the salon spinner. Choosing a salon fetches its services for the second
 * spinner and reloads the images for that salon. Each image becomes an MSalonService row, and the
 * adapter reports cell taps back through onPromotionCellClickListener, which edits a comment
 * locally or asks the server to delete an image.
 */
package com.quaviro.salonat.salon

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.quaviro.salonat.R
import com.quaviro.salonat.adapters.SalonImgsAdapter
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.database.MsalonServiceSend
import com.quaviro.salonat.database.images
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.MSalonService
import com.quaviro.salonat.helper.MService
import com.quaviro.salonat.helper.MarsApi

import kotlinx.coroutines.launch

/**
 * Implements the adapter's click callback so each image cell reports taps back to this screen.
 */
class UpdateImageActivity : AppCompatActivity(), SalonImgsAdapter.PromotionCellclickListener {
    private var img_btnupdatecancel: Button? = null
    private var recyclerView: RecyclerView? = null
    var servicesList: Spinner? = null
    var salonList: Spinner? = null
    /**
     * Backing list for the image adapter. It is replaced by a new list on each load and edited in
     * place by the comment dialog, using the cell position the adapter reports.
     */
    var mSalonService: MutableList<MSalonService> = ArrayList()
    /**
     * Session values from DatabaseHandler; the "uid" entry is parsed to Int for the salon fetch.
     */
    private var user: HashMap<String, String> = HashMap()

    private val GALLERY = 1

    /**
     * Index 0 of each spinner list is a prompt, so spinner position p maps to listResult[p-1].
     */
    var salonsnameb: MutableList<String> = mutableListOf("اختار الصالون المراد تعديل صورة به")
    var servicenameb: MutableList<String> = mutableListOf("اختار الخدمة المراد تعديل الصورة بها")
    /**
     * Assigned only when the salon fetch succeeds; a position above 0 can only be chosen after the
     * fetched names are in the spinner.
     */
    lateinit var listResult : List<Barber>
    /**
     * Zero means no salon, and showImgsinSalon does nothing for it. showImgsinSalon also compares
     * its argument with this field to drop stale answers.
     */
    var salon_id_choced = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_image)

        // handle user session
        user = DatabaseHandler(this).userDetails
        recyclerView = findViewById(R.id.recyclerView_up_img)
        servicesList = findViewById(R.id.services_updt_imgb)
        salonList = findViewById(R.id.salons_updt_imgb)
        img_btnupdatecancel = findViewById(R.id.img_btnupdatecancel)
        img_btnupdatecancel!!.setOnClickListener(
            View.OnClickListener {
                finish()
            })
        // The field always starts at 0 here, so the id stored under "id_salon" is used; if that
        // key is absent it stays 0 and no images load.
        if (salon_id_choced == 0) {
            val preferenc = getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
            salon_id_choced = preferenc.getInt("id_salon", 0)
        }
        showImgsinSalon(salon_id_choced)
        // The code below first sets a spinner adapter holding only the prompt, and this coroutine
        // swaps in the full list when the fetch returns. A missing or non-numeric uid throws here
        // and is logged, leaving only the prompt.
        lifecycleScope.launch {
            try {
                listResult=
                    MarsApi.retrofitService.getSalonLight_user(user["uid"]!!.toInt())

                Log.d("ContentValues",  "Message data DoneReservatios: ${Gson().toJson(listResult)}")
                // Rebuilt with the prompt first so names line up with listResult: three salons
                // give positions 1 to 3, which map to listResult[0] to listResult[2].
                salonsnameb= mutableListOf("اختار الصالون المراد اضافة الصورة له")
                for (i in listResult.indices){
                    salonsnameb.add(listResult[i].name)
                }
                val adapter = ArrayAdapter(
                    this@UpdateImageActivity,
                    R.layout.listview1, salonsnameb
                )
                if (salonList != null) {
                    salonList!!.adapter = adapter
                }

            } catch (e: Exception) {
                Log.d("ContentValues",  "Message data payloadnotcon3: ${e.message}")
            }
        }
        val adapter = ArrayAdapter(
            this@UpdateImageActivity,
            R.layout.listview1, salonsnameb  )
        if (salonList != null) {
            salonList!!.adapter = adapter

            salonList!!.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Position 0 is the prompt and triggers nothing.
                        if (position>0) {
                            Toast.makeText(baseContext, "تم اختيار الصالون  "+salonsnameb[position], Toast.LENGTH_SHORT).show()
                            lifecycleScope.launch {
                                try {
                                    Log.d("ContentValues",  "Message data DoneReservatios2_id: ${listResult[position-1].id}")
                                    var services: List<MService> =
                                        MarsApi.retrofitService.getServices_salon(listResult[position-1].id)
                                    // Set only after getServices_salon returns, so a failed
                                    // services call leaves the stored choice and the shown images
                                    // as they were.
                                    salon_id_choced = listResult[position-1].id
                                    showImgsinSalon(salon_id_choced)
                                    Log.d("ContentValues",  "Message data DoneReservatios2: ${Gson().toJson(services)}")
                                    servicenameb=mutableListOf("اختار الخدمة المراد تعديل الصورة بها")

                                    for (i in services.indices){
                                        // service_name!! throws on a null name; the catch then
                                        // drops the whole services update.
                                        servicenameb.add(services[i].service_name!!)
                                    }
                                    val adapter = ArrayAdapter(
                                        this@UpdateImageActivity,
                                        R.layout.listview1, servicenameb
                                    )
                                    if (salonList != null) {
                                        servicesList!!.adapter = adapter
                                    }
                                } catch (e: Exception) {
                                    Log.d("ContentValues",  "Message data payloadnotcon3: ${e.message}")
                                }
                            }
                            // Runs before the launched fetch finishes, so the spinner first shows
                            // the services list as it currently stands; the coroutine replaces it
                            // when the new services arrive.
                            val adapter = ArrayAdapter(
                                this@UpdateImageActivity,
                                R.layout.listview1, servicenameb
                            )
                            if (servicesList != null) {
                                servicesList!!.adapter = adapter
                            }
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }

                }

        }
        // The service spinner starts with only its prompt until a salon is chosen.
        val adapter2 = ArrayAdapter(
            this@UpdateImageActivity,
            R.layout.listview1, servicenameb
        )
        if (servicesList != null) {
            servicesList!!.adapter = adapter2
        }

    }

    /**
     * The parameter shadows the field of the same name, which lets the check after the network
     * call compare the requested salon with the latest choice. Any exception, including from a
     * null images list or image id, is logged and leaves the current adapter in place.
     */
    fun showImgsinSalon(salon_id_choced:Int){
        if (salon_id_choced!=0)
            lifecycleScope.launch {
                try {
                    Log.d("ContentValues",  "Message data payload :vv ")
                    val payload = MarsApi.retrofitService.getSalonDetails(salon_id_choced.toString())
                    // An answer for a salon chosen before the current one is dropped.
                    if (salon_id_choced != this@UpdateImageActivity.salon_id_choced) return@launch
                    // A fresh list once the answer is in stops images from the previously shown
                    // salon, or of another load, from being mixed in.
                    mSalonService = ArrayList()
                    Log.d("ContentValues",  "Message data id_salon:  hey0"+salon_id_choced)
                        var salonImages: List<images>? = payload.images!!
                        for (i in 0 until salonImages!!.size) {

                            Log.d("ContentValues",  "Message data hghgx: ${salonImages[i].image}")

                            // The image path goes in barber.imagePath, its comment in
                            // barber.address and its id, parsed to Int, in barber.id. The comment
                            // dialog reads and writes barber.address by position.
                            val prommodel = MSalonService("salonname")
                            prommodel.barber.imagePath = salonImages[i].image
                            prommodel.barber.address = salonImages[i].comment
                            prommodel.barber.id = salonImages[i].id!!.toInt()
                            mSalonService.add(prommodel)
                        Log.d("ContentValues",  "Message data offers:prommodel.discount  "+prommodel.discount)

                        }
                    Log.d("ContentValues",  "Message data payload : $payload")

                    // A new layout manager and adapter are attached on each load, so the list
                    // always shows the latest mSalonService.
                    recyclerView!!.layoutManager = LinearLayoutManager(
                        this@UpdateImageActivity,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )

                    recyclerView!!.adapter =
                        SalonImgsAdapter(
                            mSalonService,
                            this@UpdateImageActivity,
                            this@UpdateImageActivity
                        )
                    // The snap helper stops each fling on a single image, making the horizontal
                    // list page one image at a time.
                    PagerSnapHelper().attachToRecyclerView(recyclerView)

                } catch (e: Exception) {
                    Log.d("ContentValues",  "Message data payloadnotcon: ${e.message}")
                }

            }

    }

    /**
     * v is the tapped view inside a cell, and b set to true asks for a delete; sentMutableList and
     * map are not read here.
     */
    override fun onPromotionCellClickListener(
        sentMutableList: List<MsalonServiceSend>,
        position: Int,
        v: View,
        b: Boolean,
        map: Boolean
    ) {

        when (v.id) {
            // Opens a dialog prefilled with the image's comment. Confirming writes the text back
            // into mSalonService at that position and rebuilds the adapter so the cell shows it.
            // The new text stays in memory; nothing here sends it to the server.
            R.id.subtvName3 -> {
              val view = layoutInflater.inflate(R.layout.dialog_change_text01, null)
                val mAlertDialog = AlertDialog.Builder(this)
                    .setView(view)
                    .setCancelable(true)
                    .create()
                // A transparent window background lets the inflated layout's own shape show
                // instead of the default dialog frame.
                mAlertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val input = view.findViewById<EditText>(R.id.diag_input_text2)
                input.setText(mSalonService[position].barber.address)
                val diag_confirm_search = view.findViewById<TextView>(R.id.diag_confirm_search2)
                diag_confirm_search.setOnClickListener {
                    mSalonService[position].barber.address = input.text.toString()
                    recyclerView!!.adapter = SalonImgsAdapter(
                        mSalonService,
                        this@UpdateImageActivity,
                        this@UpdateImageActivity
                    )
                    mAlertDialog.dismiss()
                }

                mAlertDialog.show()
            }


        }

        // The id to delete is read from "id_img" in shared preferences, not from position. A
        // missing key yields -1, sent as "-1". The shown list is not changed after the call.
        if (b){
            val preferenc = this.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
            val imageId = preferenc.getInt("id_img", -1)
            lifecycleScope.launch {
                try {
                    val deleteResult =  MarsApi.retrofitService.delete_img(imageId.toString())

                    Log.d("ContentValues",  "Message data Donedeleteimg: ${Gson().toJson(deleteResult)}")

                } catch (e: Exception) {
                    Log.d("ContentValues",  "Message data payloadnotcon3: ${e.message}")
                }
            }
        }
    }

}
