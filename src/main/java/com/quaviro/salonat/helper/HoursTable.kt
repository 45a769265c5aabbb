package com.quaviro.salonat.helper

import com.quaviro.salonat.database.Reservations

class HoursTable(var h1: Int) {
    var hour:Int?=h1
    var  no_res:Int?=0
    /**
     * A MutableList, so callers append to it.
     */
    var listReservation: MutableList<Reservations> = ArrayList()
}
