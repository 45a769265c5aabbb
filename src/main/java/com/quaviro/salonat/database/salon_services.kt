/*
 * Moshi maps one salon service offer into this model, together with its salon's name, address and
 * image, a price, a discount with an integer flag, a period and two name fields.
 */
package com.quaviro.salonat.database

import com.squareup.moshi.Json

class salon_services {
    /**
     * The Kotlin name salon_id is read from the id_salon key.
     */
    @Json(name = "id_salon")
    var salon_id: Int? = 0
    @Json(name = "salon_image")
    var salon_image: String? = "تجريب"
    @Json(name = "parent_id")
    var parent_id: Int? = 0
    @Json(name = "child_id")
    var child_id: Int? = 0
    @Json(name = "service_name")
    var service_name: String? = "تجريب"
    @Json(name = "salon_name")
    var salon_name: String? = "تجريب"
    @Json(name = "salon_address")
    var salon_address: String? = "تجريب"
    /**
     * Unlike in Reservations, price and discount here are Double values, with the price defaulting
     * to 70.0.
     */
    @Json(name = "service_price")
    var service_price: Double? = 70.0
    @Json(name = "discount")
    var discount: Double? = 0.0
    /**
     * This flag is a non-null Int, so a missing key leaves it at 0.
     */
    @Json(name = "discountflage")
    var discountflage: Int = 0
    @Json(name = "service_period") //service Time
    var service_period: Int? = 0

    @Json(name = "fname")
    var fname: String? = null
    @Json(name = "lname")
    var lname: String? = null
}
