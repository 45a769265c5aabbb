// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (Firebase Auth, not
// served here): the exception type the start screen (class fullscreen) checks a failed sign-in
// against.
package com.google.firebase.auth

class FirebaseAuthInvalidCredentialsException(message: String) : Exception(message)
