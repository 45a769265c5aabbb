/*
 * Reply wrapper that pairs the main service list with a Status.
 */
package com.quaviro.salonat.helper

import com.squareup.moshi.Json

class MainServices {
    @Json(name = "mainServices")
    var mainServices: List<MService>?=null
    @Json(name = "status")
     var status: Status? = null
}
