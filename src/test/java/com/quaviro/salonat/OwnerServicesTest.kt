/*
 * Robolectric tests drive the salon owner's screens end to end: each builds a salon through the
 * test API, opens the hub activity and taps through to a screen. Each test then checks both the
 * views and what the API returns afterwards. OwnerScreens holds the shared steps: salon() creates
 * the data, hub() and basicHub() stage the entry activity, and open() turns the started intent
 * into a live activity. pick(), row() and waitFrames() stand in for the frames and user taps that
 * spinners and lists need. A before and after pair turns on real spinner selection for each test
 * and then restores the previous system property.
 */
package com.quaviro.salonat

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quaviro.salonat.adapters.SalonSubServicesAdapter2
import com.quaviro.salonat.salon.AddPromotionActivity
import com.quaviro.salonat.salon.AddServiceActivity
import com.quaviro.salonat.salon.AddWorkerActivity
import com.quaviro.salonat.salon.MainSalonActivity
import com.quaviro.salonat.salon.ShowPromotionActivity
import com.quaviro.salonat.salon.ShowServicesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The owner's jobs: add a worker, choose and view a salon's services, offers and discounts. */
class OwnerServicesTest : OwnerScreens() {

    /**
     * The worker screen's list should show both of the salon's sub services, and only the tapped
     * one should end up stored for the new worker.
     */
    @Test
    fun addWorkerWithServicesIsStoredAndListedForTheSalon() {
        // Both children fall under parent 1 (11 / 10 and 12 / 10), so picking the salon fills one
        // main service with two sub service rows.
        val salon = salon(TestApi.signIn("منى"), 11 to "100:30", 12 to "200:60")
        val screen = open<AddWorkerActivity>(basicHub(salon), R.id.textView_add_worker)
        // pick() defaults to position 1; with one salon the spinner counts 2, so position 1 is
        // this salon.
        pick(screen.findViewById(R.id.salons_p))
        val subs = screen.findViewById<RecyclerView>(R.id.worker_salon_sub_services)
        waitFrames { subs.adapter?.itemCount == 2 }
        // Row 1 is child 12, as the worker's stored services asserted below show.
        subs.row(1).findViewById<View>(R.id.subservice_linear).performClick()
        // nanoTime keeps the email unique across runs, so only the second submit meets an email
        // that is already in use.
        val email = "khaled${System.nanoTime()}@example.com"
        fillWorker(screen, email)
        screen.findViewById<View>(R.id.worker_btnUploadok).performClick()
        // The add goes through the API, so the toast is polled frame by frame rather than read
        // once.
        waitFrames { ShadowToast.showedToast("تمت اضافة العامل بنجاح") }

        val workers = array("get_salon_worker_all_idsallon.php", "id_salon" to salon)
        assertEquals(listOf("خالد حسن"), workers.map { it.asJsonObject["name"].asString })
        // The worker's uid comes from the listing just above, so this query depends on exactly one
        // worker having been stored.
        val services = array("get_worker_service.php", "uid" to workers[0].asJsonObject["uid"].asLong, "salon_id" to salon)
        assertEquals(listOf(12), services.map { it.asJsonObject["child_id"].asInt })
        // A successful add leaves the submit button disabled.
        assertFalse(screen.findViewById<View>(R.id.worker_btnUploadok).isEnabled)

        // Cleared for the next worker, who is refused (the email is taken): submit stays enabled.
        screen.findViewById<View>(R.id.worker_btnUploadcancel1).performClick()
        fillWorker(screen, email)
        screen.findViewById<View>(R.id.worker_btnUploadok).performClick()
        waitFrames { ShadowToast.showedToast("البريد الالكتروني مستخدم مسبقا") }
        assertTrue(screen.findViewById<View>(R.id.worker_btnUploadok).isEnabled)
        // Still one worker for the salon: the refused submit stored nothing.
        assertEquals(1, array("get_salon_worker_all_idsallon.php", "id_salon" to salon).size())
    }

