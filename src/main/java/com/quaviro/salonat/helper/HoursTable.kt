package com.quaviro.salonat.helper

import com.quaviro.salonat.database.Reservations

class HoursTable(var initialHour: Int) {
    var hour:Int?=initialHour
    var  no_res:Int?=0
    /**
     * A MutableList, so callers append to it.
     */
    var listReservation: MutableList<Reservations> = ArrayList()
}
