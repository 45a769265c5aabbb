/*
 * Lets the signed-in user put a discount on one service of one of their salons. onCreate reads the
 * user from DatabaseHandler and a saved salon id and service parent/child ids from shared
 * preferences, then loads the user's salons over MarsApi into the first spinner. Picking a salon
 * loads its services into the second spinner, and picking a service fills the labels with its
 * name, price and current discount amount. Typing an amount in realdisc updates the amount and the
 * price after discount. Tapping the confirm label turns the amount into a percentage of the price
 * and posts it with addPromotion.
 */
package com.quaviro.salonat.salon

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.quaviro.salonat.R
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.MService
import com.quaviro.salonat.helper.MarsApi
import kotlinx.coroutines.launch

class AddPromotionActivity : AppCompatActivity() {

    /**
     * Filled from db.userDetails; its "uid" entry is parsed as an Int for the salon request, so a
     * missing or non-numeric uid throws inside the try and leaves the salon spinner with only its
     * prompt.
     */
    private var user: HashMap<String, String> = HashMap()
     /**
      * Position 0 always holds a prompt, so spinner position p maps to listResult[p - 1], and both
      * listeners return early for position 0.
      */
     var salonsnameb:MutableList<String> = mutableListOf("اختار الصالون المراد اضافة عرض له")
     /**
      * Same layout as salonsnameb: service spinner position p maps to serviceslistResult2[p - 1].
      */
     var servicenameb:MutableList<String> = mutableListOf("اختار الخدمة المراد وضع العرض عليها") //this is using for spiner
     /**
      * Assigned only after getSalonLight_user succeeds; the salon listener reads it only for
      * positions above 0, which exist only once this list has been loaded into the spinner.
      */
     lateinit var  listResult :List<Barber>
     lateinit var  serviceslistResult2 :List<MService>
     /**
      * Starts at 0, so onCreate always reads the saved id; later replaced by the id of the salon
      * whose services are listed, and that value is sent with the promotion.
      */
     var salon_id_choced:Int = 0
    /**
     * Stays 0, the prompt, when no loaded salon has the saved id.
     */
    private var salon_id_choced_position:Int = 0

    var service_choced_position:Int = 0

    /**
     * Service parent and child ids read from preferences; a loaded service matching both is
     * preselected.
     */
    var parent_saved:Int = 0
    var child_saved:Int = 0

