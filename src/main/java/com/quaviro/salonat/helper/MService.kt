/*
 * Describes one service by its parent and child id, with name, price, period and discount kept as
 * strings for callers to parse; both ids default to -1.
 */
package com.quaviro.salonat.helper

import com.squareup.moshi.Json

class MService()
{
    @Json(name = "parent_id")
     var parent_id:Int?=-1
    @Json(name = "child_id")
     var child_id:Int?=-1
    @Json(name = "service_name")
     var  service_name:String?="تجريب"
    @Json(name = "discount")
     var discount:String?="0"
    @Json(name = "discountflage")
     var discountflage:String?="0"
    @Json(name = "service_period")
     var service_period:String?="15"
    @Json(name = "service_price")
     var service_price:String?="50"
}
