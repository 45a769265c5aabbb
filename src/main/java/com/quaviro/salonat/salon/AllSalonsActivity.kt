/*
 * Shows the salons fetched for the stored user's uid in a RecyclerView, and lets the user narrow
 * that list by typing or through a dialog that builds pick lists from the fetched data. The user
 * map read from DatabaseHandler supplies the uid for serverCall, which fetches through MarsApi in
 * lifecycleScope and swaps in a fresh SalonBarberAdapter. Every search path ends in
 * radapter.filter. listResult and radapter are the shared state: the search dialog reads the last
 * fetched listResult, and the handlers look up the current radapter each time they run. Menu
 * actions log out or change the password through a Volley POST, and tapping a cell either reports
 * the notification setting or opens MainSalonActivity.
 */
package com.quaviro.salonat.salon

import android.content.ContentValues.TAG
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.quaviro.salonat.LoginActivity
import com.quaviro.salonat.MyApplication
import com.quaviro.salonat.R
import com.quaviro.salonat.adapters.SalonBarberAdapter
import com.quaviro.salonat.database.Barber
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.Functions
import com.quaviro.salonat.helper.MarsApi
import com.quaviro.salonat.helper.SessionManager
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

class AllSalonsActivity : AppCompatActivity(), SalonBarberAdapter.SalonCellclickListener {
    /**
     * Holds the last fetched salons. It is reset to empty at the start of each serverCall and read
     * by the search dialog when it builds its pick lists, so opening the dialog before a fetch
     * ends yields only the prompt entries.
     */
    var listResult: List<Barber> = emptyList()
    /**
     * Row from DatabaseHandler.userDetails; this activity reads its fname, email and uid keys, and
     * onResume reloads it before each fetch.
     */
    var user= HashMap<String, String>()
    private var session: SessionManager? = null
    /**
     * Field initialisers run before onCreate, so this adapter starts over the empty list.
     * serverCall replaces the reference rather than updating it, which is why the handlers read
     * radapter each time instead of capturing it once.
     */
    var radapter = SalonBarberAdapter(listResult, this, this)
    /**
     * Set in onCreate before the first serverCall, which uses it both inside and after its
     * coroutine.
     */
    lateinit var deliverylist1: RecyclerView
    /**
     * Wires the toolbar greeting, the two search entry points and the add button, then starts the
     * first fetch; on first launch onResume follows and starts a second one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_salons)
        session = SessionManager(this)
        val db = DatabaseHandler(this)
        user = db.userDetails
        var username = user?.get("fname")
        val email = user?.get("email")

        title = ""
        val toolbarHome = findViewById<View>(R.id.toolbarhome) as Toolbar
        setSupportActionBar(toolbarHome)
        val toolbar_title = findViewById<TextView>(R.id.toolbarhome_txt)
        toolbar_title.setText("مرحبا بك "+username+" في تطبيق صالوني" )
        deliverylist1 =  findViewById<View>(R.id.delivery_list_salon) as RecyclerView

        val searchView = findViewById<View>(R.id.country_search) as SearchView
        // The SearchView's inner EditText is looked up by the appcompat id so its colours can be
        // set, and so the dialog below can write the chosen value straight into the query.
        val searchEditText = searchView.findViewById<View>(androidx.appcompat.R.id.search_src_text) as EditText
        searchEditText.setTextColor(Color.parseColor("#000000"))
        searchEditText.setHintTextColor(Color.parseColor("#aaaaaa"))
        // Both submit and every keystroke filter the adapter; returning false lets SearchView run
        // its own default handling as well.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                radapter.filter.filter(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                radapter.filter.filter(newText)
                return false
            }
        })
        searchView.setOnSearchClickListener {
            radapter.filter.filter(searchView.query)
        }
        searchView.setOnClickListener{
            radapter.filter.filter(searchView.query)
        }
        searchView.isSubmitButtonEnabled = true

        // Opens the guided search dialog: a first spinner picks what to search for, a
        // SearchableSpinner then offers matching names, and the pick lands in the SearchView's
        // text.
        val search2 = findViewById<View>(R.id.country_search1) as TextView
        search2.setOnClickListener(object : View.OnClickListener{
            override fun onClick(arg0: View?) {
                // Clearing the query first makes the SearchView report an empty text change, so
                // the list starts unfiltered before a new pick is made.
                searchEditText.setText("");
                val inflater = layoutInflater
                val dialogLayout = inflater.inflate(R.layout.dialog_search2, null)
                val builder = AlertDialog.Builder(this@AllSalonsActivity)
                builder.setView(dialogLayout)
                builder.setCancelable(true)
                val alertDialog = builder.create()
                // A transparent window background lets the dialog layout's own shape show instead
                // of the default dialog frame.
                alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
                val diag_spiner_service = dialogLayout.findViewById<Spinner>(R.id.diag_spiner_service2)
                val diag_confirm_search = dialogLayout.findViewById<TextView>(R.id.diag_confirm_search2)
                val searchableSpinner = dialogLayout.findViewById<View>(R.id.searchableSpinner) as SearchableSpinner?
                var servicenameb: MutableList<String> = mutableListOf("اختار اسم الصالون")
                // Item order matters because the listener below branches on positions 0 to 3. Each
                // list built there starts with a prompt entry at index 0, which the second
                // spinner's listener skips.
                val whatsearchfor: MutableList<String> = mutableListOf("البحث عن صالون بالاسم","عن خدمة","عن عامل","عن الخدمات عليها عرض")
                val adapters = ArrayAdapter(this@AllSalonsActivity, R.layout.listview1, whatsearchfor)
                if (diag_spiner_service != null) {
                    diag_spiner_service.setAdapter(adapters)
                }
                // Each choice rebuilds servicenameb as a new list and rebinds the
                // SearchableSpinner. The second spinner's listener reads the variable rather than
                // an old list, so it indexes whichever list was built last. Spinner also reports
                // its initial selection, so the salon-name list is normally built when the dialog
                // first lays out.
                diag_spiner_service.setOnItemSelectedListener(object :
                    AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parentView: AdapterView<*>?,
                        selectedItemView: View?,
                        position: Int,
                        id: Long
                    ) {
                        Toast.makeText(
                            this@AllSalonsActivity.getBaseContext(),
                            "تم اختيار   " + whatsearchfor[position],
                            Toast.LENGTH_SHORT
                        ).show();
                        if (position == 1){
                            servicenameb = mutableListOf("اختار الخدمة")
                            // The service names arrive asynchronously. They are appended to the
                            // same list object that the adapter below is built on, after that
                            // adapter has already been set. A failed call is only logged and
                            // leaves just the prompt.
                            lifecycleScope.launch {
                                try {
                                    // This local listResult shadows the activity's field and holds
                                    // services, not salons.
                                    val listResult = MarsApi.retrofitService.get_all_child_services()
                                    Log.d(
                                        TAG,
                                        "Message data mainservices: " + Gson().toJson(listResult)
                                    )

                                    for (i in 0..listResult.size - 1) {
                                        servicenameb.add(listResult[i].service_name!!)
                                    }
                                } catch (e: Exception) {
                                    Log.d(
                                        TAG,
                                        "Message data payloadnotcon3: " + e.message
                                    )
                                }
                            }
                        }
                        else if(position == 0){
                            servicenameb = mutableListOf("اختار اسم صالون")
                            // Reads the activity's listResult, so the names come from the most
                            // recent successful fetch: one entry per salon, with duplicates kept.
                            for (i in 0..listResult.size - 1) {
                                servicenameb.add(listResult[i].name)
                            }
                        }
                        else if(position == 2){
                            // Collects each distinct fname across all salons' salon_services. A
                            // salon with null salon_services is skipped, and a null fname is added
                            // as an empty string. Example: salons whose services list workers A, B
                            // and A give the prompt followed by A and B.
                            servicenameb = mutableListOf("اختار اسم العامل")
                            for (i in 0..listResult.size - 1) {
                                if(listResult[i].salon_services!=null)
                                    for (j in 0..listResult[i].salon_services!!.size - 1) {
                                        if(!servicenameb.contains(listResult.get(i).salon_services!!.get(j).fname)){
                                            servicenameb.add(listResult.get(i).salon_services!!.get(j).fname ?: "")
                                        }
                                    }
                            }
                        }
                        else if(position == 3){
                            // Keeps only services whose discount is above zero, once per
                            // service_name. If two salons discount the same service name at 10 and
                            // 15, it appears once; a service at 0.0 is left out.
                            servicenameb = mutableListOf("البحث عن الخدمات عليها عرض")
                            for (i in 0..listResult.size - 1) {
                                if(listResult.get(i).salon_services!=null)
                                    for (j in 0..listResult.get(i).salon_services!!.size - 1) {
                                        if((listResult.get(i).salon_services!!.get(j).discount!!>0.0)&&!servicenameb.contains(listResult.get(i).salon_services!!.get(j).service_name)){
                                            servicenameb.add(listResult.get(i).salon_services!!.get(j).service_name!!)
                                        }
                                    }
                            }
                        }
                        val adapters = ArrayAdapter(this@AllSalonsActivity, R.layout.listview1, servicenameb)
                        if (searchableSpinner != null) {
                            searchableSpinner.setAdapter(adapters)
                        }
                    }
                    override fun onNothingSelected(parentView: AdapterView<*>?) {
                    }
                })

                // SearchableSpinner opens its own searchable pick list. Its positive button copies
                // the current selection, when there is one, into the query text.
                searchableSpinner!!.setTitle("قم باختيار عنصر")
                searchableSpinner.setPositiveButton("") { dialogInterface, i ->
                    if (searchableSpinner.getSelectedItem() != null) {
                        searchEditText.setText(searchableSpinner.getSelectedItem().toString())
                    }
                }
                // Index 0 is the prompt entry, so only real picks are copied. Writing into the
                // SearchView's EditText fires onQueryTextChange, which filters the list
                // immediately.
                searchableSpinner.onItemSelectedListener = object:AdapterView.OnItemSelectedListener{
                    override fun onItemSelected(parent: AdapterView<*>?,view: View?,position: Int,id: Long) {
                        if(position!=0){
                            Toast.makeText(this@AllSalonsActivity.getBaseContext(), "تم اختيار الخدمة  "+servicenameb[position], Toast.LENGTH_SHORT).show();
                            searchEditText.setText(searchableSpinner.getSelectedItem().toString())
                        }
                    }
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }


                // Initial binding with the salon prompt, before any choice is made in the first
                // spinner.
                val adapter = ArrayAdapter(this@AllSalonsActivity, R.layout.listview1, servicenameb)
                if (searchableSpinner != null) {
                    searchableSpinner.setAdapter(adapter)
                }
                // Confirm filters once more with whatever the query holds, which also covers text
                // typed by hand, then closes the dialog.
                diag_confirm_search.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(arg0: View) {
                        radapter.filter.filter(searchEditText.getText())
                        alertDialog.dismiss()

                    }
                })
                val window = alertDialog.window
                val wlp = window!!.attributes
                // Anchors the dialog at the top-left corner, offset 20 by 210 pixels, instead of
                // the default centred position.
                wlp.gravity = Gravity.TOP or Gravity.LEFT
                wlp.x = 20   //x position
                wlp.y = 210   //y position
                alertDialog.show()
            }
        })
        // Opens AddSalonActivity; the list refreshes on return because onResume fetches again.
        val add_new_salon = findViewById<View>(R.id.add_new_salon) as TextView
        add_new_salon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(arg0: View?) {
                val intent = Intent(this@AllSalonsActivity, AddSalonActivity::class.java)
                startActivity(intent)
            }
        })
        // uid is null when the user row lacks it; serverCall turns that into a logged failure
        // inside its try block.
        serverCall(user.get("uid"),this)
    }
    /**
     * Re-reads the stored user and refetches each time the activity comes to the front, so salons
     * added elsewhere show up on return.
     */
    override fun onResume() {
        super.onResume()
        val d = DatabaseHandler(this)
        user = d.userDetails
        serverCall(user.get("uid"),this)
    }

