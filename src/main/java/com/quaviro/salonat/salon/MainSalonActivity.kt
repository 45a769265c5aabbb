/*
 * Serves as a salon menu screen: it inflates one layout, looks up eleven views in it and gives
 * each a click handler that either starts another activity or closes this one. All wiring happens
 * once in onCreate. The fields stay null until then and are read with !! right after lookup, so
 * every id used must exist in activity_main_salon or creation throws. Four of the views lead to
 * the same reservation screen. Only two handlers call finish, so only those paths remove this
 * screen from the back stack.
 */
package com.quaviro.salonat.salon

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.quaviro.salonat.AboutActivity
import com.quaviro.salonat.BasicSalonHome
import com.quaviro.salonat.R

class MainSalonActivity : AppCompatActivity() {
    /**
     * Nullable because views can only be looked up after the layout is set; each field is assigned
     * once in onCreate and not reassigned in this class.
     */
    var textView_about03                 : TextView? = null
    var textView_drawback_b1             : TextView? = null
    var textView_price01                 : TextView? = null
    var textView_price03                 : TextView? = null
    var btnUploadcancel01                : Button? = null
    var textView_showimg                 : TextView? = null
    var textView_showrate02              : TextView? = null
    var linearhoriz1                     : LinearLayout? = null
    var title_sub01                      : LinearLayout? = null
    var linearvert01                     : RelativeLayout? = null
    var textView_promotion001            : TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the lookups below, since findViewById searches the view tree this call
        // inflates.
        setContentView(R.layout.activity_main_salon)
        textView_about03                   = findViewById(R.id.textView_about03)
        textView_drawback_b1               = findViewById(R.id.textView_drawback_b1)
        textView_price01                   = findViewById(R.id.textView_price01)

        textView_price03                   = findViewById(R.id.textView_price03)
        btnUploadcancel01                  = findViewById(R.id.btnUploadcancel01)
        textView_showimg                   = findViewById(R.id.textView_showimg)
        textView_promotion001              = findViewById(R.id.textView_promotion001)
        // This field is bound to the view with id textView_price02, not to an id matching its own
        // name.
        textView_showrate02                = findViewById(R.id.textView_price02)
        linearhoriz1                       = findViewById(R.id.linearhoriz1)
        title_sub01                        = findViewById(R.id.title_sub01)
        linearvert01                       = findViewById(R.id.linearvert01)
        // This handler and the next three all open the same reservation screen, so several tap
        // targets share one action, and this activity stays beneath it.
        linearvert01!!.setOnClickListener{
            val intent = Intent(this, ReservationAllSallonsActivity::class.java)
            startActivity(intent)
        }
        linearhoriz1!!.setOnClickListener{
            val intent = Intent(this, ReservationAllSallonsActivity::class.java)
            startActivity(intent)
        }
        title_sub01!!.setOnClickListener{
            val intent = Intent(this, ReservationAllSallonsActivity::class.java)
            startActivity(intent)
        }
        textView_drawback_b1!!.setOnClickListener{
            val intent = Intent(this, ReservationAllSallonsActivity::class.java)
            startActivity(intent)
        }
        textView_showrate02!!.setOnClickListener{
            // go to result rating
            val intent = Intent(this, ShowRateActivity2::class.java)
            startActivity(intent)
        }
        textView_promotion001!!.setOnClickListener{
            val intent = Intent(this, ShowPromotionActivity::class.java)
            startActivity(intent)
        }
        textView_showimg!!.setOnClickListener{
            val intent = Intent(this, ShowSalonImagsActivity::class.java)
            startActivity(intent)
        }
        textView_about03!!.setOnClickListener{
            val intent = Intent(this, AboutActivity::class.java)
            startActivity(intent)
        }
        // Finishing right after the start means pressing back on the services screen skips this
        // menu.
        textView_price03!!.setOnClickListener{
            val intent = Intent(this, ShowServicesActivity::class.java)
            startActivity(intent)
            finish()
        }
        // Closes the screen without starting anything, so the user returns to the activity below
        // it on the back stack.
        btnUploadcancel01!!.setOnClickListener{
            finish()
        }
        // Unlike the services handler, this keeps the menu open beneath BasicSalonHome.
        textView_price01!!.setOnClickListener{
            val intent = Intent(this, BasicSalonHome::class.java)
            startActivity(intent)
        }
    }
}
