package com.quaviro.salonat.database

import com.squareup.moshi.Json

/**
 * A salon as the API sends it (getAllSalons, getSalonLight_user, getAllSalonsBarber), with the
 * same keys as SalonDataDetails. Absent keys keep these initial values.
 */
class Barber {
    @Json(name = "id_salon")
    var id: Int = 0
    @Json(name = "name")
    var name: String = ""
    @Json(name = "address")
    var address: String? = null
    @Json(name = "email")
    var email: String? = null
    @Json(name = "imagePath")
    var imagePath: String? = null
    @Json(name = "images")
    var images: List<images>? = null
    @Json(name = "salon_services")
    var salon_services: List<salon_services>? = null

    @Json(name = "time_rate_val")
    var time_rate_val: Double? = 0.0
    @Json(name = "behavior_rate_val")
    var behavior_rate_val: Double? = 0.0
    @Json(name = "warker_rate_val")
    var warker_rate_val: Double? = 0.0
    @Json(name = "service_rate_val")
    var service_rate_val: Double? = 0.0
}