    /**
     * Launches the fetch and returns at once. Because launch doesn't wait for the fetch, the
     * returned list is normally the empty one assigned below, and results reach the screen only
     * through the adapter swap inside the coroutine. Any exception, including one from a null uid,
     * is caught and logged, and the previous adapter stays on screen.
     */
    private fun serverCall(uid: String?, lifecycleOwner: LifecycleOwner): List<Barber> {
        listResult = listOf()
        lifecycleOwner.lifecycleScope.launch{
            try {
                listResult = MarsApi.retrofitService.getAllSalonsBarber(uid!!)
                // Stores the salon count and a done flag in sharedPrefFile, the same preferences
                // file that onSalonCellClickListener reads notif_But from.
                val sharedPref = this@AllSalonsActivity.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor?.putInt("deliverysize",listResult.size)
                editor?.putBoolean("deliverydone",true)
                editor?.apply()
                editor?.commit()
                Log.d(TAG, "Message data payload1: " + listResult.size)
                Log.d(TAG, "Message sort: listResult  " + Gson().toJson(listResult))
                // radapter starts with no salons, so the search handlers can call radapter.filter
                // before a fetch has succeeded; each fetch replaces it here.
                radapter = SalonBarberAdapter(listResult.toMutableList().toList(),this@AllSalonsActivity,this@AllSalonsActivity)
                deliverylist1.adapter = radapter
                deliverylist1.requestFocus()
                deliverylist1.requestFocus()
            } catch (e: Exception) {
                Log.d(TAG, "Message data payloadnotconccc: ${e.message}")
            }
        }
        deliverylist1.requestFocus()
        return listResult
    }