    /**
     * Null until a service is picked and reset to null when another salon's services arrive; the
     * text watcher and the confirm label both check it.
     */
    var serviceChoosed:MService? = null
    var salonList: Spinner? = null
    var servicesList: Spinner? = null
    private var btnUploadcancel1: Button? = null
    var textView_servicename1: TextView? = null
    var textView_price1: TextView? = null
    var textView_disc1: TextView? = null
    var realdisc: EditText? = null
    var textView_afterprice1: TextView? = null
    var textView_conf1: TextView? = null
    var added:Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_promotion)

        val db = DatabaseHandler(this)
        user = db.userDetails


        servicesList = findViewById(R.id.services_p)
        salonList = findViewById(R.id.salons_p)
        textView_servicename1  = findViewById(R.id.textView_servicename1)
        textView_price1  = findViewById(R.id.textView_price1)
        textView_disc1  = findViewById(R.id.textView_disc1)
        realdisc  = findViewById(R.id.realdisc)
        textView_afterprice1 = findViewById(R.id.textView_afterprice1)
        textView_conf1 = findViewById(R.id.textView_conf1)
        btnUploadcancel1 = findViewById<Button>(R.id.btnUploadcancel1)

        // Missing preference keys give 0 for all three values.
        if(salon_id_choced==0) {
            val sh: SharedPreferences = getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
            salon_id_choced = sh.getInt("id_salon", 0)
            parent_saved = sh.getInt("service_parent", 0)
            child_saved = sh.getInt("service_child", 0)
        }

            val inputMethodManager: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            inputMethodManager.showSoftInput(realdisc!!, InputMethodManager.SHOW_IMPLICIT);
            realdisc!!.setInputType(InputType.TYPE_CLASS_NUMBER)
            realdisc!!.clearFocus()

        // lifecycleScope runs on the main thread and is cancelled with the activity; the call
        // suspends, so the prompt-only adapter set after this block is shown first and replaced
        // here when the salons arrive.
        lifecycleScope.launch {
            try {
                val listResult2 = MarsApi.retrofitService.getSalonLight_user(user["uid"]!!.toInt())
                listResult = listResult2
                Log.d(ContentValues.TAG, "Message data DoneReservatios: " + Gson().toJson(listResult))

                // Rebuilt from the prompt so the names are not appended to an earlier list.
                salonsnameb= mutableListOf("اختار الصالون المراد اضافة عرض له")

                // If the saved id belongs to listResult[2], the position becomes 3, one past the
                // index because of the prompt.
                for (i in listResult.indices) {
                    salonsnameb.add(listResult[i].name)
                    if (listResult[i].id == salon_id_choced) {
                        salon_id_choced_position = i + 1
                    }
                }
                val adaptero = ArrayAdapter(this@AddPromotionActivity, R.layout.listview1, salonsnameb)

                if (salonList !== null) {
                    salonList?.setAdapter(adaptero)
                    // Selecting the saved salon reports it to the listener set below, which then
                    // loads that salon's services.
                    salonList?.setSelection(salon_id_choced_position);

                }

           } catch (e: Exception) {
               Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message.toString())

               // If anything is unsuccessful we can catch the error message to help with debugging.
            }
        }

        // Shows only the prompt until the salon request returns.
        var adaptero = ArrayAdapter(this@AddPromotionActivity, R.layout.listview1, salonsnameb)
        if (salonList != null) {
            salonList?.setAdapter(adaptero)
            salonList?.setSelection(salon_id_choced_position);


        }


        salonList?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Choosing the prompt loads nothing and keeps the previous salon id and service
                // list.
                if(position > 0){
                    Toast.makeText(
                        baseContext,
                        "تم اختيار الصالون  " + salonsnameb.get(position), Toast.LENGTH_SHORT
                    ).show()
                }else{
                    return
                }
                    lifecycleScope.launch {
                        try {
                            Log.d(
                                ContentValues.TAG,
                                "Message data DoneReservatios2_id: " + listResult.get(position - 1).id
                            )
                            val services: List<MService> =
                                MarsApi.retrofitService.getServices_salon(listResult.get(position - 1).id)
                            // An answer for a salon chosen before the current one is dropped.
                            if (salonList?.selectedItemPosition != position) return@launch
                            // Updated only after the services call succeeds, so the promotion is
                            // sent for the salon whose services are listed; a service chosen in
                            // the previous salon is dropped until one of these is picked.
                            salon_id_choced = listResult.get(position - 1).id
                            serviceChoosed = null
                            serviceslistResult2 = services
                            Log.d(
                                ContentValues.TAG,
                                "Message data DoneReservatios2: " + Gson().toJson(services)
                            )
                            // Rebuilt from the prompt and the preselection reset, so a position
                            // found for the previous salon is not reused.
                            servicenameb= mutableListOf("اختار الخدمة المراد وضع العرض عليها")
                            service_choced_position = 0
                            for (i in services.indices) {

                                servicenameb.add(services[i].service_name!!)
                                // A service is preselected only when both its parent and child ids
                                // equal the saved ones; null ids never match. If services[1]
                                // matches, the position is 2.
                                if (services[i].parent_id != null && services[i].parent_id == parent_saved) {
                                    if (services[i].child_id != null && services[i].child_id == child_saved) {
                                        service_choced_position = i + 1
                                    }

                                }
                            }
                            val adaptero2 = ArrayAdapter(
                                this@AddPromotionActivity,
                                R.layout.listview1,
                                servicenameb
                            )


                            if (servicesList !== null) {
                                servicesList?.setAdapter(adaptero2)
                                servicesList?.setSelection(service_choced_position);

                            }
                        } catch (e: Exception) {
                            Log.d(
                                ContentValues.TAG,
                                "Message data payloadnotcon3: " + e.message.toString()
                            )

                            // If anything is unsuccessful we can catch the error message to help with debugging.
                        }
                    }
                // Runs before the services arrive, so the spinner is reset to the previous salon's
                // names and selection until the coroutine replaces them.
                var adaptero2 = ArrayAdapter(
                    this@AddPromotionActivity,
                    R.layout.listview1,
                    servicenameb
                )


                if (servicesList !== null) {
                    servicesList?.setAdapter(adaptero2)
                    servicesList?.setSelection(service_choced_position);

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        // At creation servicenameb still holds only the prompt.
        var adaptero2 = ArrayAdapter(
            this@AddPromotionActivity,
            R.layout.listview1,
            servicenameb

        )
        if (servicesList !== null) {
            servicesList?.setAdapter(adaptero2)
            servicesList?.setSelection(service_choced_position);

        }
        servicesList!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if(position > 0){
                    Toast.makeText(
                        baseContext,
                        "تم اختيار الخدمة  " + servicenameb.get(position), Toast.LENGTH_SHORT
                    ).show()
                }else{
                    return
                }
                // Position p maps to index p - 1 of the services listed for the current salon.
                serviceChoosed = serviceslistResult2.get(position - 1)

                textView_servicename1!!.setText(serviceChoosed!!.service_name)
                textView_price1!!.setText(serviceChoosed!!.service_price)
                // Shows the current discount amount as price times stored percentage over 100;
                // price 200 with discount 15 gives 30.0.
                textView_disc1!!.setText(((serviceChoosed!!.service_price).toString().toDouble() * (serviceChoosed!!.discount).toString().toDouble() / 100.00).toString())



            }


            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
       realdisc!!.addTextChangedListener(object : TextWatcher{

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Each edit copies the entered amount into textView_disc1 and shows price minus
            // amount, so price 200 and entry 30 give 170.0; an empty field leaves both labels
            // unchanged, and without a service only a toast appears.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(realdisc!!.text.toString().length > 0) {
                    textView_disc1!!.setText(realdisc!!.text.toString())

                   if(serviceChoosed != null) {
                       textView_afterprice1!!.setText(((serviceChoosed!!.service_price)!!.toDouble()     - (realdisc!!.text.toString()).toDouble()).toString())
                   }else{
                       Toast.makeText(
                           baseContext,
                           "الرجاء اختيار خدمة  " , Toast.LENGTH_SHORT
                       ).show()
           }
                }

            }

            override fun afterTextChanged(s: Editable) {
            }

        })

        // Moves focus from the discount field to the salon spinner at start.
        realdisc!!.clearFocus()
