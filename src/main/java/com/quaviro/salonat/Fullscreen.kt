/*
 * Entry screen shown in immersive full screen. A tap on press_here goes to registration and a tap
 * on the fullscreen button goes to login; the screen finishes itself either way, so back does not
 * return to it. A private helper can sign in with a phone credential through Firebase, open login
 * on success and then sign out at once.
 */
package com.quaviro.salonat

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider

/**
 * Top-level lateinit: reading it before assignment throws UninitializedPropertyAccessException.
 * These are top-level, not members, so each new fullscreen instance overwrites them.
 */
lateinit var mControlsView: View
lateinit var press_here:TextView

/**
 * Start screen that sends the user either to registration or to login.
 */
@Suppress("DEPRECATION")
class fullscreen : AppCompatActivity() {

    var mResendToken: PhoneAuthProvider.ForceResendingToken?=null
    var mVerificationId: String=""
    var credential:PhoneAuthCredential? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen)

        mControlsView = findViewById<View>(R.id.fullscreen_button)
        // This hides the status and navigation bars. IMMERSIVE_STICKY lets a swipe show them
        // briefly before they hide again, and the LAYOUT flags keep the content from resizing as
        // the bars come and go.
        mControlsView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )
        press_here = findViewById<TextView>(R.id.press_here2)
        press_here.setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            startActivity(intent)
            finish()
        }
        // This looks up the same view as mControlsView, so the immersive button also opens login.
        findViewById<View>(R.id.fullscreen_button).setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        // The listener is bound to this activity, so it is dropped if the activity stops before
        // the task completes.
        FirebaseAuth.getInstance().signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    Log.d("PhoneVERifier", "signInWithCredential:success")

                    val intent = Intent(this, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                    val user = task.result!!.user
                    // Signing out right after a successful sign-in means no Firebase user is
                    // signed in when login opens.
                    FirebaseAuth.getInstance().signOut()

                } else {
                    Log.w("PhoneVERifier", "signInWithCredential:failure", task.exception)
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        // The verification code entered was invalid


                    }
                }
            }

    }

}
