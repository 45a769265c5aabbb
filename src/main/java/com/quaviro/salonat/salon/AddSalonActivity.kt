/*
 * Collects a salon's name, mobile number, address and type, and sends them with the stored user's
 * uid to the backend through MarsApi. The type spinner shows a prompt at index 0 followed by two
 * types, and its listener keeps the selected index in salon_Type_choced only when it is above 0.
 * The submit button requires all three trimmed fields to be non-empty and a type chosen; otherwise
 * a toast asks for the missing data. The request runs in lifecycleScope, and a call that returns
 * without throwing clears the form.
 */
package com.quaviro.salonat.salon

import android.content.ContentValues
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.textfield.TextInputLayout
import com.quaviro.salonat.R
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.MarsApi

import java.util.Objects

import kotlinx.coroutines.launch

class AddSalonActivity : AppCompatActivity() {
    private var add_salon_fname: TextInputLayout? = null
    private var add_salon_mobile: TextInputLayout? = null
    private var add_salon_address: TextInputLayout? = null

    var salonTypeList: Spinner? = null
    /**
     * Index into salonstype of the chosen type; 0 means none is chosen and blocks submission.
     */
    var salon_Type_choced = 0
    /**
     * Loaded in onCreate, and only its "uid" entry is read. The !! on that entry runs inside the
     * try, so a missing uid ends in the failure toast.
     */
    private var user = hashMapOf<String, String>()
    /**
     * Index 0 is the prompt; the two entries added in onCreate get indices 1 and 2, and that index
     * is what gets sent as the type.
     */
    var salonstype = mutableListOf<String>("اختار نوع الصالون")

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_salon)
        user = DatabaseHandler(this).userDetails
        add_salon_fname = findViewById(R.id.add_salon_fname)
        salonTypeList = findViewById(R.id.salons_type)
        add_salon_mobile = findViewById(R.id.add_salon_mobile)
        add_salon_address = findViewById(R.id.add_salon_address)


        salonstype.add("رجال")
        salonstype.add("نساء")

        val adapter = ArrayAdapter(this, R.layout.listview1, salonstype)
        if (salonTypeList != null) {
            salonTypeList!!.setAdapter(adapter)
        }
        salonTypeList!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Picking the prompt again does not reset the choice: choosing index 2, then 0,
                // leaves salon_Type_choced at 2.
                if (position > 0) {
                    Toast.makeText(baseContext, "تم اختيار نوع الصالون:   " + salonstype[position],
                        Toast.LENGTH_SHORT).show()
                    salon_Type_choced = position;
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }


        // Closes the screen without sending anything.
        findViewById<TextView>(R.id.addsalon_btnUploadback1).setOnClickListener { finish() }

        findViewById<TextView>(R.id.addsalon_btnUploadok).setOnClickListener {
            // Trimming with it <= ' ' strips leading and trailing spaces and control characters.
            val fname = Objects.requireNonNull<EditText>(add_salon_fname!!.getEditText()).text
                .toString().trim {it <= ' '}.toString()


            val mobile = Objects.requireNonNull<EditText>(add_salon_mobile!!.getEditText())
                .text.toString().trim {it <= ' '}.toString()


            val address = Objects.requireNonNull<EditText>(add_salon_address!!.getEditText())
                .text.toString().trim {it <= ' '}.toString()

            if (fname.isNotEmpty() && mobile.isNotEmpty()   && address.isNotEmpty()&& salon_Type_choced != 0) {
                lifecycleScope.launch {
                    try {

                        // Suspends until the call finishes, and its result is not read, so only a
                        // thrown exception counts as failure. The type travels as its index
                        // string, e.g. "2".
                        MarsApi.retrofitService.add_salon_user(
                            fname,  user["uid"]!!, address,
                            "0", "0",
                            mobile, salon_Type_choced.toString()
                        )
                        Toast.makeText(baseContext,
                            "  تم اضافة الصالون" + fname + " بنجاح",
                            Toast.LENGTH_SHORT).show()
                        add_salon_fname!!.getEditText()!!.setText("")
                        add_salon_mobile!!.getEditText()!!.setText("")
                        add_salon_address!!.getEditText()!!.setText("")
                        salonTypeList!!.setSelection(0)
                        // The listener ignores position 0, so the stored choice is cleared here
                        salon_Type_choced = 0
                    } catch (e: Exception) {

                        // On failure the fields keep their input and the user is told.
                        Log.d(ContentValues.TAG, "Message data payloadnotcon3: " + e.message)
                        Toast.makeText(baseContext, "فشل في اضافة الصالون!", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(baseContext, "  يجب استكمال جميع البيانات ",
                    Toast.LENGTH_SHORT).show()
            }
        }
        }
}
