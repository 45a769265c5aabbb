/*
 * Drives the owner's worker screens (ShowRateActivity2 and UpdateWorkerActivity) under Robolectric
 * against the API replacement that AppTest starts, and checks what they show against what the API
 * stores. Each test signs in a new owner and seeds salons, services, workers and rates through
 * Owner and TestApi. It then opens the screens from the hub and settles them. After a UI action
 * such as a delete or a confirmed edit, the test polls the API through salonWorkers or
 * workerServices with waitUntil, because the app's network answers only arrive when the main
 * looper runs.
 */
package com.quaviro.salonat

import android.view.View
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.quaviro.salonat.adapters.SalonSubServicesAdapter
import com.quaviro.salonat.salon.ShowRateActivity2
import com.quaviro.salonat.salon.UpdateWorkerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The qualifier gives every test in the class a device screen 2000dp tall.
 */
@Config(qualifiers = "h2000dp")
class OwnerWorkersTest : AppTest() {
    /**
     * Passes the list to Owner.rows with the adapter's full item count before returning it; the !!
     * fails if the section's list has no adapter yet.
     */
    private fun workers(section: View): RecyclerView = section.findViewById<RecyclerView>(R.id.delivery_list_worker).also {
        Owner.rows(it, it.adapter!!.itemCount)
    }

    /**
     * Gives the uids in the order the API lists them, and callers compare whole lists, so order
     * counts.
     */
    private fun salonWorkers(salon: Int) =
        Owner.array("get_salon_worker_all_idsallon.php", "id_salon" to salon).map { it.asJsonObject["uid"].asInt }

    /**
     * Gives the child_id of each service the worker holds in that salon, in the API's order; the
     * last test sorts the list before comparing.
     */
    private fun workerServices(worker: Int, salon: Int) =
        Owner.array("get_worker_service.php", "uid" to worker, "salon_id" to salon).map { it.asJsonObject["child_id"].asInt }

    /** Taps the row's edit icon; the dialog lists the first main service's subs, the worker's own ticked. */
    private fun openEdit(workerRow: View): Pair<View, RecyclerView> {
        workerRow.findViewById<View>(R.id.workerupdate).performClick()
        // The click opens a dialog, and the latest one is searched through its decor view.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        val subs = dialog.findViewById<RecyclerView>(R.id.worker_salon_sub_services)
        // The sub-service adapter is set only after a network answer, so the looper must run until
        // then.
        waitUntil { subs.adapter != null }
        return dialog to subs
    }

    /**
     * Gives the names of the selected sub services in adapter order, read from the adapter rather
     * than from the drawn rows.
     */
    private fun ticked(subs: RecyclerView) =
        (subs.adapter as SalonSubServicesAdapter).listPromotions.filter { it.isSelected }.map { it.mainServices.service_name }

    /** Ticks or unticks each named sub service, then confirms; the change is sent to the API. */
    private fun toggleAndConfirm(dialog: View, subs: RecyclerView, vararg services: String) {
        for (service in services) {
            // Finds the row by its displayed name, so the position follows the adapter's order.
            val i = Owner.texts(subs, R.id.txt_sub_service_name).indexOf(service)
            // Clicking the name text flips that service's tick.
            Owner.row(subs, i).findViewById<View>(R.id.txt_sub_service_name).performClick()
        }
        dialog.findViewById<View>(R.id.diag_confirm_remove2).performClick()
        // The toast counts the services sent, which equals the number of names clicked here;
        // clicking two names gives "send to server :  2".
        assertEquals("send to server :  ${services.size}", ShadowToast.getTextOfLatestToast())
    }

    /** Taps the row of [rv] whose view [id] reads [name]. */
    private fun tap(rv: RecyclerView, id: Int, name: String) =
        Owner.row(rv, Owner.texts(rv, id).indexOf(name)).findViewById<View>(id).performClick()

    /** Shows a worker row's icons, taps delete and confirms. */
    private fun delete(workers: RecyclerView, position: Int) {
        // The row's icons appear only after this click; the list is laid out again before the
        // delete icon is looked up.
        Owner.row(workers, position).findViewById<View>(R.id.relative1).performClick()
        Owner.rows(workers, workers.adapter!!.itemCount)
        Owner.row(workers, position).findViewById<View>(R.id.workerdelete).performClick()
        // The confirm button lives in the dialog that the delete icon opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.diag_confirm_remove2).performClick()
    }