    /**
     * Cell callback from SalonBarberAdapter. The outcome depends only on bod and the stored
     * notif_But flag: when bod is true, a toast says whether notifications are on, which is the
     * default when the flag is unset; when bod is false, MainSalonActivity opens.
     */
    override fun onSalonCellClickListener(position: Int, v:View, bod:Boolean, tomap:Boolean) {
        if (bod==true) {
            val sharedPref = this.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
            if(sharedPref.getBoolean("notif_But", true)){
                Toast.makeText(this, "ستصلك اشعارات من الصالون", Toast.LENGTH_LONG).show()
            }
            else{
                Toast.makeText(this, "لن تصلك اشعارات من الصالون", Toast.LENGTH_LONG).show()
            }
        } else {
            val intent = Intent(this, MainSalonActivity::class.java)
            startActivity(intent)
        }
    }
        override fun onCreateOptionsMenu(menu: Menu): Boolean {
            // Inflate the menu; this adds items to the action bar if it is present.
            menuInflater.inflate(R.menu.menu_main, menu)
            return true
        }
        /**
         * action_settings is consumed without doing anything, and unknown ids go to the
         * superclass.
         */
        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            return when (item.getItemId()) {
                R.id.action_settings -> true
                R.id.action_logout -> {
                    logoutUser()
                    true
                }
                R.id.action_changepass -> {
                    val builder = AlertDialog.Builder(this)
                    val inflater = layoutInflater
                    val view = inflater.inflate(R.layout.change_password, null)
                    builder.setView(view)
                    builder.setTitle("تغيير كلمة السر")
                    builder.setCancelable(true)
                    val oldPassword = view.findViewById<TextInputLayout>(R.id.old_password)
                    val newPassword =
                        view.findViewById<TextInputLayout>(R.id.new_password)
                    // the real click handler is attached in onShow
                    builder.setPositiveButton("تغيير") { _, _ -> }
                    builder.setNegativeButton(
                        "تراجع"
                    ) { dialog, _ -> dialog.dismiss() }
                    // Created before show so that the text watcher and the show listener can reach
                    // its buttons; getButton returns null until the dialog has been shown.
                    val alertDialog = builder.create()
                    val textWatcher: TextWatcher = object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        // Enables the change button only while both fields hold at least one
                        // character; the check runs on every edit to either field.
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                            if (oldPassword.getEditText()!!.getText().length > 0 &&
                                newPassword.getEditText()!!.getText().length > 0
                            ) {
                                val btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                btn.isEnabled = true
                            } else {
                                val btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                btn.isEnabled = false
                            }
                        }

                        override fun afterTextChanged(s: Editable) {}
                    }
                    oldPassword.getEditText()!!.addTextChangedListener(textWatcher)
                    newPassword.getEditText()!!.addTextChangedListener(textWatcher)
                    // Replacing the button's listener here keeps the dialog open on invalid input,
                    // whereas the builder's listener would dismiss it after any click. The button
                    // starts disabled to match the empty fields.
                    alertDialog.setOnShowListener(object : DialogInterface.OnShowListener {
                        override fun onShow(dialogInterface: DialogInterface) {
                            val button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            button.isEnabled = false // Disabled by default
                            button.setOnClickListener {
                                val email = user["email"]
                                val old_pass = oldPassword.getEditText()!!.getText()
                                    .toString()
                                val new_pass = newPassword.getEditText()!!.getText()
                                    .toString()
                                // The button is enabled only when both fields have text, so this
                                // check guards the same rule a second time.
                                if (old_pass.isNotEmpty() && new_pass.isNotEmpty()) {
                                    changePassword(email, old_pass, new_pass)
                                    dialogInterface.dismiss()
                                } else {
                                    Toast.makeText(
                                        this@AllSalonsActivity,
                                        "Fill all values!",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    })
                    alertDialog.show()
                    
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }
        }
        /**
         * Posts the change request through Volley and shows the server's message field as a toast.
         * A reply that isn't JSON with a message shows the parse error instead, and a network
         * error shows the Volley message. All three arguments must be non-null, since getParams
         * unwraps them with !!.
         */
        fun changePassword( email: String?,
                            old_password: String?,
                            new_password: String?
        ) {
            val strReq: StringRequest = object : StringRequest(Request.Method.POST,
                Functions.RESET_PASS_URL, Response.Listener { response ->
                Log.d("TAG", "Reset Password Response: $response")
                try {
                    val jObj = JSONObject(response)
                    Toast.makeText(
                        this@AllSalonsActivity,
                        jObj.getString("message"),
                        Toast.LENGTH_LONG
                    )
                        .show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(
                        this@AllSalonsActivity,
                        e.message,
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }, object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    Log.e("TAG", "Reset Password Error: " + error.message)
                    Toast.makeText(
                        this@AllSalonsActivity,
                        error.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                    }) {
                        // Sent form-encoded as tag=change_pass, email, old_password and password,
                        // where password carries the new value.
                        override fun getParams(): Map<String, String> {
                        val map: MutableMap<String, String> = HashMap()
                        map["tag"] = "change_pass"
                        map["email"] = email!!
                        map["old_password"] = old_password!!
                        map["password"] = new_password!!
                        return map
                    }
                        override fun getHeaders(): Map<String, String>? {
                            val headers: MutableMap<String, String> = HashMap()
                            headers["Content-Type"] = "application/x-www-form-urlencoded"
                            return headers
                    }
                    }
            // Timeout of 12500 ms with zero retries and no backoff, so a request that isn't
            // answered in time fails once and reaches the error listener.
            strReq.retryPolicy = DefaultRetryPolicy(12500, 0, 0f)
            strReq.retryPolicy = DefaultRetryPolicy(12500, 0, 0f)
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq, "req_reset_pass")
        }

        /**
         * Marks the session logged out and hands off to Functions.logoutUser. It then starts
         * LoginActivity with CLEAR_TASK and NEW_TASK, which together drop the existing back stack
         * so Back can't return here, and finish ends this activity as well.
         */
        private fun logoutUser() {
            session!!.setLogin(false, "000")
            Toast.makeText(this, "logging out", Toast.LENGTH_SHORT).show()
            val functions = Functions()
            functions.logoutUser(this)
            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
}
