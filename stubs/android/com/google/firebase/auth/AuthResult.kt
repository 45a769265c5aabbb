// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth, not served here): the result of
// a sign-in, with only the member the start screen (class fullscreen) reads.
package com.google.firebase.auth

interface AuthResult {
    val user: FirebaseUser?
}