salonList!!.requestFocus()
        textView_conf1!!.setOnClickListener(View.OnClickListener {
                // With no service picked, a tap does nothing.
                if (serviceChoosed != null) {
                   lifecycleScope.launch{
                       try {
           // the entered discount amount is sent as a percentage of the service price
           val discountpp:Double =
               ((textView_disc1!!.text.toString()).toDouble() / (serviceChoosed!!.service_price)!!.toDouble()) * 100.00
       // Amount 30 on price 200 gives 15.0; if that exactly equals the stored discount, a toast is
       // shown and no request is sent. Label text that is not a number throws here and reaches the
       // failure toast.
       if ((serviceChoosed!!.discount)!!.toDouble() == discountpp) {
           Toast.makeText(
               baseContext,
               "العرض مضاف مسبقا!!!  ", Toast.LENGTH_SHORT
           ).show()
           return@launch
       }
       // A null parent_id, child_id or service_price throws here and is caught below, so the
       // failure toast appears instead of the success one.
       val statusouthcall = MarsApi.retrofitService.addPromotion(
           discountpp.toString(),
           salon_id_choced.toString(),
           serviceChoosed!!.service_price!!,

           serviceChoosed!!.parent_id!!.toString(),
           serviceChoosed!!.child_id!!.toString()
       )
       // The server answer is only logged; any call that returns without throwing counts as
       // success.
       Log.d(ContentValues.TAG, "Message data status: " + Gson().toJson(statusouthcall))

       Toast.makeText(
           baseContext,
           "تم اضافة العرض بنجاح  ", Toast.LENGTH_SHORT
       ).show()
       // Storing the new percentage locally makes a second tap with the same amount hit the
       // duplicate check above.
       serviceChoosed!!.discount = discountpp.toString()
                                } catch (e: Exception) {
                   Log.d(ContentValues.TAG, "Message data payloadnotcon4: " + e.message.toString())
                   // Any exception in the block, from parsing or from the request, ends here with
                   // the failure toast.
                   Toast.makeText(baseContext, "فشل في اضافة العرض!", Toast.LENGTH_SHORT).show()

       // If anything is unsuccessful we can catch the error message to help with debugging.
   }
    }
                }

        })

        // Closes the screen without sending anything.
        btnUploadcancel1!!.setOnClickListener(View.OnClickListener {



            finish()



        })


    }
}
