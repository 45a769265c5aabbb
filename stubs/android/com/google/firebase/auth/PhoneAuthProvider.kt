// Stand-in for com.google.firebase.auth.PhoneAuthProvider (Firebase Auth, not served here), with
// only the nested ForceResendingToken type that the start screen (class fullscreen) declares a
// field of.
package com.google.firebase.auth

class PhoneAuthProvider {
    class ForceResendingToken
}
