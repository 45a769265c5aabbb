/*
 * Reads an email and a password and refuses empty ones on the device. Otherwise it posts them to
 * the login endpoint through the app-wide Volley queue. A success answer carries a user object
 * whose five fields replace the stored user; the session flag is then set with that uid, and
 * userHome opens while this screen finishes. A refusal, an unparsable body or a network failure
 * each end in a long toast and leave the user on this screen.
 */
package com.quaviro.salonat

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.helper.Functions
import com.quaviro.salonat.helper.SessionManager

import org.json.JSONException
import org.json.JSONObject

/**
 * Logs the user in by email and password, stores the user locally and opens userHome.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val login_email = findViewById<EditText>(R.id.login_email)
        val login_password = findViewById<EditText>(R.id.login_password)
        findViewById<Button>(R.id.login_button).setOnClickListener {
            val email = login_email.text.toString()
            val password = login_password.text.toString()
            // Only emptiness is checked here; unlike registration, the email's format is left to
            // the server.
            if (email.isNotEmpty() && password.isNotEmpty()) {
                checkLogin(email, password)
            } else {
                Toast.makeText(this, "يجب إدخال البريد الإلكتروني وكلمة المرور", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<TextView>(R.id.login_to_register).setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            startActivity(intent)
            // Finishing means back from the registration screen does not return here; a successful
            // registration starts a fresh login screen itself.
            finish()
        }
    }

    /**
     * Posts the form fields tag=login, email and password. Volley calls one of the listeners later
     * on the main thread, so this method returns before any answer arrives.
     */
    fun checkLogin(email: String, password: String) {
        val strReq: StringRequest = object : StringRequest(Request.Method.POST,
            Functions.LOGIN_URL, Response.Listener { response ->
            Log.d("TAG", "Login Response: $response")
            try {
                val jObj = JSONObject(response)
                // A missing error or user key, or a missing user field, throws JSONException and
                // lands in the catch below, before anything is stored.
                if (!jObj.getBoolean("error")) {
                    val user = jObj.getJSONObject("user")
                    val uid = user.getString("uid")
                    // The user is stored before the session flag is set and before userHome
                    // starts, so both are in place when the next screen opens.
                    DatabaseHandler(this@LoginActivity).addUser(
                        uid,
                        user.getString("fname"),
                        user.getString("lname"),
                        user.getString("email"),
                        user.getString("mobile")
                    )
                    SessionManager(this@LoginActivity).setLogin(true, uid)
                    val intent = Intent(this@LoginActivity, userHome::class.java)
                    startActivity(intent)
                    // Finishing removes the login screen from the back stack.
                    finish()
                } else {
                    Toast.makeText(
                        this@LoginActivity,
                        jObj.getString("message"),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                Toast.makeText(
                    this@LoginActivity,
                    e.message,
                    Toast.LENGTH_LONG
                ).show()
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                Log.e("TAG", "Login Error: " + error.message)
                Toast.makeText(
                    this@LoginActivity,
                    error.message,
                    Toast.LENGTH_LONG
                ).show()
            }
        }) {
            override fun getParams(): Map<String, String> {
                val map: MutableMap<String, String> = HashMap()
                map["tag"] = "login"
                map["email"] = email
                map["password"] = password
                return map
            }
        }
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, "req_login")
    }
}