    /**
     * The checks run in the screen's order: email format, then salon, then at least one service.
     * Each toast is read straight after the click, so each check must finish within the click
     * itself.
     */
    @Test
    fun addWorkerRefusesBadEmailNoSalonAndNoService() {
        val salon = salon(TestApi.signIn(), 11 to "100:30")
        val screen = open<AddWorkerActivity>(basicHub(salon), R.id.textView_add_worker)
        val ok = screen.findViewById<View>(R.id.worker_btnUploadok)
        // Count 2 for one salon: while position 0 stays selected, the submit is refused for want
        // of a salon.
        waitFrames { screen.findViewById<Spinner>(R.id.salons_p).count == 2 }

        fillWorker(screen, "not-an-email")
        ok.performClick()
        assertEquals("عنوان بريد غير صالح", ShadowToast.getTextOfLatestToast())
        fillWorker(screen, "worker${System.nanoTime()}@example.com")
        ok.performClick()
        assertEquals("اختار صالون لو سمحت", ShadowToast.getTextOfLatestToast())
        pick(screen.findViewById(R.id.salons_p))
        // Waiting for the one row makes the third refusal come from no row being selected rather
        // than from a list not yet loaded.
        waitFrames { screen.findViewById<RecyclerView>(R.id.worker_salon_sub_services).adapter?.itemCount == 1 }
        ok.performClick()
        assertEquals("أختار خدمة واحدة على الاقل", ShadowToast.getTextOfLatestToast())
        assertEquals(0, array("get_salon_worker_all_idsallon.php", "id_salon" to salon).size())
    }

    /**
     * Children 11, 21 and 31 fall under parents 1, 2 and 3, giving three main services, so pos is
     * expected to stay within 0..2.
     */
    @Test
    fun previousAndNextStayWithinTheMainServices() {
        val salon = salon(TestApi.signIn(), 11 to "100:30", 21 to "50:15", 31 to "80:45")
        val screen = open<AddWorkerActivity>(basicHub(salon), R.id.textView_add_worker)
        pick(screen.findViewById(R.id.salons_p))
        waitFrames { screen.salonMainServices.size == 3 }
        val previous = screen.findViewById<View>(R.id.txt_sub_previous)
        val next = screen.findViewById<View>(R.id.txt_sub_next)
        // Pressing previous at index 0 leaves pos at 0, and pressing next at the last index leaves
        // it at 2.
        previous.performClick()
        assertEquals(0, screen.pos)
        next.performClick()
        assertEquals(2, screen.pos)
        next.performClick()
        assertEquals(2, screen.pos)
        previous.performClick()
        previous.performClick()
        assertEquals(0, screen.pos)
    }

    /**
     * Only child 12 is offered, yet the list holds three rows with row 1 selected. Row 0 is child
     * 11 and row 1 is child 12, as the stored results below show.
     */
    @Test
    fun chooseServicesWithPriceAndPeriodAndRemoveOneShownOnReload() {
        val salon = salon(TestApi.signIn(), 12 to "200:60")
        val basic = basicHub(salon)
        val screen = open<AddServiceActivity>(basic, R.id.textView_add_service)
        val subs = screen.findViewById<RecyclerView>(R.id.addservice_sub_services)
        waitFrames { (subs.adapter as? SalonSubServicesAdapter2)?.listPromotions?.let { it.size == 3 && it[1].isSelected } == true }

        // Tapping an unselected row opens the dialog with the price and period pickers; these are
        // set directly and confirmed.
        subs.row(0).findViewById<View>(R.id.subservice_linear).performClick()
        subs.row(0) // laid out again, as the next frame does before the dialog can be tapped
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<NumberPicker>(R.id.dialog_sub_service_price_in)!!.value = 30
        dialog.findViewById<NumberPicker>(R.id.dialog_sub_service_period_in)!!.value = 2
        dialog.findViewById<View>(R.id.diag_confirm)!!.performClick()
        // Waiting on the API map rather than the view checks that the choice reached the server.
        waitFrames { services(salon).containsKey(11) }
        assertEquals("150.0:30", services(salon)[11])

        // Tapping a selected row opens another dialog, whose remove button drops child 12 from the
        // salon.
        subs.row(1).findViewById<View>(R.id.subservice_linear).performClick()
        subs.row(1) // laid out again, as the next frame does
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.diag_confirm_remove3)!!.performClick()
        waitFrames { !services(salon).containsKey(12) }

