// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, a sign-in service that no
// registry here serves), with only the members the start screen (class fullscreen) uses. There is
// no sign-in service behind it: every sign-in fails.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {

    /**
     * Always a failed Task: no sign-in service is reachable here.
     */
    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> {
        return Tasks.forException(Exception("Firebase Auth is not available (stand-in)"))
    }

    fun signOut() {
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth {
            return instance
        }
    }
}
