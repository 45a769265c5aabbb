/*
 * Checks the two entries of the start screen (class fullscreen): press_here2 starts
 * RegisterActivity and fullscreen_button starts LoginActivity. Each entry gets a newly built
 * activity, so each read of its started intent sees only that entry's click.
 */
package com.quaviro.salonat

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartScreenTest : AppTest() {
    @Test
    fun entriesOpenRegisterAndLogIn() {
        val register = Robolectric.buildActivity(fullscreen::class.java).setup().get()
        register.findViewById<View>(R.id.press_here2).performClick()
        assertEquals(RegisterActivity::class.java.name, shadowOf(register).nextStartedActivity.component!!.className)

        val login = Robolectric.buildActivity(fullscreen::class.java).setup().get()
        login.findViewById<View>(R.id.fullscreen_button).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }
}
