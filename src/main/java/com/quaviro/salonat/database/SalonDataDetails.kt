/*
 * Moshi maps a salon's profile from JSON into this model, including contact, working hours, login
 * fields, nested image and service lists, and four rating values. Fields keep their defaults when
 * the JSON omits a key.
 */
package com.quaviro.salonat.database

import com.squareup.moshi.Json

class SalonDataDetails{
    /**
     * The salon id is a non-null String that defaults to "0", while salon_services reads the same
     * id_salon key as an Int.
     */
    @Json(name = "id_salon")
    var id: String = "0"
    @Json(name = "name")
    var name: String? = null
    @Json(name = "gender")
    var gender: String? = null
    @Json(name = "address")
    var address: String? = "الرياض - شارع الملك عبدالعزيز"
    @Json(name = "phone")
    var phone: String? = null
    @Json(name = "work_time_start")
    var work_time_start: String? = null
    @Json(name = "work_time_end")
    var work_time_end: String? = null
    @Json(name = "description")
    var description: String? = null

    @Json(name = "password")
    var password: String? = null
    @Json(name = "email")
    var email: String? = null

    @Json(name = "token")
    var token: String? = null


    /**
     * Each element is parsed with the images adapter, and the field stays null if the key is
     * absent.
     */
    @Json(name = "images")
    var images: List<images>? = null
    @Json(name = "type")
    var type: Int? = null
    @Json(name = "salon_services")
    var salon_services: List<salon_services>? = null

    @Json(name = "constant_days")
    var constant_days: String? = null


    @Json(name = "city")
    var city: String? = null
    @Json(name = "location")
    var location: String? = null


    @Json(name = "imagePath")
    var imagePath: String? = "https://images.example/one.jpg"
    /**
     * The four rating values default to 0.0, so a salon without ratings reads as zero rather than
     * null.
     */
    @Json(name = "time_rate_val")
    var time_rate_val: Double? = 0.0
    @Json(name = "behavior_rate_val")
    var behavior_rate_val: Double? = 0.0
    /**
     * The key is spelled warker_rate_val, and the property name repeats that spelling.
     */
    @Json(name = "warker_rate_val")
    var warker_rate_val: Double? = 0.0
    @Json(name = "service_rate_val")
    var service_rate_val: Double? = 0.0


    @Json(name = "placesID")
    var placesID: String? = null
    @Json(name = "firebaseToken")
    var firebaseToken: String? = null
}