        // A fresh screen reloads from the API. Row 0 shown selected with 150.0 and 30 therefore
        // proves the rows come from stored values.
        val reload = open<AddServiceActivity>(basic, R.id.textView_add_service)
        val rows = reload.findViewById<RecyclerView>(R.id.addservice_sub_services)
        waitFrames { (rows.adapter as? SalonSubServicesAdapter2)?.listPromotions?.let { it.size == 3 && it[0].isSelected } == true }
        assertEquals(listOf(true, false, false), (rows.adapter as SalonSubServicesAdapter2).listPromotions.map { it.isSelected })
        assertEquals("150.0", rows.row(0).findViewById<TextView>(R.id.txt_sub_service_price_in).text.toString())
        assertEquals("30", rows.row(0).findViewById<TextView>(R.id.txt_period).text.toString())
    }

    /**
     * Backing out of either dialog must change nothing. The selection stays on row 1 and the API
     * still holds child 12 as "200.0:60", which is how the price "200" that was sent is read back.
     */
    @Test
    fun closingThePriceOrRemoveDialogByBackLeavesTheChoiceAsItWas() {
        val salon = salon(TestApi.signIn(), 12 to "200:60")
        val screen = open<AddServiceActivity>(basicHub(salon), R.id.textView_add_service)
        val subs = screen.findViewById<RecyclerView>(R.id.addservice_sub_services)
        waitFrames { (subs.adapter as? SalonSubServicesAdapter2)?.listPromotions?.let { it.size == 3 && it[1].isSelected } == true }
        Owner.settle()

        for (i in 0..1) {
            subs.row(i).findViewById<View>(R.id.subservice_linear).performClick()
            subs.row(i) // laid out again, as the next frame does
            // Idling the main looper runs what the cancelled dialog queued before the selection is
            // read.
            ShadowDialog.getLatestDialog().onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(false, true, false), (subs.adapter as SalonSubServicesAdapter2).listPromotions.map { it.isSelected })
        }
        assertEquals(mapOf(12 to "200.0:60"), services(salon))
    }

    /**
     * Children 11 and 21 give parents 1 and 2, so there are two sections. The 10 discount added
     * for child 21 under parent 2 appears in the second section as "(10.0 %) ".
     */
    @Test
    fun viewASalonsServicesByMainService() {
        val salon = salon(TestApi.signIn(), 11 to "100:30", 21 to "50:15")
        TestApi.json("addPromotion.php", "discount" to 10, "id_salon" to salon, "service_price" to 50, "parent_id" to 2,
            "child_id" to 21)
        // This screen opens from the salon hub itself, not from the basic hub.
        val screen = open<ShowServicesActivity>(hub(salon), R.id.textView_price03)
        val sections = screen.findViewById<RecyclerView>(R.id.delivery_list_Services1)
        waitFrames { sections.adapter?.itemCount == 2 }
        val titles = (0..1).map { sections.row(it).findViewById<TextView>(R.id.section_title).text.toString() }
        assertEquals(listOf("شعر", "لحية"), titles)
        // row() is applied to the nested list as well, laying it out inside the second section's
        // row.
        val beard = sections.row(1).findViewById<RecyclerView>(R.id.delivery_list_services).row(0)
        assertEquals("حلاقة ذقن", beard.findViewById<TextView>(R.id.txt_sub_service_name).text.toString())
        assertEquals("50.0", beard.findViewById<TextView>(R.id.txt_sub_service_price_in).text.toString())
        assertEquals("15", beard.findViewById<TextView>(R.id.txt_period).text.toString())
        assertEquals("(10.0 %) ", beard.findViewById<TextView>(R.id.txt_discount).text.toString())
    }

    /**
     * After one load each, both reloads are called twice back to back. The counts must stay at one
     * row per offered service and one section per main service.
     */
    @Test
    fun overlappingLoadsOfOffersAndServicesShowEachRowOnce() {
        val salon = salon(TestApi.signIn(), 11 to "100:30", 21 to "50:15")
        val offers = open<ShowPromotionActivity>(hub(salon), R.id.textView_promotion001)
        val services = open<ShowServicesActivity>(hub(salon), R.id.textView_price03)
        val offerRows = offers.findViewById<RecyclerView>(R.id.recyclerView)
        val sections = services.findViewById<RecyclerView>(R.id.delivery_list_Services1)
        waitFrames { offerRows.adapter?.itemCount == 2 && sections.adapter?.itemCount == 2 }
        Owner.settle()
        repeat(2) { offers.showPromsinSalon(salon) }
        repeat(2) { services.refresh_services() }
        Owner.settle()
        assertEquals(2, offerRows.adapter!!.itemCount)
        assertEquals(2, sections.adapter!!.itemCount)
    }

    /**
     * Price 100 with 25 percent gives 100 × (1 − 25 / 100) = 75.0. The after-price view is checked
     * straight after setText, with no confirm.
     */
    @Test
    fun setADiscountFromTheOffersThenTheSameDiscountIsRefused() {
        val salon = salon(TestApi.signIn(), 11 to "100:30")
        val offers = open<ShowPromotionActivity>(hub(salon), R.id.textView_promotion001)
        val list = offers.findViewById<RecyclerView>(R.id.recyclerView)
        waitFrames { list.adapter?.itemCount == 1 }
        list.row(0).findViewById<View>(R.id.imageView).performClick()
        // null because tapping the row's image already started the discount screen.
        val screen = open<AddPromotionActivity>(offers, null)
        waitFrames { screen.serviceChoosed != null }
        assertEquals("100.0", screen.findViewById<TextView>(R.id.textView_price1).text.toString())
        screen.findViewById<EditText>(R.id.realdisc).setText("25")
        assertEquals("75.0", screen.findViewById<TextView>(R.id.textView_afterprice1).text.toString())
        screen.findViewById<View>(R.id.textView_conf1).performClick()
        waitFrames { ShadowToast.showedToast("تم اضافة العرض بنجاح  ") }
        assertEquals(25.0, offersOf(salon)[0].asJsonObject["discount"].asDouble, 0.0)

        // The second confirm is checked with no wait, so the repeat is refused during the click.
        screen.findViewById<View>(R.id.textView_conf1).performClick()
        assertTrue(ShadowToast.showedToast("العرض مضاف مسبقا!!!  "))

        // A fresh offers screen shows the stored 25.0, and the offers list for all salons includes
        // this salon's child 11.
        val shown = open<ShowPromotionActivity>(hub(salon), R.id.textView_promotion001).findViewById<RecyclerView>(R.id.recyclerView)
        waitFrames { shown.adapter?.itemCount == 1 }
        assertEquals("خـصـم25.0%", shown.row(0).findViewById<TextView>(R.id.subtvName3).text.toString())
        assertTrue(JsonParser.parseString(TestApi.post("get_offers.php")).asJsonArray
            .any { it.asJsonObject["id_salon"].asInt == salon && it.asJsonObject["child_id"].asInt == 11 })
    }

    /**
     * Row 2 of the first salon's offers is child 13. The second salon, at spinner position 2,
     * offers child 21 alone, so its service spinner holds 2 entries with position 0 selected.
     */
    @Test
    fun anotherSalonOnTheDiscountScreenListsItsOwnServices() {
        val owner = TestApi.signIn()
        val first = salon(owner, 11 to "100:30", 12 to "120:30", 13 to "90:30")
        salon(owner, 21 to "50:15")
        val offers = open<ShowPromotionActivity>(hub(first), R.id.textView_promotion001)
        offers.findViewById<RecyclerView>(R.id.recyclerView).row(2).findViewById<View>(R.id.imageView).performClick()
        val screen = open<AddPromotionActivity>(offers, null)
        waitFrames { screen.serviceChoosed?.child_id == 13 }
        pick(screen.findViewById(R.id.salons_p), 2)
        val services = screen.findViewById<Spinner>(R.id.services_p)
        waitFrames { services.count == 2 }
        assertEquals(0, services.selectedItemPosition)
        // The first salon's service no longer counts: a discount waits for a service of this salon.
        screen.findViewById<EditText>(R.id.realdisc).setText("25")
        assertEquals("الرجاء اختيار خدمة  ", ShadowToast.getTextOfLatestToast())
        screen.findViewById<View>(R.id.textView_conf1).performClick()
        // The confirm gets time to finish, so a late success toast would still be caught.
        Owner.settle()
        assertFalse(ShadowToast.showedToast("تم اضافة العرض بنجاح  "))
        // Position 1 is child 21, and its name then fills the service name view.
        pick(services)
        assertEquals("حلاقة ذقن", screen.findViewById<TextView>(R.id.textView_servicename1).text.toString())
    }

    // ---- helpers ----

    private fun fillWorker(screen: Activity, email: String) {
        // Each field is set through its TextInputLayout's inner EditText; editText!! throws if a
        // layout has none.
        for ((id, text) in listOf(R.id.add_worker_fname to "خالد", R.id.add_worker_lname to "حسن", R.id.add_worker_mobile to "0511111111",
            R.id.add_worker_address to "جدة", R.id.add_worker_email to email, R.id.add_worker_password to "secret2")) {
            screen.findViewById<TextInputLayout>(id).editText!!.setText(text)
        }
    }

    private fun offersOf(salon: Int) = array("get_offers_salon_id.php", "salon_id" to salon)

    /** The salon's sub services as child id to "price:period", read from the API. */
    private fun services(salon: Int): Map<Int, String> = array("getServices_inASalon.php", "salon_id" to salon)
        .map { it as JsonObject }.associate { it["child_id"].asInt to it["service_price"].asString + ":" + it["service_period"].asString }
}

