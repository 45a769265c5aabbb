/*
 * Holds one status string from the JSON key status, starting as FALSE.
 */
package com.quaviro.salonat.helper

import com.squareup.moshi.Json

class MainImageStatus {
    @Json(name = "status")
    var status2: String? = "FALSE"
}
