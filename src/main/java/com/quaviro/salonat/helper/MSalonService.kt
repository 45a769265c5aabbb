/*
 * Pairs a service definition and its Barber with the salon's own price, discount, period and flag,
 * each mapped to a JSON key by @Json.
 */
package com.quaviro.salonat.helper

import com.quaviro.salonat.R
import com.quaviro.salonat.database.Barber
import com.squareup.moshi.Json

class MSalonService(val name1: String) {
    @Json(name = "mainSalonServices")
    var mainServices:MService= MService()
    @Json(name = "Barber")
    var barber: Barber = Barber()
    @Json(name = "service_price")
    var service_price:Double?=0.0
    @Json(name = "discount")
    var discount:Double?=0.0
    @Json(name = "service_period")
    var service_period:Int?=0
    @Json(name = "discountflage")
    var discountflage:Int=0
    /**
     * Holds an Android drawable resource id, not an image URL, and defaults to the local mybutton
     * drawable.
     */
    @Json(name = "service_promotion_img")
    var service_notf_img:Int?=R.drawable.mybutton

    var  isSelected=false
    var  isMainSelected=false
    var deleteStatus=false

}
