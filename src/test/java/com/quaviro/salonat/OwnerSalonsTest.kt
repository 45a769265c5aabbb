/*
 * Owner helpers and Robolectric tests for the owner's salon screens. Owner seeds salons, services
 * and workers through TestApi, then reaches the screens the way a user does: the home opens my
 * salons, and a row tap opens the salon hub. Each next screen is rebuilt by opened() from the
 * intent its parent started. settle waits on the shared retrofit client and rows waits on
 * RecyclerView layout, so assertions only see answered requests and bound rows. The tests run on a
 * 2000dp-tall screen so that every row is laid out at once.
 */
package com.quaviro.salonat

import android.app.Activity
import android.view.View
import android.widget.DatePicker
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.quaviro.salonat.helper.retrofit
import com.quaviro.salonat.salon.AddImageActivity
import com.quaviro.salonat.salon.AddSalonActivity
import com.quaviro.salonat.salon.AddServiceActivity
import com.quaviro.salonat.salon.AddWorkerActivity
import com.quaviro.salonat.salon.AllSalonsActivity
import com.quaviro.salonat.salon.MainSalonActivity
import com.quaviro.salonat.salon.ReservationAllSallonsActivity
import com.quaviro.salonat.salon.ShowPromotionActivity
import com.quaviro.salonat.salon.ShowRateActivity2
import com.quaviro.salonat.salon.ShowSalonImagsActivity
import com.quaviro.salonat.salon.ShowServicesActivity
import com.quaviro.salonat.salon.UpdateImageActivity
import com.quaviro.salonat.salon.UpdateWorkerActivity
import com.toptoche.searchablespinnerlibrary.SearchableSpinner
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Set-up of owner data straight on the API replacement, and the way into the owner's screens. */
object Owner {
    /**
     * Throws if the answer is not a JSON array.
     */
    fun array(path: String, vararg fields: Pair<String, Any>): JsonArray =
        JsonParser.parseString(TestApi.post(path, *fields)).asJsonArray

    fun salon(uid: Int, name: String): Int {
        TestApi.json("add_salon.php", "name" to name, "owner" to uid, "addres" to "شارع $name", "mobile" to "0511111111",
            "type" to 1, "long_tide" to "0", "Lat_tide" to "0")
        // last() takes the newest salon with that name, so an owner can reuse a name; it throws
        // when no salon with that name is listed.
        return array("GetSalonsLight.php", "uid" to uid).map { it.asJsonObject }.last { it["name"].asString == name }["id_salon"].asInt
    }

    /**
     * Price 50 and period 30 are fixed; discount defaults to 0, and one test passes 10 to seed a
     * discounted service.
     */
    fun service(salon: Int, parent: Int, child: Int, discount: Int = 0) = TestApi.json("add_sarvic_to_salon.php",
        "id_salon" to salon, "parent_id" to parent, "child_id" to child, "service_price" to 50, "service_period" to 30,
        "discount" to discount)

    fun worker(salon: Int, fname: String, vararg services: Pair<Int, Int>): Int {
        // Pairs are flattened into repeated array fields; for example, (1, 11) and (2, 21) become
        // parent_id[]=1, child_id[]=11, parent_id[]=2, child_id[]=21.
        val ids = services.flatMap { listOf("parent_id[]" to it.first, "child_id[]" to it.second) }.toTypedArray()
        // The nanoTime in the email gives every worker a distinct address.
        TestApi.json("add_warker_to_salon_by_owner.php", "fname" to fname, "lname" to "حسن", "salon_id" to salon, *ids,
            "mopile" to "0522222222", "email" to "w${System.nanoTime()}@example.com", "password" to "secret1", "fulladress" to "جدة")
        // Takes the last entry of the salon's worker list as the worker just added.
        return array("get_salon_worker_all_idsallon.php", "id_salon" to salon).last().asJsonObject["uid"].asInt
    }

