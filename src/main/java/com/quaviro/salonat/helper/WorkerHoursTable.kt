package com.quaviro.salonat.helper

public class WorkerHoursTable ( var h1: Int  , var m1: Int
) {
    var hour: Int? = h1
    /**
     * Unlike hour, this is non-null and copies m1 at construction.
     */
    var hourMin00 : Int= m1
    var no_res :Int? = 0
    var listReservation: MutableList<worker_dates> = mutableListOf()

}