    @Test
    fun ratingsAndWorkersOfEachSalonDeleteAndEditServices() {
        // The owner is registered and stored as the app's logged-in user, so the screens show this
        // owner's salons.
        val uid = TestApi.signIn("وفاء")
        val prince = Owner.salon(uid, "صالون الأمير")
        // Main service 1 with subs 11 and 12; each worker below holds one of them.
        Owner.service(prince, 1, 11)
        Owner.service(prince, 1, 12)
        val fahd = Owner.worker(prince, "فهد", 1 to 11)
        Owner.worker(prince, "ماجد", 1 to 12)
        // One rate of 4 in every field, for the first worker of the first salon only; the second
        // salon gets none.
        TestApi.json("add_rate.php", "id_salon" to prince, "uid_worker" to fahd, "behavior_rate_val" to 4,
            "service_rate_val" to 4, "warker_rate_val" to 4, "time_rate_val" to 4, "comment" to "ممتاز", "reserv_id" to 0)
        val king = Owner.salon(uid, "صالون الملك")
        Owner.service(king, 3, 31)
        val ziad = Owner.worker(king, "زياد", 3 to 31)
        // The hub of the second salon: the stored salon is not the one whose workers are changed below.
        val hub = Owner.hub(2, 1)
        // This entry opens ShowRateActivity2, which has one section row per salon of the owner.
        hub.findViewById<View>(R.id.textView_price02).performClick()
        val rates = Owner.opened(hub, ShowRateActivity2::class.java)
        Owner.settle()
        val sections = rates.findViewById<RecyclerView>(R.id.delivery_list_worker)
        // Picks a section by its title, so the check does not depend on the order of the sections.
        fun section(name: String) = Owner.row(sections, Owner.texts(sections, R.id.section_title).indexOf(name))
        // A salon with one rate of 4 shows 4 stars, and one with no rates shows 1.
        assertEquals(4, section("صالون الأمير").findViewById<RatingBar>(R.id.txt_rate_show2).numStars)
        assertEquals(1, section("صالون الملك").findViewById<RatingBar>(R.id.txt_rate_show2).numStars)
        assertEquals(listOf("فهد حسن", "ماجد حسن"), Owner.texts(workers(section("صالون الأمير")), R.id.tvNameww))
        assertEquals(listOf("زياد حسن"), Owner.texts(workers(section("صالون الملك")), R.id.tvNameww))

        // Deletes the second worker of the first salon; the API should then list only the first
        // worker there, and the other salon keeps its worker.
        delete(workers(section("صالون الأمير")), 1)
        waitUntil { salonWorkers(prince) == listOf(fahd) }
        assertEquals(listOf(ziad), salonWorkers(king))

        // The remaining worker holds only sub 11, so only that service is ticked.
        val (dialog, subs) = openEdit(Owner.row(workers(section("صالون الأمير")), 0))
        assertEquals(listOf("قص شعر"), ticked(subs))
        // Ticks the other sub and unticks the held one, so after confirming the worker holds only
        // 12.
        toggleAndConfirm(dialog, subs, "صبغة شعر", "قص شعر")
        waitUntil { workerServices(fahd, prince) == listOf(12) }
        // The dialog is opened again, so the ticks now come from the API's stored state.
        assertEquals(listOf("صبغة شعر"), ticked(openEdit(Owner.row(workers(section("صالون الأمير")), 0)).second))
    }

