/*
 * Collects first name, last name, email, mobile and password and checks them on the device. It
 * then posts them to the registration endpoint through the shared Volley queue. Whatever message
 * the server returns is toasted. Only an answer whose error flag is false moves on: it starts the
 * login screen and finishes this one. Nothing is stored locally here; the user is saved only on a
 * later login.
 */
package com.quaviro.salonat

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.quaviro.salonat.helper.Functions

import org.json.JSONException
import org.json.JSONObject

/**
 * Registers a new user, then opens the login screen.
 */
class RegisterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        val register_fname = findViewById<EditText>(R.id.register_fname)
        val register_lname = findViewById<EditText>(R.id.register_lname)
        val register_email = findViewById<EditText>(R.id.register_email)
        val register_mobile = findViewById<EditText>(R.id.register_mobile)
        val register_password = findViewById<EditText>(R.id.register_password)
        findViewById<Button>(R.id.register_button).setOnClickListener {
            val fname = register_fname.text.toString()
            val lname = register_lname.text.toString()
            val email = register_email.text.toString()
            val mobile = register_mobile.text.toString()
            val password = register_password.text.toString()
            // The checks run in order, any empty field first and then the email pattern, so an
            // empty email gets the fill-all-fields toast, not the invalid-email one. Neither case
            // sends a request.
            if (fname.isEmpty() || lname.isEmpty() || email.isEmpty() || mobile.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "يجب تعبئة جميع الحقول", Toast.LENGTH_SHORT).show()
            } else if (!Functions.isValidEmailAddress(email)) {
                Toast.makeText(this, "البريد الإلكتروني غير صحيح", Toast.LENGTH_SHORT).show()
            } else {
                registerUser(fname, lname, email, mobile, password)
            }
        }
    }

    /**
     * Posts tag=register plus the five fields as form parameters; the answer arrives later through
     * the listeners, on the main thread.
     */
    fun registerUser(fname: String, lname: String, email: String, mobile: String, password: String) {
        val strReq: StringRequest = object : StringRequest(Request.Method.POST,
            Functions.REGISTER_URL, Response.Listener { response ->
            Log.d("TAG", "Register Response: $response")
            try {
                val jObj = JSONObject(response)
                // The server's message is shown before the error flag is read, so success and
                // refusal both show it. A body without a message throws before this toast, and the
                // catch shows the exception text instead.
                Toast.makeText(
                    this@RegisterActivity,
                    jObj.getString("message"),
                    Toast.LENGTH_LONG
                ).show()
                // Only a false error flag leaves the screen; a true one keeps the filled form for
                // another try.
                if (!jObj.getBoolean("error")) {
                    val intent = Intent(this@RegisterActivity, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                Toast.makeText(
                    this@RegisterActivity,
                    e.message,
                    Toast.LENGTH_LONG
                ).show()
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                Log.e("TAG", "Register Error: " + error.message)
                // Network failures, timeouts and non-success HTTP statuses arrive here, not in the
                // response listener.
                Toast.makeText(
                    this@RegisterActivity,
                    error.message,
                    Toast.LENGTH_LONG
                ).show()
            }
        }) {
            override fun getParams(): Map<String, String> {
                val map: MutableMap<String, String> = HashMap()
                map["tag"] = "register"
                map["fname"] = fname
                map["lname"] = lname
                map["email"] = email
                map["mobile"] = mobile
                map["password"] = password
                return map
            }
        }
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, "req_register")
    }
}
