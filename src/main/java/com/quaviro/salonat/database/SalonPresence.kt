/*
 * Moshi maps a presence record from JSON into this model. It holds presence and leave hours, a
 * nested Barber, and two parallel lists of presence days, one as strings and one as integers.
 */
package com.quaviro.salonat.database

import com.squareup.moshi.Json

class SalonPresence(val salonName: String) {

    @Json(name = "id")
    var id: Int = 0

    @Json(name = "presence_hour")
    var presence_hour: String? = null

    @Json(name = "leave_hour")
    var leave_hour: String? = null

    @Json(name = "Barber")
    var Barber = Barber()

    @Json(name = "presence_day")
    var presence_day: MutableList<String>? = ArrayList()

    @Json(name = "presence_day0")
    var presence_day0: MutableList<Int>? = ArrayList()

}