    /** The screen that [from] started last, built from the intent it started it with. */
    fun <T : Activity> opened(from: Activity, cls: Class<T>): T {
        // Each call consumes one recorded intent, so a test reads one intent per click; the class
        // check fails at once on a wrong screen.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // The screen is built from that intent so its extras reach it, and setup() takes it
        // through to visible.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Runs the main looper until no request of the app's API client is under way. */
    fun settle() = repeat(2) {
        // runningCallsCount counts calls that the OkHttp dispatcher is executing, so the wait
        // covers only calls made through that client.
        waitUntil { (retrofit.callFactory() as OkHttpClient).dispatcher.runningCallsCount() == 0 }
    }

    /** Waits until [rv] shows its [count] rows, laid out since its last change (the screen is tall enough for all). */
    fun rows(rv: RecyclerView, count: Int): RecyclerView {
        // The row count must match, no layout may be pending, and the last position must have a
        // holder; for example, count 2 needs a holder at position 1. With count 0 only the adapter
        // count is checked.
        waitUntil { rv.adapter?.itemCount == count && !rv.isLayoutRequested && (count == 0 || rv.findViewHolderForAdapterPosition(count - 1) != null) }
        return rv
    }

    /**
     * The !! throws when the row has no view holder, so callers first wait with rows.
     */
    fun row(rv: RecyclerView, position: Int): View = rv.findViewHolderForAdapterPosition(position)!!.itemView

    /** The text of view [id] in each row of [rv], once laid out. */
    fun texts(rv: RecyclerView, id: Int) = (0 until rows(rv, rv.adapter!!.itemCount).adapter!!.itemCount)
        .map { row(rv, it).findViewById<TextView>(id).text.toString() }

    /** The client home opens my salons, which lists the logged-in owner's [count] salons. */
    fun mySalons(count: Int): ActivityController<AllSalonsActivity> {
        val home = Robolectric.buildActivity(userHome::class.java).setup().get()
        home.findViewById<View>(R.id.home_my_salons).performClick()
        // The home may queue other intents first; the loop drops them until it reaches the
        // my-salons intent.
        var intent = shadowOf(home).nextStartedActivity
        while (intent.component?.className != AllSalonsActivity::class.java.name) intent = shadowOf(home).nextStartedActivity
        // The controller is returned so that tests can pause and resume the list later.
        val salons = Robolectric.buildActivity(AllSalonsActivity::class.java, intent).setup()
        rows(salons.get().findViewById(R.id.delivery_list_salon), count)
        return salons
    }

    /** My salons, then a tap on the salon at [position] opens its hub. */
    fun hub(count: Int, position: Int): MainSalonActivity {
        // Tapping the row's image at position opens that salon's hub.
        val salons = mySalons(count).get()
        row(salons.findViewById(R.id.delivery_list_salon), position).findViewById<View>(R.id.imageView).performClick()
        return opened(salons, MainSalonActivity::class.java)
    }
}

/**
 * A screen 2000dp tall lets rows() find every row bound without scrolling.
 */
@Config(qualifiers = "h2000dp")
class OwnerSalonsTest : AppTest() {
    private fun names(rv: RecyclerView) = Owner.texts(rv, R.id.tvName)

    /**
     * Walks the view tree depth first and collects every ListView; it is used to find the option
     * list inside the searchable spinner's picker dialog.
     */
    private fun listViews(v: View): List<ListView> = if (v is ListView) listOf(v)
        else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { listViews(v.getChildAt(it)) } else emptyList()

    /**
     * Each adapter item is read through toString(), which is what the asserts compare.
     */
    private fun items(spinner: Spinner) = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }

    @Test
    fun mySalonsListSearchNotifyAndOpen() {
        val uid = TestApi.signIn("منى")
        val rose = Owner.salon(uid, "صالون الورد")
        // One salon gets two services, one of them with discount 10, and a worker tied to child
        // 11; the other salon gets only child 31. These differences are what each search mode can
        // tell apart.
        Owner.service(rose, 1, 11)
        Owner.service(rose, 2, 21, discount = 10)
        Owner.worker(rose, "خالد", 1 to 11)
        val palm = Owner.salon(uid, "صالون النخيل")
        Owner.service(palm, 3, 31)
        val salons = Owner.mySalons(2).get()
        val list = salons.findViewById<RecyclerView>(R.id.delivery_list_salon)
        assertEquals(listOf("صالون الورد", "صالون النخيل"), names(list))

        // Live search: by a salon's name, by a worker's name, then cleared.
        val search = salons.findViewById<SearchView>(R.id.country_search)
        // The live search matches a salon's name and also a worker's name; clearing the query
        // brings both rows back.
        search.setQuery("النخيل", false)
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("صالون النخيل"), names(list))
        search.setQuery("خالد", false)
        waitUntil { names(list) == listOf("صالون الورد") }
        search.setQuery("", false)
        Owner.rows(list, 2)

