/*
 * Drives the login, registration and change-password screens under Robolectric against the test
 * API. It checks what the screens show and also what the server and the local stores end up
 * holding. The helpers fill in and submit the forms, wait for toasts that arrive asynchronously,
 * and read the login flag from preferences. They can also log in straight through the API to see
 * whether a password works. The registration tests use unique emails so that runs do not collide.
 */
package com.quaviro.salonat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.quaviro.salonat.helper.DatabaseHandler
import com.quaviro.salonat.salon.AllSalonsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private var count = 0

    /**
     * The counter and nanoTime together keep each email unique within a run and across runs, so
     * registration never meets an existing account.
     */
    private fun newEmail() = "account${++count}-${System.nanoTime()}@example.com"

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun register(email: String, password: String = "secret1", fname: String = "منى"): RegisterActivity {
        val screen = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        screen.type(R.id.register_fname, fname)
        screen.type(R.id.register_lname, "خالد")
        screen.type(R.id.register_email, email)
        screen.type(R.id.register_mobile, "0555555555")
        screen.type(R.id.register_password, password)
        screen.findViewById<View>(R.id.register_button).performClick()
        return screen
    }

    /**
     * intent lets a test start the login screen exactly as another screen launched it.
     */
    private fun logIn(email: String, password: String, intent: Intent? = null): LoginActivity {
        val screen = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        screen.type(R.id.login_email, email)
        screen.type(R.id.login_password, password)
        screen.findViewById<View>(R.id.login_button).performClick()
        return screen
    }

    /**
     * Toasts follow network answers, so the test polls instead of reading once.
     */
    private fun waitForToast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Reads the same preferences file and key that SessionManager writes.
     */
    private fun loggedIn() = app.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false)

    /**
     * Bypasses the screens: true only when the server accepts this email and password, which shows
     * whether the account and password exist.
     */
    private fun apiLogIn(email: String, password: String) =
        !TestApi.json("login.php", "tag" to "login", "email" to email, "password" to password)["error"].asBoolean

    @Test
    fun registerThenLogInOpensTheHome() {
        val email = newEmail()
        val registered = register(email)
        var toLogin: Intent? = null
        // Registration starts the login screen only after the server answers, so the test polls
        // for the started intent.
        waitUntil { shadowOf(registered).nextStartedActivity?.also { toLogin = it } != null }
        assertEquals(LoginActivity::class.java.name, toLogin!!.component!!.className)

        val login = logIn(email, "secret1", toLogin)
        var toHome: Intent? = null
        waitUntil { shadowOf(login).nextStartedActivity?.also { toHome = it } != null }
        assertEquals(userHome::class.java.name, toHome!!.component!!.className)
        val user = DatabaseHandler(app).userDetails
        assertEquals(email, user["email"])
        assertEquals("منى", user["fname"])
        // The stored uid is checked against the uid the server returns for a direct login to the
        // same account.
        assertEquals(TestApi.json("login.php", "email" to email, "password" to "secret1")
            .getAsJsonObject("user")["uid"].asString, user["uid"])
        assertTrue(loggedIn())
        // The home screen must stay open when it is started with the state that login left behind.
        assertFalse(Robolectric.buildActivity(userHome::class.java, toHome).setup().get().isFinishing)
    }

    @Test
    fun logInAndRegisterRefuseBadInput() {
        val email = newEmail()
        // The account is made straight through the API, so the login checks below do not depend on
        // the registration screen.
        TestApi.json("register.php", "fname" to "هند", "lname" to "علي", "email" to email, "mobile" to "0500000000",
            "password" to "secret1")

        val wrong = logIn(email, "wrong1")
        waitForToast("كلمة المرور غير صحيحة")
        assertNull(shadowOf(wrong).nextStartedActivity)

        val empty = logIn(email, "")
        // Empty fields are refused on the device, so this toast is already there without waiting.
        assertEquals("يجب إدخال البريد الإلكتروني وكلمة المرور", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(empty).nextStartedActivity)

        val taken = register(email)
        waitForToast("البريد الالكتروني مستخدم مسبقا")
        assertNull(shadowOf(taken).nextStartedActivity)

        val badEmail = "not-an-email${System.nanoTime()}"
        val invalid = register(badEmail)
        assertEquals("البريد الإلكتروني غير صحيح", ShadowToast.getTextOfLatestToast())
        // Running the main looper dry gives any wrongly started screen a chance to appear before
        // the checks. The direct API login then shows that no account was made.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(invalid).nextStartedActivity)
        assertFalse(apiLogIn(badEmail, "secret1"))

        register(newEmail(), password = "")
        assertEquals("يجب تعبئة جميع الحقول", ShadowToast.getTextOfLatestToast())
    }

    /** Opens the menu's change-password dialog, fills it, and gives its change button. */
    private fun changePasswordButton(salons: AllSalonsActivity, old: String, new: String): Button {
        // The idle lets the menu action's main-thread work finish before the latest dialog is
        // fetched.
        salons.onOptionsItemSelected(RoboMenuItem(R.id.action_changepass))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextInputLayout>(R.id.old_password)!!.editText!!.setText(old)
        dialog.findViewById<TextInputLayout>(R.id.new_password)!!.editText!!.setText(new)
        return dialog.getButton(AlertDialog.BUTTON_POSITIVE)
    }

    @Test
    fun changePasswordThenLogOut() {
        TestApi.signIn("ريم")
        // The email of the user that signIn left in the local store, read so the password can be
        // checked against the server later.
        val email = DatabaseHandler(app).userDetails["email"]!!
        val salons = Robolectric.buildActivity(AllSalonsActivity::class.java).setup().get()

        val change = changePasswordButton(salons, "secret1", "newpass2")
        assertTrue(change.isEnabled)
        change.performClick()
        waitForToast("تم تغيير كلمة المرور بنجاح")
        // The server must accept the new password and refuse the old one.
        assertTrue(apiLogIn(email, "newpass2"))
        assertFalse(apiLogIn(email, "secret1"))

        salons.onOptionsItemSelected(RoboMenuItem(R.id.action_logout))
        // Log-out must empty the local user, clear the login flag, start the login screen and
        // finish the salons screen.
        assertTrue(DatabaseHandler(app).userDetails.isEmpty())
        assertFalse(loggedIn())
        assertEquals(LoginActivity::class.java.name, shadowOf(salons).nextStartedActivity.component!!.className)
        assertTrue(salons.isFinishing)
    }

    @Test
    fun changePasswordRefusals() {
        TestApi.signIn("ريم")
        val email = DatabaseHandler(app).userDetails["email"]!!
        val salons = Robolectric.buildActivity(AllSalonsActivity::class.java).setup().get()

        // The change button stays disabled while a field is empty.
        assertFalse(changePasswordButton(salons, "secret1", "").isEnabled)

        changePasswordButton(salons, "wrong1", "newpass2").performClick()
        waitForToast("كلمة المرور القديمة غير صحيحة")
        // A wrong old password must leave the old one working on the server.
        assertTrue(apiLogIn(email, "secret1"))
    }
}
