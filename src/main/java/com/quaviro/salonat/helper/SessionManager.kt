/*
 * Writes the login flag and the uid into the private preferences file named login.
 */
package com.quaviro.salonat.helper

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the logged-in flag, with the user's uid, in preferences.
 */
class SessionManager(context: Context) {
    private val pref: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Both values go in one edit, so they change together. apply updates memory at once and writes
     * to disk in the background.
     */
    fun setLogin(isLoggedIn: Boolean, uid: String) {
        pref.edit()
            .putBoolean(KEY_IS_LOGGED_IN, isLoggedIn)
            .putString(KEY_UID, uid)
            .apply()
    }

    companion object {
        private const val PREF_NAME = "login"
        private const val KEY_IS_LOGGED_IN = "isLoggedIn"
        private const val KEY_UID = "uid"
    }
}
