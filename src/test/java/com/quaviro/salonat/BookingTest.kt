/*
 * Tests the client's path from a salon's details to a reservation. It covers the details screen,
 * the booking screen's worker spinner and hour grid, the offers list and the client's own
 * reservations. ClientJobs builds the server state through direct API calls, making a salon with
 * three services, one of them discounted, and one worker. It books and reads reservations the same
 * way. Its view helpers lay out RecyclerViews by hand, because Robolectric only binds rows after a
 * measure and a layout. The tests then drive the screens by clicks and compare what the screens
 * show with what the server holds.
 */
package com.quaviro.salonat

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.quaviro.salonat.adapters.PromotionsAdapter
import com.quaviro.salonat.database.MsalonServiceSend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

/** Set-up through the API replacement and screen helpers shared by the client jobs' tests. */
internal object ClientJobs {
    /**
     * Posts the fields and parses the whole answer body as a JSON array; a body that is not an
     * array throws.
     */
    fun array(path: String, vararg fields: Pair<String, Any>): JsonArray =
        JsonParser.parseString(TestApi.post(path, *fields)).asJsonArray

    /** A salon with hair cut (100, 20% off), hair dye (50) and a beard shave (30); worker خالد سعد gives the hair cut. */
    fun salon(name: String): Int {
        // The owner signs in first, and the salon is created under that uid.
        val owner = TestApi.signIn("مالك")
        TestApi.json("add_salon.php", "name" to name, "owner" to owner, "addres" to "شارع الملك", "long_tide" to "0",
            "Lat_tide" to "0", "mobile" to "0511111111", "type" to "1")
        // Index 0 is taken to be the salon just added, so the owner is expected to have no other
        // salon.
        val id = array("get_salons_new.php", "uid" to owner)[0].asJsonObject["id_salon"].asInt
        // The tens digit of each child id is its parent. 11 / 10 = 1 and 12 / 10 = 1 put hair cut
        // and dye under main service 1, and 21 / 10 = 2 puts the beard shave under 2. Only child
        // 11 gets the 20 discount.
        for ((child, price) in listOf(11 to "100", 12 to "50", 21 to "30"))
            TestApi.json("add_sarvic_to_salon.php", "id_salon" to id, "parent_id" to child / 10, "child_id" to child,
                "service_price" to price, "service_period" to "30", "discount" to if (child == 11) "20" else "0")
        // A fresh nanoTime email keeps the worker's account new on every call.
        TestApi.json("add_warker_to_salon_by_owner.php", "fname" to "خالد", "lname" to "سعد", "salon_id" to id,
            "parent_id[]" to 1, "child_id[]" to 11, "mopile" to "0522222222", "email" to "w${System.nanoTime()}@example.com",
            "password" to "secret1", "fulladress" to "-")
        return id
    }

    /**
     * The first worker the salon lists; the salons these tests make have one worker.
     */
    fun worker(salon: Int): Int = array("get_salon_worker_all_idsallon.php", "id_salon" to salon)[0].asJsonObject["uid"].asInt

    /**
     * Books the hair cut (parent 1, child 11) with the salon's first worker. It returns the id of
     * the last reservation listed for uid, which is taken to be this one.
     */
    fun book(salon: Int, uid: Int, date: String, time: String): Int {
        TestApi.post("add_reservations.php", "salon_id" to salon, "worker_id" to worker(salon), "uid" to uid,
            "parent_id" to 1, "child_id" to 11, "booking_date" to date, "booking_time" to time)
        return reservations(uid).last().asJsonObject["reserv_id"].asInt
    }

    fun reservations(uid: Int) = array("get_reservation_uid.php", "uid" to uid)

    /** What the home's salon row writes before it opens SalonDetails. */
    fun openSalon(id: Int, name: String) {
        // commit writes at once, so SalonDetails finds these values when its onCreate runs right
        // afterwards.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE).edit()
            .putString("from", "notConf").putString("salonName", name).putInt("id_salon", id).commit()
    }

