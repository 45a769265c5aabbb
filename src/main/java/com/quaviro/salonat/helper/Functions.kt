package com.quaviro.salonat.helper

import android.content.Context
import android.util.Patterns

/**
 * The account URLs, the base URL images are served from, and log-out.
 */
class Functions {

    /**
     * Clears the stored user.
     */
    fun logoutUser(context: Context) {
        DatabaseHandler(context).deleteUsers()
    }

    companion object {
        /**
         * The API base, set by the system property salon.api.base; images are served at
         * MAIN_URL + imagePath.
         */
        @JvmField
        val MAIN_URL: String = System.getProperty("salon.api.base", "https://salon-api.example/salon/")
        @JvmField
        val LOGIN_URL: String = MAIN_URL + "login.php"
        @JvmField
        val REGISTER_URL: String = MAIN_URL + "register.php"
        @JvmField
        val RESET_PASS_URL: String = MAIN_URL + "change_password.php"

        @JvmStatic
        fun isValidEmailAddress(email: String): Boolean {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }
    }
}
