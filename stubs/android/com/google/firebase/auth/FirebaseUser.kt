// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth, not served here): the type of
// AuthResult.user; the start screen (class fullscreen) uses none of its members.
package com.google.firebase.auth

abstract class FirebaseUser
