/*
 * Inflates the owner's hub layout, looks up five text entries and wires each one to start a single
 * salon screen: add service, add worker, add image, update image or update worker. The intents
 * carry no extras, so each target screen has to find its salon and user without help from here.
 * This activity never finishes itself, so going back from any target screen lands here again.
 */
package com.quaviro.salonat

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.quaviro.salonat.salon.AddImageActivity
import com.quaviro.salonat.salon.AddServiceActivity
import com.quaviro.salonat.salon.AddWorkerActivity
import com.quaviro.salonat.salon.UpdateImageActivity
import com.quaviro.salonat.salon.UpdateWorkerActivity

/**
 * The owner's basic hub: routes taps on its entries to the salon's add and update screens.
 */
class BasicSalonHome : AppCompatActivity() {
    /**
     * Null until onCreate assigns it from the layout.
     */
    var textView_add_service             : TextView? = null
    var textView_add_worker              : TextView? = null
    var textView_add_image               : TextView? = null
    var textView_update_image            : TextView? = null
    var textView_update_worker           : TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_salon_home)
        textView_add_service               = findViewById(R.id.textView_add_service)
        textView_add_worker                = findViewById(R.id.textView_add_worker)
        textView_add_image                 = findViewById(R.id.textView_add_image)
        textView_update_image              = findViewById(R.id.textView_update_image)
        textView_update_worker             = findViewById(R.id.textView_update_worker)
        // The !! calls throw as the screen starts if activity_basic_salon_home lacks any of the
        // five ids, because findViewById then returns null.
        textView_add_service!!.setOnClickListener{
            val intent = Intent(this, AddServiceActivity::class.java)
            startActivity(intent)
        }
        textView_add_worker!!.setOnClickListener{
            val intent = Intent(this, AddWorkerActivity::class.java)
            startActivity(intent)
        }
        textView_add_image!!.setOnClickListener{
            val intent = Intent(this, AddImageActivity::class.java)
            startActivity(intent)
        }
        textView_update_image!!.setOnClickListener{
            val intent = Intent(this, UpdateImageActivity::class.java)
            startActivity(intent)
        }
        textView_update_worker!!.setOnClickListener{
            val intent = Intent(this, UpdateWorkerActivity::class.java)
            startActivity(intent)
        }
    }
}
