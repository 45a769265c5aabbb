package com.quaviro.salonat.helper

import com.squareup.moshi.Json

/**
 * The answer of most POSTs: error is false on success, message says what happened.
 */
class Status {
    @Json(name = "error")
    var error: Boolean = false
    @Json(name = "message")
    var message: String? = null
}
