/*
 * Moshi maps one reservation from JSON into this mutable model, combining booking, customer,
 * worker, salon and price data. Any key missing from the JSON leaves the field at the default
 * shown here, so most text fields show placeholder values instead of null.
 */
package com.quaviro.salonat.database

import com.quaviro.salonat.helper.MSalonService
import com.squareup.moshi.Json

class Reservations {
    @Json(name = "reserv_id")
    var id: Int = 0

    @Json(name = "worker_fname")
    var worker_fname : String? = "اي عامل موجود"
    @Json(name = "worker_lname")
    var worker_lname : String? = "اي عامل موجود"

    @Json(name = "exist")
    var exist : Int = 0


    @Json(name = "salon_id")
    var salon_id : Int = 0

    @Json(name = "uid")
    var uid : Int = 0


    /**
     * The JSON key is spelled don, so changing the annotation to done would stop this field from
     * being filled.
     */
    @Json(name = "don")
    var done : Int = 0

    @Json(name = "user_lname")
    var user_lname : String? = "اسم الزبون2"

    @Json(name = "parent_id")
    var parent_id : Int = 0

    @Json(name = "child_id")
    var child_id : Int = 0
    /**
     * Unlike the other text fields, the date has no placeholder and stays null when absent.
     */
    @Json(name = "booking_date")
    var reservation_date: String? = null

    @Json(name = "booking_time")
    var reservation_time: String? = "5:15 م"

    @Json(name = "salon_name")
    var salon_name : String? = "اي صالون تجريب"

    @Json(name = "service_name")
    var service_name : String? = "اي خدمة تجريب"

    @Json(name = "user_fname")
    var user_fname : String? = "اسم الزبون1"

    /**
     * Price and discount arrive here as strings, while salon_services holds the same values as
     * Double.
     */
    @Json(name = "service_price")
    var service_price : String? = "30"
    @Json(name = "discount")
    var discount : String? = "20"


    @Json(name = "worker_id")
    var worker_id : String? = "0"

    /**
     * Defaults to a list with one placeholder entry, so a reservation without this key reports one
     * service, not none.
     */
    @Json(name = "MSalonService")
    var service:MutableList<MSalonService> = mutableListOf(MSalonService("name1"))


}