    /**
     * Robolectric gives the RecyclerView no real layout pass. So each poll scrolls to the row,
     * then measures and lays out the list in a 1080 by 4000 box, until the row's holder exists;
     * this also waits out data that is still loading.
     */
    fun row(rv: RecyclerView, position: Int): View {
        waitUntil {
            rv.scrollToPosition(position)
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 4000)
            rv.findViewHolderForAdapterPosition(position) != null
        }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The booking screen for the hair cut, as the salon's details screen starts it. */
    fun haircutBooking(): SalonReservation = Robolectric.buildActivity(SalonReservation::class.java, Intent()
        .putParcelableArrayListExtra("sentMutableList", arrayListOf(MsalonServiceSend("1", "11", "قص شعر")))).setup().get()

    fun pickWorker(booking: SalonReservation) {
        val workers = booking.findViewById<Spinner>(R.id.workman_a)
        // The spinner holds two entries once the salon's single worker has loaded, and that worker
        // sits at index 1.
        waitUntil { workers.adapter.count == 2 }
        workers.setSelection(1)
        waitUntil { ShadowToast.getTextOfLatestToast() == "تم اختيار العامل  خالد سعد" }
        Owner.settle() // the picked worker's hours are loaded
    }

    /** Taps the hour cell and then the quarter (relative00/15/30/45) in its dialog. */
    fun pickQuarter(booking: SalonReservation, hourCell: Int, quarter: Int) {
        // hourCell is an adapter position in the hour grid. row makes sure that cell is laid out,
        // and relative1 is the cell's tappable area that opens the quarter dialog.
        row(booking.findViewById(R.id.delivery_list_reservation2), hourCell).findViewById<View>(R.id.relative1).performClick()
        dialog().findViewById<View>(quarter)!!.performClick()
    }
}

class BookingTest : AppTest() {
    /**
     * Set by each test: salon is the salon under test, and uid is the signed-in client.
     */
    private var salon = 0
    private var uid = 0

    /** The client opens a new salon's details from the home's salon list. */
    private fun detailsOf(name: String, prepare: (Int) -> Unit = {}): SalonDetails {
        // prepare runs after the salon exists but before the client signs in and the screen is
        // built, so whatever it adds is there when the screen first loads.
        salon = ClientJobs.salon(name)
        prepare(salon)
        uid = TestApi.signIn()
        ClientJobs.openSalon(salon, name)
        return Robolectric.buildActivity(SalonDetails::class.java).setup().get()
    }

