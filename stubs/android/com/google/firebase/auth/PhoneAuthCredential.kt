// Stand-in for com.google.firebase.auth.PhoneAuthCredential (Firebase Auth, not served here): the
// phone credential that the start screen (class fullscreen) passes to
// FirebaseAuth.signInWithCredential.
package com.google.firebase.auth

class PhoneAuthCredential
