/*
 * Shows salon offers as a horizontal carousel that moves one card per swipe. onCreate hands the
 * activity itself to displayList as the lifecycle owner. A coroutine in its lifecycleScope fetches
 * offers from MarsApi and turns each salon_services row into an MSalonService in mSalonService;
 * only then does it attach the layout manager, the PromotionsAdapter and the snap helper. A tapped
 * card reports back through onPromotionCellClickListener, which stores the origin screen in shared
 * preferences and opens SalonReservation with the sent list. Both the back icon and the back key
 * replace this screen with userHome.
 */
package com.quaviro.salonat

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.quaviro.salonat.adapters.PromotionsAdapter
import com.quaviro.salonat.database.MsalonServiceSend
import com.quaviro.salonat.database.salon_services
import com.quaviro.salonat.helper.MSalonService
import com.quaviro.salonat.helper.MarsApi


import kotlinx.coroutines.launch

class Promotions : AppCompatActivity(),PromotionsAdapter.PromotionCellclickListener {

    /**
     * This is filled only by displayList's loop and handed to the adapter after the loop
     * completes.
     */
    var mSalonService= mutableListOf<MSalonService>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotions)

        displayList(this)
    }

    private fun displayList(viewLifecycleOwner: LifecycleOwner) {
        val back = findViewById<ImageView>(R.id.ic_back)
        back.setOnClickListener {
            val intent = Intent(this, userHome::class.java)
            startActivity(intent)
            finish()
        }
        var listResult2 = mutableListOf<salon_services>()
        val recyclerView=findViewById<RecyclerView>(R.id.recyclerView)


        // lifecycleScope cancels this coroutine when the activity is destroyed and runs it on the
        // main thread, so views can be set inside it.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                var token="token"
                Log.d(ContentValues.TAG, "Message data payload : ")
                // Any failure here or in the loop goes to the catch. The adapter is then never set:
                // the list stays empty on screen and a toast tells of the failure.
                var listResult= MarsApi.retrofitService.get_offers(token)
                listResult2=listResult.toMutableList()
                for (i in 0 until listResult2.size)
                { Log.d(
                        ContentValues.TAG,
                        "Message data offers: listResult2[i].discount  "+(listResult2[i].discount)
                    )
                    val prommodel=MSalonService("salonname")
                    // A null salon_id or salon_name throws here and, through the catch below,
                    // drops every offer, not just this row.
                    prommodel.barber.id= listResult2[i].salon_id!!
                    prommodel.barber.name=  listResult2[i].salon_name!!
                    prommodel.barber.imagePath =  listResult2[i].salon_image
                    prommodel.barber.address =  listResult2[i].salon_address

                    prommodel.mainServices.service_name =  listResult2[i].service_name
                    prommodel.mainServices.parent_id =  listResult2[i].parent_id
                    prommodel.mainServices.child_id =  listResult2[i].child_id

                    // Truncate the discount to two decimal places
                    prommodel.discount =  (listResult2[i].discount!!*100.0).toInt()/100.0

                    prommodel.service_price =  listResult2[i].service_price


                    mSalonService.add(prommodel)
                    Log.d(
                        ContentValues.TAG,
                        "Message data offers:prommodel.discount  "+(prommodel.discount)
                    )
                }



                Log.d(ContentValues.TAG, "Message data payload : " + listResult2)




                // Items run left to right, because reverse layout is false.
                recyclerView.layoutManager =
                    LinearLayoutManager(this@Promotions,RecyclerView.HORIZONTAL,false)
                recyclerView.adapter =
                    PromotionsAdapter(mSalonService,     this@Promotions, this@Promotions)


                // PagerSnapHelper settles the list on a single card after each fling, like a
                // pager.
                val snapHelper: SnapHelper = PagerSnapHelper()
                snapHelper.attachToRecyclerView(recyclerView)

            }catch (e:Exception){
                Log.d(ContentValues.TAG, "Message data payloadnotcon: " + e.message)
                Toast.makeText(baseContext, "فشل في تحميل العروض!", Toast.LENGTH_SHORT).show()
            }
        }


    }

    override fun onPromotionCellClickListener(
        sentMutableList: List<MsalonServiceSend>,
        position: Int,
        v: View,
        better: Boolean,
        map: Boolean
    ) {
        // This is the same preferences file that RservationConfirm reads its draft reservation
        // from.
        val sharedPreferences: SharedPreferences =
            this.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)

        val editor = sharedPreferences.edit()
        editor.putString("from_which_screen", "salonDetails")
        val intent = Intent(this@Promotions, SalonReservation::class.java)
        // The ArrayList copy matches putExtra's Serializable overload, and its elements must also
        // be serializable when the intent is sent.
        intent.putExtra("sentMutableList", ArrayList(sentMutableList))

        // commit writes synchronously, so the value is stored before the next screen starts.
        editor.commit()
        startActivity(intent)
        finish()
    }

    /**
     * Back always opens userHome and finishes this screen, instead of returning to the previous
     * screen in the stack.
     */
    override fun onBackPressed() {

        var intent=Intent(this, userHome::class.java)
        startActivity(intent)
        finish()
    }

}