    @Test
    fun salonDetailsShowTheSalonItsHoursServicesImagesAndOffers() {
        // A main image and one rating of 5, 4, 4 and 3 are added; those values average 4, the star
        // count checked below.
        val details = detailsOf("الأناقة") { id ->
            TestApi.json("add_image_salon.php", "id_salon" to id, "comment" to "واجهة الصالون", "main" to "1", "image" to "iVBORw0KGgo=")
            TestApi.json("add_rate.php", "uid" to 1, "uid_worker" to ClientJobs.worker(id), "id_salon" to id, "behavior_rate_val" to "5",
                "service_rate_val" to "4", "warker_rate_val" to "4", "time_rate_val" to "3", "comment" to "", "reserv_id" to 0)
        }
        val mains = details.findViewById<RecyclerView>(R.id.rec_salon_mainservices)
        // Two main services: parent 1 (hair cut and dye) and parent 2 (beard shave).
        waitUntil { mains.adapter?.itemCount == 2 }
        assertEquals("شارع الملك", ClientJobs.text(details.window.decorView, R.id.txt_Adress))
        assertEquals(4, details.findViewById<RatingBar>(R.id.txt_rating).numStars)
        val image = ClientJobs.row(details.findViewById(R.id.rec_scroll_stock), 0)
        assertEquals("واجهة الصالون", ClientJobs.text(image, R.id.txt_stock_name))
        val offer = ClientJobs.row(details.findViewById(R.id.rec_salonpromotion), 0)
        // The 20 percent hair-cut discount set in ClientJobs.salon becomes the first offer.
        assertEquals("يوجد خصم 20.0 % اليوم على خدمة قص شعر \n من صالون الأناقة", ClientJobs.text(offer, R.id.txt_stock_name2))

        details.findViewById<View>(R.id.salonopentime_link).performClick()
        val week = ClientJobs.dialog().window!!.decorView
        assertEquals("الاحد", ClientJobs.text(week, R.id.diag_dayname0))
        // No opening hours were set for this salon, yet the first day shows 9:00 ص to 10:00 م.
        assertEquals("9:00 ص   -  ", ClientJobs.text(week, R.id.diag_presence_hour0))
        assertEquals("10:00 م", ClientJobs.text(week, R.id.diag_leave_hour0))

        val subs = details.findViewById<RecyclerView>(R.id.rec_salon_sub_services)
        // Before any main service is tapped, the sub list has the hair cut at position 0 and the
        // dye at 1. Tapping main service 1, the beard shave's parent, cuts the list down to the
        // beard shave alone.
        assertEquals("صبغة شعر", ClientJobs.text(ClientJobs.row(subs, 1), R.id.txt_sub_service_name))
        ClientJobs.row(mains, 1).findViewById<View>(R.id.txt_mservice_name).performClick()
        assertEquals(1, subs.adapter!!.itemCount)
        assertEquals("حلاقة ذقن", ClientJobs.text(ClientJobs.row(subs, 0), R.id.txt_sub_service_name))
    }

