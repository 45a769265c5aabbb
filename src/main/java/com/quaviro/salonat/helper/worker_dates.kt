/*
 * Holds one booking's date, time and service period as strings, starting as format placeholders.
 */
package com.quaviro.salonat.helper

import com.squareup.moshi.Json

class worker_dates {
    @Json(name = "booking_date")
      var booking_date: String? = "dd:mm:yyyy"

    @Json(name = "booking_time")
      var booking_time: String? = "hh:mm ص"

    @Json(name = "service_period")
      var service_period: String? = "dd:mm:yyyy"

}
