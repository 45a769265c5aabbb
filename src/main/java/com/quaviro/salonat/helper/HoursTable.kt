package com.quaviro.salonat.helper

import com.quaviro.salonat.database.Reservations

class HoursTable(var h1: Int) {
    var hour:Int?=h1
    var  no_res:Int?=0
    /**
     * This is a read-only List, so callers replace it rather than append to it.
     */
    var listReservation: List<Reservations> = ArrayList()
}