    @Test
    fun detailsListsShowWhatArrivesAndTheImageCarouselGoesRoundAfterTheScreenReturns() {
        salon = ClientJobs.salon("الفيروز")
        TestApi.json("add_image_salon.php", "id_salon" to salon, "comment" to "واجهة", "main" to "1", "image" to "iVBORw0KGgo=")
        ClientJobs.openSalon(salon, "الفيروز")
        val screen = Robolectric.buildActivity(SalonDetails::class.java).setup()
        val images = Owner.rows(screen.get().findViewById(R.id.rec_scroll_stock), 1)
        Owner.rows(screen.get().findViewById(R.id.rec_salon_sub_services), 2)
        // pause and resume stand for leaving the screen and coming back; the carousel must keep
        // running afterwards.
        screen.pause().resume()
        // one card per 1200 ms tick; reaching the end doubles the list: 1, 2, then 4 images
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200)) }
        assertEquals(4, images.adapter!!.itemCount)
    }

    @Test
    fun aSalonWithNoServicesYetShowsItsImage() {
        // Owner.salon, unlike ClientJobs.salon, adds no services, so the image list must fill
        // without any service data.
        salon = Owner.salon(TestApi.signIn("مالك"), "البداية")
        TestApi.json("add_image_salon.php", "id_salon" to salon, "comment" to "واجهة", "main" to "1", "image" to "iVBORw0KGgo=")
        ClientJobs.openSalon(salon, "البداية")
        val details = Robolectric.buildActivity(SalonDetails::class.java).setup().get()
        val images = Owner.rows(details.findViewById(R.id.rec_scroll_stock), 1)
        assertEquals("واجهة", ClientJobs.text(Owner.row(images, 0), R.id.txt_stock_name))
    }

    @Test
    fun theLastOfferInTheCarouselAndATappedMainServiceAreShown() {
        // A second offer, 10 percent on the beard shave (parent 2, child 21), joins the 20 percent
        // hair-cut discount. At least two offers then show, and the beard shave's offer is
        // expected last.
        val details = detailsOf("اللؤلؤ") { id ->
            TestApi.json("addPromotion.php", "discount" to 10, "id_salon" to id, "service_price" to 30, "parent_id" to 2,
                "child_id" to 21)
        }
        val offers = details.findViewById<RecyclerView>(R.id.rec_salonpromotion)
        waitUntil { (offers.adapter?.itemCount ?: 0) >= 2 }
        val last = ClientJobs.row(offers, offers.adapter!!.itemCount - 1)
        assertEquals("يوجد خصم 10.0 % اليوم على خدمة حلاقة ذقن \n من صالون اللؤلؤ", ClientJobs.text(last, R.id.txt_stock_name2))

        val mains = details.findViewById<RecyclerView>(R.id.rec_salon_mainservices)
        waitUntil { mains.adapter?.itemCount == 2 }
        ClientJobs.row(mains, 0).findViewById<View>(R.id.txt_mservice_name).performClick()
        val hair = ClientJobs.row(mains, 0).findViewById<TextView>(R.id.txt_mservice_name)
        // The tapped main service's name turns trans_red, the colour that marks the chosen
        // service.
        assertEquals(details.resources.getColor(R.color.trans_red, null), hair.currentTextColor)
    }

    @Test
    fun chooseAServiceBookAWorkersFreeQuarterAndSeeItInMyReservations() {
        val details = detailsOf("النخبة")
        val subs = details.findViewById<RecyclerView>(R.id.rec_salon_sub_services)
        // Row 0 of the sub list is the hair cut, the only service picked.
        ClientJobs.row(subs, 0).findViewById<View>(R.id.txt_sub_service_name).performClick()
        details.findViewById<View>(R.id.txt_sub_service_conf0).performClick()
        val confirm = ClientJobs.dialog()
        assertEquals("تكلفة الخدمات: قص شعر,   100.0 ريال", confirm.findViewById<TextView>(R.id.diag_price)!!.text.toString())
        // 100 less the 20 percent discount gives the 80.0 to pay.
        assertEquals("المبلغ المطلوب للدفع 80.0", confirm.findViewById<TextView>(R.id.diag_total_price)!!.text.toString())
        confirm.findViewById<View>(R.id.diag_confirm)!!.performClick()

        // The booking screen is built from the intent the details screen started, so it receives
        // the picked service exactly as that screen sends it.
        val booking = Robolectric.buildActivity(SalonReservation::class.java, shadowOf(details).nextStartedActivity).setup().get()
        ClientJobs.pickWorker(booking)
        // Cell 0 is the 9 o'clock hour, so cell 1 with the quarter at 15 selects 10:15 ص.
        ClientJobs.pickQuarter(booking, 1, R.id.relative15)
        assertEquals("10:15 ص", ClientJobs.text(booking.window.decorView, R.id.textView_time))
        booking.findViewById<View>(R.id.textView_conf).performClick()
        waitUntil { ClientJobs.reservations(uid).size() == 1 }
        assertEquals("10:15 ص", ClientJobs.reservations(uid)[0].asJsonObject["booking_time"].asString)
        // The test answers no in the dialog shown after booking. The reservations list is then
        // opened from the next intent the booking screen started.
        ClientJobs.dialog().findViewById<View>(R.id.diag_confirm_no)!!.performClick()

        val mine = Robolectric.buildActivity(ShowReservations::class.java, shadowOf(booking).nextStartedActivity).setup().get()
        val list = mine.findViewById<RecyclerView>(R.id.rec_clientreservations)
        waitUntil { list.adapter != null }
        assertEquals("يوجد حجز  قص شعر ", ClientJobs.text(ClientJobs.row(list, 0), R.id.txt_res_show))
    }

    @Test
    fun bookingRefusesNoServiceNoWorkerABusyQuarterOfThatDayOnlyAndARemovedWorker() {
        val details = detailsOf("الريم")
        details.findViewById<View>(R.id.txt_sub_service_conf0).performClick()
        val none = ClientJobs.dialog()
        // With no service picked, the confirm dialog shows a prompt instead of a price, and its
        // confirm button starts no screen.
        assertEquals("يجب اختيار خدمة واحدة على الاقل", none.findViewById<TextView>(R.id.diag_price)!!.text.toString())
        none.findViewById<View>(R.id.diag_confirm)!!.performClick()
        assertNull(shadowOf(details).nextStartedActivity)

        // dd.MM.yyyy in Locale.US keeps the digits Western whatever the device locale. The booking
        // screen opens on today's date, which is why this booking shows up on it.
        val today = SimpleDateFormat("dd.MM.yyyy", Locale.US).format(System.currentTimeMillis())
        // Another client takes 10:15 today with the same worker, so the 10 o'clock cell is only
        // partly booked.
        ClientJobs.book(salon, TestApi.signIn("جار"), today, "10:15 ص")
        uid = TestApi.signIn()
        val booking = ClientJobs.haircutBooking()
        booking.findViewById<View>(R.id.textView_conf).performClick()
        assertEquals("اختار عامل من فضلك", ShadowToast.getTextOfLatestToast())
        ClientJobs.pickWorker(booking)
        assertEquals(2, booking.findViewById<Spinner>(R.id.workman_a).count)
        val hours = booking.findViewById<RecyclerView>(R.id.delivery_list_reservation2)
        assertEquals("محجوز جزئي", ClientJobs.text(ClientJobs.row(hours, 1), R.id.subtvName3))
        ClientJobs.pickQuarter(booking, 1, R.id.relative15)
        // Tapping the taken quarter is refused with the worker-busy toast.
        assertEquals("العامل مشغول في هذا الوقت الرجاء اختيار وقت متاح  ", ShadowToast.getTextOfLatestToast())

        booking.findViewById<View>(R.id.textView_date).performClick()
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertEquals("متاح", ClientJobs.text(ClientJobs.row(hours, 1), R.id.subtvName3))
        ClientJobs.pickQuarter(booking, 1, R.id.relative15)
        assertEquals("10:15 ص", ClientJobs.text(booking.window.decorView, R.id.textView_time))
        // Picking a quarter only fills in the time; nothing is booked until confirm is pressed.
        assertEquals(0, ClientJobs.reservations(uid).size())

        // the owner removes the worker before the client confirms: the booking is refused, not shown as made
        TestApi.json("delete_worker_from_salon.php", "salon_id" to salon, "uid" to ClientJobs.worker(salon))
        booking.findViewById<View>(R.id.textView_conf).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "فشل في الحجز!" }
        // The latest dialog must not be left showing, so no success dialog appears for a refused
        // booking.
        assertFalse(ClientJobs.dialog().isShowing)
        assertEquals(0, ClientJobs.reservations(uid).size())
    }

    @Test
    fun changingTheDateTwiceKeepsTheHourGridsSize() {
        salon = ClientJobs.salon("الورد")
        uid = TestApi.signIn()
        ClientJobs.openSalon(salon, "الورد")
        val booking = ClientJobs.haircutBooking()
        ClientJobs.pickWorker(booking)
        val hours = booking.findViewById<RecyclerView>(R.id.delivery_list_reservation2)
        // Each pass confirms the date dialog with its preset date, which reloads the grid for the
        // same day.
        repeat(2) {
            booking.findViewById<View>(R.id.textView_date).performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("تم تعديل تاريخ الحجز", ShadowToast.getTextOfLatestToast())
        // The grid still has 16 cells after two reloads, so a reload replaces the grid instead of
        // adding to it.
        assertEquals(16, hours.adapter!!.itemCount)
    }

    @Test
    fun aScrolledHourGridShowsEachHoursOwnStateAndItsEmptyCellOpensNothing() {
        salon = ClientJobs.salon("الياسمين")
        val today = SimpleDateFormat("dd.MM.yyyy", Locale.US).format(System.currentTimeMillis())
        val other = TestApi.signIn("جار")
        // Cell i holds hour 9 + i. The first four times put one quarter in each of cells 0 to 3,
        // and the four quarters of 9 م (21 = 9 + 12) fill cell 12.
        for (time in listOf("9:00 ص", "10:15 ص", "11:30 ص", "12:45 م", "9:00 م", "9:15 م", "9:30 م", "9:45 م"))
            ClientJobs.book(salon, other, today, time)
        uid = TestApi.signIn()
        ClientJobs.openSalon(salon, "الياسمين")
        val booking = ClientJobs.haircutBooking()
        ClientJobs.pickWorker(booking)
        val hours = booking.findViewById<RecyclerView>(R.id.delivery_list_reservation2)
        // row lays the grid out once in the large box, which gives the height of one cell.
        val rowHeight = ClientJobs.row(hours, 0).height
        // Hours 9 to 12 partly booked, 9 م fully booked, the others free.
        fun expected(position: Int) = when (position) {
            in 0..3 -> listOf("محجوز جزئي", true, true)
            12 -> listOf("محجوز", true, true)
            else -> listOf("متاح", false, false)
        }
        // The grid one row high, scrolled down half a row at a time, so cells take the views of rows gone by.
        hours.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY))
        hours.layout(0, 0, 1080, rowHeight)
        // Eight half-row steps scroll four rows, and the visible cells are checked after each
        // step.
        repeat(8) {
            hours.scrollBy(0, rowHeight / 2)
            for (i in 0 until hours.childCount) {
                val cell = hours.getChildAt(i)
                val position = hours.getChildAdapterPosition(cell)
                // Only positions below 14 are checked. Each expected triple is the state text,
                // whether relative1 has a background and whether the name is white.
                if (position < 14) assertEquals("hour cell $position", expected(position), listOf(ClientJobs.text(cell, R.id.subtvName3),
                    cell.findViewById<View>(R.id.relative1).background != null,
                    cell.findViewById<TextView>(R.id.tvNamewwres).currentTextColor == Color.WHITE))
            }
        }
        // Tapping cell 15 must open no dialog; no dialog was shown earlier in this test, so the
        // latest one must still be null.
        hours.findViewHolderForAdapterPosition(15)!!.itemView.findViewById<View>(R.id.relative1).performClick()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun anOfferShowsItsPricesAndBooksThatService() {
        // A unique name keeps this salon's card apart from the other salons' cards in the offers
        // list.
        val name = "عروض ${System.nanoTime()}"
        val id = ClientJobs.salon(name)
        uid = TestApi.signIn()
        val offers = Robolectric.buildActivity(Promotions::class.java).setup().get()
        val cards = offers.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { cards.adapter != null }
        // Offers from every salon are listed, so the card is found by this salon's id.
        val position = (cards.adapter as PromotionsAdapter).listPromotions.indexOfFirst { it.barber.id == id }
        val card = ClientJobs.row(cards, position)
        // The card shows 100.0 before and 80.0 after the 20 percent discount, together with the
        // salon's address.
        assertEquals("السعر قبل الخصم 100.0 ريال\n السعر بعد الخصم 80.0 ريال\n العنوان : شارع الملك",
            ClientJobs.text(card, R.id.subtvName2))
        card.findViewById<View>(R.id.buttonName2).performClick()

        val booking = Robolectric.buildActivity(SalonReservation::class.java, shadowOf(offers).nextStartedActivity).setup().get()
        assertEquals("قص شعر", ClientJobs.text(booking.window.decorView, R.id.textView_servicename))
        assertEquals(name, ClientJobs.text(booking.window.decorView, R.id.linearhoriz_salonname))
        ClientJobs.pickWorker(booking)
        // Confirming right after the worker is picked, with no quarter tapped, books the offer's
        // service, child 11.
        booking.findViewById<View>(R.id.textView_conf).performClick()
        waitUntil { ClientJobs.reservations(uid).size() == 1 }
        assertEquals(11, ClientJobs.reservations(uid)[0].asJsonObject["child_id"].asInt)
    }
}