/** What the owner's screen tests share: salons set up through the API, the hubs, the screens they open, lists laid out. */
abstract class OwnerScreens : AppTest() {
    /**
     * Holds the spinner property's value from before this test, or null when it was unset.
     */
    private var realSpinner: String? = null

    /** Robolectric's spinner tells its listener at once on every setSelection; a device tells it once, on layout. */
    @Before
    fun realSpinnerSelection() {
        // setProperty returns the previous value, which is kept for restoreSpinnerSelection.
        realSpinner = System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun restoreSpinnerSelection() {
        // A prior value is put back; with none, the property is cleared so later tests see it
        // unset.
        realSpinner?.let { System.setProperty("robolectric.useRealSpinnerSelection", it) }
            ?: System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    /** Waits as [waitUntil] does, letting frames pass too (a spinner tells its choice on layout). */
    protected fun waitFrames(done: () -> Boolean) =
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    /**
     * Gson's asJsonArray throws IllegalStateException when the body is not a JSON array, which
     * fails the test.
     */
    protected fun array(path: String, vararg fields: Pair<String, Any>): JsonArray =
        JsonParser.parseString(TestApi.post(path, *fields)).asJsonArray

    /** A new salon of [owner] offering the sub services given as child id to "price:period" (parent: child / 10). */
    protected fun salon(owner: Int, vararg services: Pair<Int, String>): Int {
        // nanoTime in the name keeps each salon distinct across tests and runs.
        TestApi.json("add_salon.php", "name" to "صالون ${System.nanoTime()}", "owner" to owner, "addres" to "الرياض",
            "mobile" to "0550000000", "type" to 1, "long_tide" to "0", "Lat_tide" to "0")
        // The new id is taken from the last salon the API lists for the owner, so this relies on
        // the newest salon coming last.
        val salon = array("GetSalonsLight.php", "uid" to owner).last().asJsonObject["id_salon"].asInt
        for ((child, value) in services) {
            // For 11 to "100:30" this gives price "100", period "30" and parent 11 / 10 = 1.
            // Integer division puts 11, 12 and 13 under parent 1.
            val (price, period) = value.split(":")
            TestApi.json("add_sarvic_to_salon.php", "id_salon" to salon, "parent_id" to child / 10, "child_id" to child,
                "service_price" to price, "service_period" to period, "discount" to 0)
        }
        return salon
    }

    /** The salon hub, opened as a tap on the salon's row in my salons opens it (that tap stores id_salon). */
    protected fun hub(salon: Int): Activity {
        // commit writes at once, so the id is in place before the hub is created on the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE).edit()
            .putInt("id_salon", salon).commit()
        return Robolectric.buildActivity(MainSalonActivity::class.java).setup().get()
    }

    protected fun basicHub(salon: Int) = open<BasicSalonHome>(hub(salon), R.id.textView_price01)

    /** Taps [viewId] on [from] (null: the tap was made) and builds the screen of type T that it started. */
    protected inline fun <reified T : Activity> open(from: Activity, viewId: Int?): T {
        if (viewId != null) from.findViewById<View>(viewId).performClick()
        var intent = shadowOf(from).nextStartedActivity
        // Intents for other activity classes are skipped; if none matches T, intent!! throws.
        while (intent != null && intent.component?.className != T::class.java.name) intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(T::class.java, intent!!).setup().get()
    }

    /** Once a frame has shown the spinner filled, picks [position] as its dropdown does. */
    protected fun pick(spinner: Spinner, position: Int = 1) {
        // Waits until the entry exists, then lets 100 ms pass on each side of setSelection so
        // layout passes the choice to the listener.
        waitFrames { spinner.count > position }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        spinner.setSelection(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Lays the list out (as a frame does) and gives row [i]'s view. */
    protected fun RecyclerView.row(i: Int): View {
        waitFrames { (adapter?.itemCount ?: 0) > i }
        // Width is fixed at 1080 and height may grow to 20000, so the list binds every row that
        // fits rather than one screenful.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        // findViewHolderForAdapterPosition gives null for a row not laid out; the !! makes that a
        // failure.
        return findViewHolderForAdapterPosition(i)!!.itemView
    }
}
