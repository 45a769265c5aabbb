/*
 * Checks the client's reservation screens: the list in ShowReservations, the booking edit in
 * SalonReservation and rating in SalonRate. Bookings are seeded through ClientJobs and TestApi.
 * myReservations builds a fresh ShowReservations and waits until its list is filled. A screen that
 * another one starts is either checked only by the class of the intent it recorded, or built from
 * that intent so that it gets the booking's extras.
 */
package com.quaviro.salonat

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ReservationsTest : AppTest() {
    private fun myReservations(): Pair<ShowReservations, RecyclerView> {
        // setup() takes the activity through create, start and resume; the list's adapter is set
        // only once the reservations arrive.
        val screen = Robolectric.buildActivity(ShowReservations::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rec_clientreservations)
        waitUntil { list.adapter != null }
        return screen to list
    }

    @Test
    fun myReservationsShowBookedDoneAndMissedEachWithItsDialog() {
        val salon = ClientJobs.salon("المها")
        val uid = TestApi.signIn()
        // The only past date; the other two bookings are in 2099, and one of them is marked done.
        ClientJobs.book(salon, uid, "01.01.2020", "09:00 ص")
        val done = ClientJobs.book(salon, uid, "01.01.2099", "10:00 ص")
        TestApi.post("update_done_resrvation.php", "reserv_id" to done)
        ClientJobs.book(salon, uid, "01.01.2099", "11:00 ص")
        val (screen, list) = myReservations()
        // Each row's expected text is paired with the dialog button that state shows; the rows are
        // expected in this order of states, which is not the order in which the bookings were
        // made.
        val states = listOf("يوجد حجز  قص شعر " to R.id.diag_confirm, "تم الانتهاء من خدمة/خدمات " to R.id.diag_confirmgreen,
            "فاتتك خدمة/خدمات  " to R.id.diag_confirm_red)
        for ((position, state) in states.withIndex()) {
            val row = ClientJobs.row(list, position)
            assertEquals(state.first, ClientJobs.text(row, R.id.txt_res_show))
            row.findViewById<View>(R.id.txt_res_show).performClick()
            assertNotNull(ClientJobs.dialog().findViewById(state.second))
        }
        // The dialog still open is the one from the last row; its red button starts a new booking
        // screen.
        ClientJobs.dialog().findViewById<View>(R.id.diag_confirm_red)!!.performClick()
        assertEquals(SalonReservation::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // A new screen is built, so its recorded intents do not include the one already read.
        val (again, rows) = myReservations()
        ClientJobs.row(rows, 1).findViewById<View>(R.id.txt_res_show).performClick()
        ClientJobs.dialog().findViewById<View>(R.id.diag_confirmgreen)!!.performClick()
        assertEquals(SalonRate::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun editABookingLoadsItsSalonDateAndTimeAndStoresTheChange() {
        val salon = ClientJobs.salon("الوردة")
        // A second salon is opened before booking, so the edit screen must load the booked salon
        // and not the one last opened.
        ClientJobs.openSalon(ClientJobs.salon("صالون آخر"), "صالون آخر")
        val uid = TestApi.signIn()
        val id = ClientJobs.book(salon, uid, "01.01.2099", "09:00 ص")
        val (screen, list) = myReservations()
        ClientJobs.row(list, 0).findViewById<View>(R.id.txt_res_show).performClick()
        ClientJobs.dialog().findViewById<View>(R.id.diag_confirm)!!.performClick()

        // Builds the edit screen from the intent the dialog started, so it receives that booking's
        // data.
        val edit = Robolectric.buildActivity(SalonReservation::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val view = edit.window.decorView
        assertEquals("الوردة", ClientJobs.text(view, R.id.linearhoriz_salonname))
        assertEquals("01.01.2099", ClientJobs.text(view, R.id.textView_date))
        assertEquals("09:00 ص", ClientJobs.text(view, R.id.textView_time))
        assertEquals("تعديل", ClientJobs.text(view, R.id.textView_conf))
        ClientJobs.pickWorker(edit)
        ClientJobs.pickQuarter(edit, 2, R.id.relative30)
        edit.findViewById<View>(R.id.textView_conf).performClick()
        // The stored time changes while the reservation id stays the same, so the booking was
        // edited and no new one was added.
        waitUntil { ClientJobs.reservations(uid)[0].asJsonObject["booking_time"].asString == "11:30 ص" }
        assertEquals(id, ClientJobs.reservations(uid)[0].asJsonObject["reserv_id"].asInt)

        // once the owner removed the worker, a further change is refused and not shown as made
        TestApi.json("delete_worker_from_salon.php", "salon_id" to salon, "uid" to ClientJobs.worker(salon))
        edit.findViewById<View>(R.id.textView_conf).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "فشل في تعديل الحجز!" }
        // On failure the dialog is not left showing.
        assertFalse(ClientJobs.dialog().isShowing)
    }

    @Test
    fun rateAFinishedVisitStoresTheRatesAndChangesTheSalonsRating() {
        val salon = ClientJobs.salon("اللؤلؤة")
        val uid = TestApi.signIn()
        // Only a visit marked done can be rated, so the booking is marked done at once.
        TestApi.post("update_done_resrvation.php", "reserv_id" to ClientJobs.book(salon, uid, "01.01.2099", "09:00 ص"))
        val rate = Robolectric.buildActivity(SalonRate::class.java).setup().get()
        val salons = rate.findViewById<Spinner>(R.id.salons_a)
        // With one visit to rate, the spinner holds 2 entries, and the salon is at position 1.
        waitUntil { salons.adapter.count == 2 }
        salons.setSelection(1)
        waitUntil { ShadowToast.getTextOfLatestToast() == "تم اختيار الصالون  اللؤلؤة" }
        assertEquals("اسم العامل: خالد  سعد", ClientJobs.text(rate.window.decorView, R.id.worker_a))
        for ((bar, value) in listOf(R.id.rating_general to 5f, R.id.rating__service to 4f, R.id.rating_worker to 3f, R.id.rating_timing to 4f))
            rate.findViewById<RatingBar>(bar).rating = value
        rate.findViewById<EditText>(R.id.rating_comment).setText("ممتاز")
        rate.findViewById<View>(R.id.rate_confirm).performClick()
        ClientJobs.dialog().findViewById<View>(R.id.dialoge_rate_confirm)!!.performClick()
        // After rating, the spinner drops back to 1 entry because the visit was rated.
        waitUntil { salons.adapter.count == 1 }
        val details = TestApi.json("get_salon_new.php", "id_salon" to salon)
        // With this single rate, each of the salon's four values equals the bar given: 5, 4, 3 and
        // 4.
        assertEquals(listOf(5.0, 4.0, 3.0, 4.0), listOf("behavior_rate_val", "service_rate_val", "warker_rate_val", "time_rate_val")
            .map { details[it].asDouble })
    }

    @Test
    fun rateRefusesARateBelowOneAndNoSalon() {
        TestApi.signIn()
        val rate = Robolectric.buildActivity(SalonRate::class.java).setup().get()
        // The bars are still at their start value, so the check on the rates fails before the
        // salon check is reached.
        rate.findViewById<View>(R.id.rate_confirm).performClick()
        assertEquals("يجب ان يكون جميع التقييمات اكبر من 1", ShadowToast.getTextOfLatestToast())
        for (bar in listOf(R.id.rating_general, R.id.rating__service, R.id.rating_worker, R.id.rating_timing))
            rate.findViewById<RatingBar>(bar).rating = 3f
        // With every bar at 3 the rate check passes, and the missing salon is reported next.
        rate.findViewById<View>(R.id.rate_confirm).performClick()
        assertEquals("يجب اختيار صالون على الاقل", ShadowToast.getTextOfLatestToast())
    }
}
