/*
 * Maps one worker-service record: child, parent and salon ids, uid, flag, names and its booking
 * entries. Numbers start at 0 and strings at "0". worker_dates carries a Moshi name while the
 * other fields carry Gson names.
 */
package com.quaviro.salonat.helper

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

class workerService {
    @SerializedName("child_id")
    var child_id: Int = 0

    @SerializedName("flage_d")
    var flage_d: Int = 0

    @SerializedName("parent_id")
    var parent_id: Int = 0

    @SerializedName("salon_id")
    var salon_id: Int = 0

    @SerializedName("uid")
    var uid: Long = 0

    @Json(name = "worker_dates")
    var worker_dates: List<worker_dates>? = null

    @SerializedName("service_name")
    var service_name: String = "0"

    @SerializedName("fname")
    var fname: String = "0"

    @SerializedName("lname")
    var lname: String = "0"

}
