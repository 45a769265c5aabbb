package com.quaviro.salonat.database

import com.squareup.moshi.Json

/**
 * A worker from getAllWorkers. deleteStatus is a UI flag only: it shows the row's edit and delete
 * actions.
 */
class Worker {
    @Json(name = "uid")
    var id: Long = 0
    @Json(name = "name")
    var name: String? = null
    @Json(name = "take_date")
    var take_date: String? = null
    @Json(name = "rate")
    var rate: Double? = null

    var deleteStatus = false
}
