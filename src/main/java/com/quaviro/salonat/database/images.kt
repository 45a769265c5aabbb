package com.quaviro.salonat.database

import com.squareup.moshi.Json

/**
 * One image of a salon. main is 1 for the salon's main image.
 */
class images {
    @Json(name = "id")
    var id: String? = null
    @Json(name = "image")
    var image: String? = null
    @Json(name = "comment")
    var comment: String? = null
    @Json(name = "main")
    var main: Int? = null
}