        // The guided search dialog: each mode fills the searchable spinner; a choice filters the list.
        salons.findViewById<View>(R.id.country_search1).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val mode = dialog.findViewById<Spinner>(R.id.diag_spiner_service2)
        val choice = dialog.findViewById<SearchableSpinner>(R.id.searchableSpinner)
        // The choice spinner lists three entries, and drop(1) leaves exactly the two salon names.
        waitUntil { items(choice).size == 3 }
        assertEquals(listOf("صالون الورد", "صالون النخيل"), items(choice).drop(1))
        // Each mode refills the choice spinner: mode 2 brings in the worker's name, mode 3 leaves
        // a single service name, and mode 1 fills fourteen entries.
        mode.setSelection(2)
        waitUntil { items(choice).contains("خالد") }
        mode.setSelection(3)
        waitUntil { items(choice).drop(1) == listOf("حلاقة ذقن") }
        mode.setSelection(1)
        waitUntil { items(choice).size == 14 }
        assertTrue(items(choice).containsAll(listOf("قص شعر", "تنظيف بشرة", "ماسك للوجه")))
        // Clicking the searchable spinner opens an alert dialog whose ListView with an adapter
        // holds the options. The click index is taken from the spinner's own items, so both lists
        // must share the same order.
        choice.performClick()
        val picker = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        val options = listViews(picker.window!!.decorView).first { it.adapter != null }
        options.performItemClick(null, items(choice).indexOf("تنظيف بشرة"), 0)
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("صالون النخيل"), names(list))
        // Confirming the dialog copies the chosen name into the search box's query.
        dialog.findViewById<View>(R.id.diag_confirm_search2).performClick()
        assertEquals("تنظيف بشرة", search.query.toString())
        Thread.sleep(300)

        // The row's notification switch, then the salon's tap opens its hub.
        val row = Owner.row(Owner.rows(list, 1), 0)
        // The switch alternates, so two taps give the on toast and then the off toast.
        row.findViewById<View>(R.id.notif_But).performClick()
        assertEquals("ستصلك اشعارات من الصالون", ShadowToast.getTextOfLatestToast())
        row.findViewById<View>(R.id.notif_But).performClick()
        assertEquals("لن تصلك اشعارات من الصالون", ShadowToast.getTextOfLatestToast())
        row.findViewById<View>(R.id.imageView).performClick()
        Owner.opened(salons, MainSalonActivity::class.java)
        // The tap stores the tapped salon's id, which here must be the one salon left after the
        // filter.
        assertEquals(palm, salons.getSharedPreferences("sharedPrefFile", 0).getInt("id_salon", 0))
    }

    private fun addSalon(add: AddSalonActivity, name: String, mobile: String, address: String, type: Int) {
        add.findViewById<TextInputLayout>(R.id.add_salon_fname).editText!!.setText(name)
        add.findViewById<TextInputLayout>(R.id.add_salon_mobile).editText!!.setText(mobile)
        add.findViewById<TextInputLayout>(R.id.add_salon_address).editText!!.setText(address)
        add.findViewById<Spinner>(R.id.salons_type).setSelection(type)
        // Lets requests started by the form finish before OK is tapped.
        Owner.settle()
        add.findViewById<View>(R.id.addsalon_btnUploadok).performClick()
    }

    @Test
    fun addSalonIsStoredAndListed() {
        val uid = TestApi.signIn("ريم")
        val mySalons = Owner.mySalons(0)
        mySalons.get().findViewById<View>(R.id.add_new_salon).performClick()
        val add = Owner.opened(mySalons.get(), AddSalonActivity::class.java)
        addSalon(add, "صالون الياسمين", "0533333333", "الرياض", 2)
        // The wait ends on the exact success toast, which has the salon's name appended straight
        // after its text.
        waitUntil { ShadowToast.getTextOfLatestToast() == "  تم اضافة الصالونصالون الياسمين بنجاح" }
        val id = Owner.array("GetSalonsLight.php", "uid" to uid).single().asJsonObject["id_salon"].asInt
        val stored = TestApi.json("get_salon_new.php", "id_salon" to id)
        // The type is stored as the picked spinner position, so position 2 comes back as "2".
        assertEquals(listOf("صالون الياسمين", "0533333333", "الرياض", "2"),
            listOf("name", "phone", "address", "type").map { stored[it].asString })
        // After a successful add, the name field is cleared.
        assertEquals("", add.findViewById<TextInputLayout>(R.id.add_salon_fname).editText!!.text.toString())

        // A pause and resume makes the list show the new salon.
        mySalons.pause().resume()
        assertEquals(listOf("صالون الياسمين"), names(Owner.rows(mySalons.get().findViewById(R.id.delivery_list_salon), 1)))
    }

    @Test
    fun addSalonRefusesAMissingFieldOrType() {
        val uid = TestApi.signIn("هند")
        val add = Robolectric.buildActivity(AddSalonActivity::class.java).setup().get()
        // An empty address, and then type position 0, must each give the same toast.
        addSalon(add, "صالون الفل", "0544444444", "", 1)
        assertEquals("  يجب استكمال جميع البيانات ", ShadowToast.getTextOfLatestToast())
        addSalon(Robolectric.buildActivity(AddSalonActivity::class.java).setup().get(), "صالون الفل", "0544444444", "مكة", 0)
        assertEquals("  يجب استكمال جميع البيانات ", ShadowToast.getTextOfLatestToast())
        // settle lets any request the taps started finish before the check that no salon was
        // stored.
        Owner.settle()
        assertEquals(0, Owner.array("GetSalonsLight.php", "uid" to uid).size())
    }

    @Test
    fun searchWithOneSalonOrNone() {
        val uid = TestApi.signIn("لمى")
        // Typing and then clearing a search on an empty list and on a one-salon list must leave
        // the list at that many rows.
        for (count in 0..1) {
            if (count == 1) Owner.salon(uid, "صالون السوسن")
            val salons = Owner.mySalons(count).get()
            salons.findViewById<SearchView>(R.id.country_search).setQuery("ورد", false)
            salons.findViewById<SearchView>(R.id.country_search).setQuery("", false)
            Thread.sleep(200)
            Owner.rows(salons.findViewById(R.id.delivery_list_salon), count)
        }

        // A search typed, or the guided search confirmed, before the salons are in.
        val opening = Robolectric.buildActivity(AllSalonsActivity::class.java).create().start().postCreate(null).resume()
        opening.get().findViewById<SearchView>(R.id.country_search).setQuery("ورد", false)
        opening.get().findViewById<SearchView>(R.id.country_search).setQuery("", false)
        opening.get().findViewById<View>(R.id.country_search1).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.diag_confirm_search2).performClick()
        Owner.rows(opening.visible().get().findViewById(R.id.delivery_list_salon), 1)
    }

    @Test
    fun hubAndBasicHubOpenTheirScreens() {
        val uid = TestApi.signIn("دانة")
        Owner.salon(uid, "صالون الزهور")
        val hub = Owner.hub(1, 0)
        // Four different views of the hub all open the reservations screen.
        val routes = listOf(
            R.id.linearvert01 to ReservationAllSallonsActivity::class.java,
            R.id.linearhoriz1 to ReservationAllSallonsActivity::class.java,
            R.id.title_sub01 to ReservationAllSallonsActivity::class.java,
            R.id.textView_drawback_b1 to ReservationAllSallonsActivity::class.java,
            R.id.textView_price02 to ShowRateActivity2::class.java,
            R.id.textView_promotion001 to ShowPromotionActivity::class.java,
            R.id.textView_showimg to ShowSalonImagsActivity::class.java,
            R.id.textView_about03 to AboutActivity::class.java,
            R.id.textView_price01 to BasicSalonHome::class.java,
            R.id.textView_price03 to ShowServicesActivity::class.java)
        // opened() consumes each click's intent, so every route is checked against its own click.
        for ((id, screen) in routes) {
            hub.findViewById<View>(id).performClick()
            Owner.opened(hub, screen)
        }

        // The basic hub is opened again here, this time kept so that its own five entries can be
        // tested.
        hub.findViewById<View>(R.id.textView_price01).performClick()
        val basic = Owner.opened(hub, BasicSalonHome::class.java)
        for ((id, screen) in listOf(
            R.id.textView_add_service to AddServiceActivity::class.java,
            R.id.textView_add_worker to AddWorkerActivity::class.java,
            R.id.textView_add_image to AddImageActivity::class.java,
            R.id.textView_update_image to UpdateImageActivity::class.java,
            R.id.textView_update_worker to UpdateWorkerActivity::class.java)) {
            basic.findViewById<View>(id).performClick()
            Owner.opened(basic, screen)
        }
    }

    /**
     * Grid position is hour minus 9; for example, hour 15 is row 6.
     */
    private fun cell(grid: RecyclerView, hour: Int) = Owner.row(grid, hour - 9)

    private fun cellText(grid: RecyclerView, hour: Int) = cell(grid, hour).findViewById<TextView>(R.id.subtvName3).text.toString()

    @Test
    fun bookingsByHourDayFilterAndHourDetails() {
        val uid = TestApi.signIn("أمل")
        val salon = Owner.salon(uid, "صالون الكرز")
        Owner.service(salon, 1, 11)
        val worker = Owner.worker(salon, "سامي", 1 to 11)
        val email = "c${System.nanoTime()}@example.com"
        // The client is registered and logged in straight through the API to get its uid for the
        // bookings.
        TestApi.json("register.php", "fname" to "نورة", "lname" to "سعد", "email" to email, "mobile" to "0555555555", "password" to "secret1")
        val client = TestApi.json("login.php", "email" to email, "password" to "secret1").getAsJsonObject("user")["uid"].asInt
        // Locale.US keeps the date digits Latin for the booking_date field.
        val day = SimpleDateFormat("dd.MM.yyyy", Locale.US)
        val today = Calendar.getInstance()
        // Cloning keeps today unchanged when tomorrow is made.
        val tomorrow = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
        // Two bookings fall in today's hour 15 and one in tomorrow's hour 10.
        for ((date, time) in listOf(today to "03:10 م", today to "03:40 م", tomorrow to "10:05 ص"))
            TestApi.post("add_reservations.php", "salon_id" to salon, "worker_id" to worker, "uid" to client,
                "parent_id" to 1, "child_id" to 11, "booking_date" to day.format(date.time), "booking_time" to time)
        val hub = Owner.hub(1, 0)
        hub.findViewById<View>(R.id.linearvert01).performClick()
        val intent = shadowOf(hub).nextStartedActivity
        assertEquals(ReservationAllSallonsActivity::class.java.name, intent.component!!.className)
        val opening = Robolectric.buildActivity(ReservationAllSallonsActivity::class.java, intent).create().start().postCreate(null).resume()
        // A tap on the date label before the salon's hours are in draws nothing; the hours draw the grid.
        opening.get().findViewById<View>(R.id.sub_title_res).performClick()
        val bookings = opening.visible().get()
        val grid = bookings.findViewById<RecyclerView>(R.id.delivery_list_reservation1)
        // Hours 9 to 22 and two empty cells, the day's bookings counted in their hours.
        waitUntil { Owner.rows(grid, 16); cellText(grid, 15) == "الحجوزات: 2" && cellText(grid, 10) == "الحجوزات: 1" }
        assertEquals("متاح", cellText(grid, 9))
        // The salon spinner then picks the stored salon, which loads its bookings again.
        waitUntil { ShadowToast.getTextOfLatestToast() == "تم اختيار الصالون  صالون الكرز" }
        Owner.settle()

        // Picking today and tapping the date label reloads that day only, so hour 10 becomes free
        // again while hour 15 keeps its two bookings.
        bookings.findViewById<DatePicker>(R.id.day_date).updateDate(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH])
        bookings.findViewById<View>(R.id.sub_title_res).performClick()
        Owner.rows(grid, 16)
        assertEquals("متاح", cellText(grid, 10))
        assertEquals("الحجوزات: 2", cellText(grid, 15))

        // The hour's dialog splits it into quarters: 03:10 counts under 3:00 and 03:40 under 3:30,
        // which gives 1, 0, 1, 0.
        cell(grid, 15).findViewById<View>(R.id.relative1).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals("عدد الحجوزات في هذه الساعة : 2", text(R.id.diag_input_text2))
        assertEquals(listOf("3:00 م", "3:15 م", "3:30 م", "3:45 م"),
            listOf(R.id.diag_view_text00, R.id.diag_view_text15, R.id.diag_view_text30, R.id.diag_view_text45).map(::text))
        assertEquals(listOf("عدد الحجوزات : 1", "عدد الحجوزات : 0", "عدد الحجوزات : 1", "عدد الحجوزات : 0"),
            listOf(R.id.diag_view_text00_1, R.id.diag_view_text15_1, R.id.diag_view_text30_1, R.id.diag_view_text45_1).map(::text))
        // Tapping the 3:30 quarter lists its one booking, with the time on one line and the
        // worker's full name on the next.
        dialog.findViewById<View>(R.id.diag_view_text30).performClick()
        val quarter = Owner.rows(dialog.findViewById(R.id.rec_diagtreservations_30), 1)
        val booked = Owner.row(quarter, 0)
        assertEquals("03:40 م\n العامل سامي حسن", booked.findViewById<TextView>(R.id.txt_sub_title2).text.toString())
        assertTrue(booked.findViewById<TextView>(R.id.txt_sub_title).text.contains("نورة"))
    }
}
