/*
 * Holds one completed reservation read from JSON, with each property bound to its backend key by
 * @Json; keys missing from a reply leave the initializer values in place.
 */
package com.quaviro.salonat.helper

import com.squareup.moshi.Json

class DoneReservations (){
    @Json(name = "reserv_id")
    var id :Int=0

    @Json(name = "uid")
     var uid:Int=0

    @Json(name = "fname")
     var fname:String="0"

    @Json(name = "lname")
     var lname:String="0"

    @Json(name = "salon_id")
     var salon_id:Int=0

    @Json(name = "salon_name")
    var salon_name :String?="اي صالون تجريب"

    @Json(name = "parent_id")
    var parent_id:Int=0

    @Json(name = "child_id")
    var child_id:Int=0

    @Json(name = "service_name")
    var service_name:String?="اي خدمة تجريب"

}