    @Test
    fun eachWorkerRowShowsItsOwnRate() {
        val uid = TestApi.signIn("ريم")
        val salon = Owner.salon(uid, "صالون الياسمين")
        Owner.service(salon, 1, 11)
        // Only this worker gets a rate; the second worker's row is expected to show 0 stars.
        val nasser = Owner.worker(salon, "ناصر", 1 to 11)
        Owner.worker(salon, "سعد", 1 to 11)
        TestApi.json("add_rate.php", "id_salon" to salon, "uid_worker" to nasser, "behavior_rate_val" to 4,
            "service_rate_val" to 4, "warker_rate_val" to 4, "time_rate_val" to 4, "comment" to "", "reserv_id" to 0)
        // Reads each row's rating in adapter order, so the first worker's 4 comes before the
        // other's 0.
        fun stars(workers: RecyclerView) = (0 until workers.adapter!!.itemCount)
            .map { Owner.row(workers, it).findViewById<RatingBar>(R.id.txt_rate_show).rating }
        val hub = Owner.hub(1, 0)
        hub.findViewById<View>(R.id.textView_price02).performClick()
        val rates = Owner.opened(hub, ShowRateActivity2::class.java)
        Owner.settle()
        val sections = Owner.rows(rates.findViewById(R.id.delivery_list_worker), 1)
        assertEquals(listOf(4f, 0f), stars(workers(Owner.row(sections, 0))))

        // The same rates must show on the update screen reached through BasicSalonHome.
        hub.findViewById<View>(R.id.textView_price01).performClick()
        val basic = Owner.opened(hub, BasicSalonHome::class.java)
        basic.findViewById<View>(R.id.textView_update_worker).performClick()
        val screen = Owner.opened(basic, UpdateWorkerActivity::class.java)
        Owner.settle()
        assertEquals(listOf(4f, 0f), stars(Owner.rows(screen.findViewById(R.id.delivery_list_worker), 2)))
    }

    @Test
    fun updateWorkersDeleteThenEditTheNextOne() {
        val uid = TestApi.signIn("جود")
        val salon = Owner.salon(uid, "صالون الربيع")
        Owner.service(salon, 1, 11)
        Owner.service(salon, 1, 12)
        // Subs 11, 12 and 13 under main 1 and sub 21 under main 2; both workers hold only 11.
        Owner.service(salon, 1, 13)
        Owner.service(salon, 2, 21)
        Owner.worker(salon, "عمر", 1 to 11)
        val ali = Owner.worker(salon, "علي", 1 to 11)
        val hub = Owner.hub(1, 0)
        hub.findViewById<View>(R.id.textView_price01).performClick()
        val basic = Owner.opened(hub, BasicSalonHome::class.java)
        basic.findViewById<View>(R.id.textView_update_worker).performClick()
        val screen = Owner.opened(basic, UpdateWorkerActivity::class.java)
        Owner.settle()
        val workers = screen.findViewById<RecyclerView>(R.id.delivery_list_worker)
        assertEquals(listOf("عمر حسن", "علي حسن"), Owner.texts(workers, R.id.tvNameww))

        // Deleting position 0 removes the worker added first, leaving only the second worker.
        delete(workers, 0)
        waitUntil { salonWorkers(salon) == listOf(ali) }
        val (dialog, subs) = openEdit(Owner.row(Owner.rows(workers, 1), 0))
        assertEquals(listOf("قص شعر"), ticked(subs))
        // Ticks one more service; the held 11 stays, so the API ends with 11 and 13.
        toggleAndConfirm(dialog, subs, "استشوار")
        waitUntil { workerServices(ali, salon) == listOf(11, 13) }

        // A held service unticked and a new one ticked still show so after a look at another main service.
        val (again, rows) = openEdit(Owner.row(Owner.rows(workers, 1), 0))
        // Unticks the held 11 and ticks 12; with 13 still held, the stored set becomes 12 and 13.
        tap(rows, R.id.txt_sub_service_name, "قص شعر")
        tap(rows, R.id.txt_sub_service_name, "صبغة شعر")
        val mains = again.findViewById<RecyclerView>(R.id.worker_salon_mainservices)
        // Switches to main service 2 and back, which must not lose the pending ticks.
        tap(mains, R.id.txt_mservice_name, "خدمات لحية")
        tap(mains, R.id.txt_mservice_name, "خدمات شعر")
        assertEquals(listOf("صبغة شعر", "استشوار"), ticked(rows))
        again.findViewById<View>(R.id.diag_confirm_remove2).performClick()
        // Two changes were made, one untick and one tick, so the toast reports 2.
        assertEquals("send to server :  2", ShadowToast.getTextOfLatestToast())
        // Sorted, because the order in which the API lists the services is not fixed by this test.
        waitUntil { workerServices(ali, salon).sorted() == listOf(12, 13) }
    }
}
