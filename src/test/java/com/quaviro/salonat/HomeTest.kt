/*
 * Robolectric tests of the client home screen. Each test signs in and builds one or more home
 * screens through openHome, which returns only once the salon list has an adapter. The tests then
 * drive the search box, a row tap, the entry views and the location permission path. They check
 * the results against the API's own salon count, shared preferences, the intents the screen
 * started and the log.
 */
package com.quaviro.salonat

import android.Manifest
import android.content.Context
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.quaviro.salonat.adapters.BarberAdapter
import com.quaviro.salonat.salon.AllSalonsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class HomeTest : AppTest() {
    /**
     * A getter, so each use reads the current test application again; it is used for shared
     * preferences and for granting permissions.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A salon of [owner] offering the catalogue's sub services [childIds] (parent = childId / 10); gives its id. */
    private fun addSalon(owner: Int, name: String, vararg childIds: Int): Int {
        // The fixed address is what the tapped row's second text is later compared with.
        TestApi.json("add_salon.php", "owner" to owner, "name" to name, "addres" to "شارع الملك", "mobile" to "0511111111",
            "type" to 1, "long_tide" to "0", "Lat_tide" to "0")
        // The new id is found by name among the owner's salons, and first() takes the first match,
        // so callers pass names made unique with a nanoTime suffix.
        val id = JsonParser.parseString(TestApi.post("get_salons_new.php", "uid" to owner)).asJsonArray
            .map { it.asJsonObject }.first { it["name"].asString == name }["id_salon"].asInt
        for (child in childIds) {
            // Each child id is stored under its own parent; for example, 21 goes under 2 and 41
            // under 4. Price 50 and period 30 are the same for every service.
            TestApi.json("add_sarvic_to_salon.php", "id_salon" to id, "parent_id" to child / 10, "child_id" to child,
                "service_price" to 50, "service_period" to 30, "discount" to 0)
        }
        return id
    }

    /**
     * Builds the home through setup(); the wait for a non-null adapter means the salon list has
     * been filled at least once before any test reads it.
     */
    private fun openHome(): userHome {
        val home = Robolectric.buildActivity(userHome::class.java).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.home_salons_list)
        waitUntil { list.adapter != null }
        return home
    }

    /**
     * The cast needs the adapter to be set, which openHome has already waited for.
     */
    private fun userHome.salons() = findViewById<RecyclerView>(R.id.home_salons_list).adapter as BarberAdapter

    @Test
    fun homeListsSearchesAndOpensASalon() {
        val owner = TestApi.signIn("نوال")
        // The nanoTime suffixes keep these names apart from salons left by earlier runs, so the
        // name lookups below match only this test's salons.
        val cut = "قص ${System.nanoTime()}"
        val nails = "أظافر ${System.nanoTime()}"
        // The other salon comes first, so the tapped row's position differs in the filtered and full lists.
        addSalon(owner, nails, 41)
        // This salon gets children 11 and 21, and the other gets only 41; the asserts below need
        // the search term in a service of this salon but in none of the other's.
        val cutId = addSalon(owner, cut, 11, 21)
        val home = openHome()
        // The expected total is counted straight from all_salon.php, so salons that other tests
        // added are included in both counts.
        val all = JsonParser.parseString(TestApi.post("all_salon.php", "token" to "token")).asJsonArray.size()
        assertEquals(all, home.salons().itemCount)

        // With submit false only the text-change path filters; the wait below ends once the count
        // drops under the full total.
        home.findViewById<SearchView>(R.id.home_search).setQuery("حلاقة", false)
        waitUntil { home.salons().itemCount < all }
        // countryFilterList holds the filtered rows; every shown salon must have a non-null
        // service list with a service whose name contains the term.
        val shown = home.salons().countryFilterList
        assertTrue(shown.all { s -> s.salon_services!!.any { it.service_name!!.contains("حلاقة") } })
        assertTrue(shown.any { it.name == cut })
        assertFalse(shown.any { it.name == nails })

        val list = home.findViewById<RecyclerView>(R.id.home_salons_list)
        val position = shown.indexOfFirst { it.name == cut }
        // The row may not be bound yet, so the test scrolls to it and waits for a view holder
        // before reading its texts.
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        val row = list.findViewHolderForAdapterPosition(position) as BarberAdapter.ViewHolder
        assertEquals(cut, row.textView.text.toString())
        assertEquals("شارع الملك", row.textView2.text.toString())
        // The image tap stores the salon's name and id in sharedPrefFile and starts SalonDetails;
        // the default of 0 makes a missing id fail the equality check.
        row.imageView.performClick()
        val prefs = app.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
        assertEquals(cut, prefs.getString("salonName", ""))
        assertEquals(cutId, prefs.getInt("id_salon", 0))
        assertEquals(SalonDetails::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // Clearing the query must bring the list back to the full API count.
        home.findViewById<SearchView>(R.id.home_search).setQuery("", false)
        waitUntil { home.salons().itemCount == all }
    }

    @Test
    fun homeEntriesOpenTheirScreens() {
        TestApi.signIn()
        val entries = mapOf(
            R.id.home_reservations to ShowReservations::class.java, R.id.home_promotions to Promotions::class.java,
            R.id.home_rate to SalonRate::class.java, R.id.home_my_salons to AllSalonsActivity::class.java
        )
        // Each entry gets a fresh home, so the popped intent can only come from that one click.
        for ((id, screen) in entries) {
            val home = openHome()
            home.findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun homeAsksForLocationAndStartsMyLocation() {
        TestApi.signIn()
        // Without the permission, the home requests it with request code 34, and myLocation is
        // already non-null before any fix arrives.
        val asked = openHome()
        val request = shadowOf(asked).lastRequestedPermission
        assertEquals(34, request.requestCode)
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        assertNotNull(asked.myLocation)

        // Clearing the log keeps the later checks to messages from the second home only.
        ShadowLog.clear()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // With both location permissions granted beforehand, the second home must request nothing.
        val granted = openHome()
        assertNull(shadowOf(granted).lastRequestedPermission)
        // play-services-location has no Google Play services here: the lastLocation task fails and the
        // listener only logs; the position stays 0.0, 0.0 and the home stays open.
        waitUntil { ShadowLog.getLogsForTag("ContentValues").any { it.msg == "onComplete: failed in get last location" } }
        // Both messages are read under the ContentValues tag, and the test requires both of them.
        assertTrue(ShadowLog.getLogsForTag("ContentValues").any { it.msg == "the Location if1" })
        assertEquals(0.0, granted.myLocation!!.latitude, 0.0)
        assertEquals(0.0, granted.myLocation!!.longitude, 0.0)
        assertFalse(granted.isFinishing)
    }
}
