/*
 * Shows the images stored for one of the signed-in user's salons in a list. The starting salon is
 * the id saved under "id_salon" in shared preferences. A coroutine fetches the user's salons to
 * fill a spinner whose first entry is a prompt, and picking a later entry switches the salon and
 * reloads. Each load fetches the salon's details, turns every image into a list item and binds a
 * new adapter. salon_id_choced is the state that the selection listener and the loader share.
 */
package com.quaviro.salonat.salon

import android.content.ContentValues
import android.content.ContentValues.TAG
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.quaviro.salonat.R
import com.quaviro.salonat.adapters.SalonShowImgsAdapter
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.database.MsalonServiceSend
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.MSalonService
import com.quaviro.salonat.helper.MarsApi

import kotlinx.coroutines.launch

class ShowSalonImagsActivity : AppCompatActivity(), SalonShowImgsAdapter.PromotionCellclickListener {
    var salonList: Spinner? = null
    private  var recyclerView: RecyclerView? = null
    /**
     * Holds the fetched salons in spinner order, without the prompt. It is set only when the fetch
     * succeeds, which is also the only way entries past the prompt appear, so it is read only
     * after that.
     */
    lateinit var listResult: List<Barber>
    private var user: HashMap<String, String> = HashMap()

    var mSalonService: MutableList<MSalonService> = ArrayList()
    private val GALLERY = 1
    /**
     * Id of the salon whose images are shown. The value 0 means none is chosen, and
     * showImgsinSalon then loads nothing.
     */
    private var salon_id_choced = 0
    var servicesList: Spinner? = null
    private var img_btnupdatecancel: Button? = null
    /**
     * Index 0 is the prompt, so entry k names listResult[k - 1].
     */
    var salonsnameb: MutableList<String> = mutableListOf(
        "اختار الصالون المراد عرض صور به",
    )
    var servicenameb: MutableList<String> = mutableListOf(
        "اختار الخدمة المراد تعديل الصورة بها",
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_salon_imags)
        val db = DatabaseHandler(this)
        user = db.userDetails
        recyclerView = findViewById(R.id.delivery_list_imgs)
        servicesList = findViewById(R.id.services_updt_imgb)
        salonList = findViewById(R.id.salons_show_imgb)
        // A new activity starts at 0, so it uses the last saved salon id. If none was saved, the
        // id stays 0 and no images load until a salon is picked.
        if (salon_id_choced == 0) {
            val sharedPreferences = this.getSharedPreferences(
                "sharedPrefFile",
                Context.MODE_PRIVATE
            )
            salon_id_choced= sharedPreferences.getInt("id_salon", 0)
        }
        showImgsinSalon(salon_id_choced)
        lifecycleScope.launch {
            try {
                // load the user's salons from the API
                listResult =
                    MarsApi.retrofitService.getSalonLight_user(user["uid"]!!.toInt())
                Log.d(
                    ContentValues.TAG,
                    "Message data DoneReservatios: " + Gson().toJson(listResult)
                )
                // The list is rebuilt rather than appended to, so the prompt stays at index 0 and
                // the names keep the order of listResult.
                salonsnameb= mutableListOf(
                    "اختار الصالون المراد عرض الصور به",
                )
                for (barber in listResult) {
                    salonsnameb.add(
                        barber.name
                    )
                }
                val salonAdapter: ArrayAdapter<*> = ArrayAdapter<String>(
                    this@ShowSalonImagsActivity,
                    R.layout.listview1,
                    salonsnameb
                )
                salonList?.adapter = salonAdapter
            } catch (e: Exception) {
                // Any failure ends here, including a missing uid or a failed request. The spinner
                // then keeps only the prompt, so no salon can be picked.
                Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)
                Toast.makeText(baseContext, "فشل في تحميل الصالونات!", Toast.LENGTH_SHORT).show()
            }
        }
        // This binds before the fetch above finishes, so the spinner shows the prompt alone until
        // then.
        val salonAdapter: ArrayAdapter<*>
        salonAdapter = ArrayAdapter<String>(this, R.layout.listview1, salonsnameb)
        salonList?.adapter = salonAdapter
        salonList?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the prompt and never changes the salon. For example, position 3
                // picks listResult[2].
                if (position > 0) {
                    Toast.makeText(
                        baseContext,
                        "تم اختيار الصالون  " + salonsnameb.get(position),
                        Toast.LENGTH_SHORT
                    ).show()
                    salon_id_choced = listResult.get(position - 1).id
                    showImgsinSalon(salon_id_choced)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
    private fun showImgsinSalon(salonIdChoced:Int) {
        // This checks the field, not the parameter. Every caller here passes the field, so both
        // match when the call is made.
        if (salon_id_choced != 0) {
            lifecycleScope.launch {
                try {
                    Log.d(TAG, "Message data payload :vv ")

                    val salonDetials = MarsApi.retrofitService.getSalonDetails(
                        salon_id_choced.toString()
                    )
                    // An answer for a salon chosen before the current one is dropped.
                    if (salonIdChoced != salon_id_choced) return@launch
                    // A fresh list once the answer is in, filled and bound with no suspension
                    // between, so images of another load are not kept or appended to.
                    mSalonService = ArrayList()
                    Log.d(TAG, "Message data id_salon:  hey0" + salon_id_choced)
                    // A null images list throws and is only logged, which leaves the recycler's
                    // current adapter unchanged.
                    for (i in salonDetials.images!!) {
                        Log.d(ContentValues.TAG, "Message data hghgx: " + i.image)
                        val salonModel= MSalonService ("salonname")
                        val barber = salonModel.barber

                        // Each image's path, comment and id are stored on the item's barber. A
                        // null id throws and abandons the whole load.
                        salonModel.barber.imagePath = i.image
                        salonModel.barber.address = i.comment
                        barber.id = i.id!!.toInt()
                        mSalonService.add(salonModel)

                        Log.d(
                            TAG,
                            "Message data offers:prommodel.discount  " + salonModel.discount
                        )
                    }
                    Log.d(TAG, "Message data payload : " + salonDetials)
                    // A new adapter is bound on each successful load, with this activity as its
                    // click listener.
                    recyclerView!!.adapter = SalonShowImgsAdapter(
                        mSalonService,
                        this@ShowSalonImagsActivity,
                        this@ShowSalonImagsActivity
                    )
                } catch (e: Exception) {
                    Log.d(TAG, "Message data payloadnotcon: " + e.message)
                }
            }
        }
    }

    override fun onPromotionCellClickListener(
        sentMutableList: List<MsalonServiceSend>,
        position: Int,
        v: View,
        b1: Boolean,
        map: Boolean
    ) {
    }
}
